/*
 * Popup showing a promotion picture whose file path comes in the intent; tapping either the image
 * or the close button only closes it. decodeFile is shared with PauseActivity and turns every
 * failure into a null result.
 */
package com.taldator.swatcrisis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class RecommendAppActivity extends Activity {

	private ImageView closeView;

	private ImageView promoView;

	private String packageName = null;

	private String picPath = null;

	private String targetUrl = null;

	/**
	 * Decodes at full size because inSampleSize is 1. An exception is logged, while an Error such
	 * as OutOfMemoryError is dropped silently, and both give null.
	 */
	public static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = 1;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {

		}
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_new);
		Intent intent = getIntent();
		packageName = intent.getStringExtra("packageName");
		picPath = intent.getStringExtra("picPath");
		targetUrl = intent.getStringExtra("targetUrl");
		Log.e("mTargetUrl", String.valueOf(targetUrl));

		promoView = (ImageView) this.findViewById(R.id.into_pro);

		closeView = (ImageView) this.findViewById(R.id.close_pro);

		// picPath must not be null, because the File constructor throws on a null path.
		Bitmap bitmap = decodeFile(new File(picPath));

		// finish does not return, so setImageBitmap(null) still runs and leaves the view empty
		// until the activity closes.
		if (bitmap == null) {
			finish();
		}

		promoView.setImageBitmap(bitmap);

		promoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
