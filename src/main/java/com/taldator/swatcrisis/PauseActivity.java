/*
 * Pause menu shown over the game: Resume closes it, while Retry and Menu first call the matching
 * NativeConnection static method and then close. When the intent carries both a package name and a
 * picture path, a promotion image is shown. Tapping it opens the target URL, or else the package's
 * market page, and then closes.
 */
package com.taldator.swatcrisis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldator.natives.NativeConnection;

import java.io.File;

public class PauseActivity extends Activity {
	private String packageName;
	private String picPath;
	private String targetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pause);

		final LinearLayout resume = (LinearLayout) findViewById(R.id.pause_menu_resume);
		final LinearLayout retry = (LinearLayout) findViewById(R.id.pause_menu_retry);
		final LinearLayout menu = (LinearLayout) findViewById(R.id.pause_menu_menu);

		resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NativeConnection.GameRetry();
				finish();
			}
		});

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NativeConnection.GotoGameMenu();
				finish();
			}
		});

		Intent intent = getIntent();
		packageName = intent.getStringExtra("packageName");
		picPath = intent.getStringExtra("picPath");
		targetUrl = intent.getStringExtra("targetUrl");

		ImageView promo = (ImageView) findViewById(R.id.pause_menu_promotion);

		File pic = null;

		// Both extras are required; targetUrl can still be null, and a hidden image keeps its
		// layout space.
		if (packageName != null && picPath != null) {
			promo.setVisibility(View.VISIBLE);
			pic = new File(picPath);
			// decodeFile returns null on failure, which leaves the view empty.
			promo.setImageBitmap(RecommendAppActivity.decodeFile(pic));
		} else {
			promo.setVisibility(View.INVISIBLE);
		}

		promo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// targetUrl takes priority over the market page for the package.
				if (targetUrl != null) {
					openUrl(targetUrl);
				} else if (packageName != null) {
					openMarket(packageName);
				}
				finish();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	private void openMarket(String pckid) {
		final String urlstr = "market://details?id=" + pckid;
		openUrl(urlstr);
	}

	/**
	 * Any Throwable, such as having no app that handles the URI, is logged, and the caller still
	 * closes the menu.
	 */
	private void openUrl(String urlstr) {
		try {
			Uri uri = Uri.parse(urlstr);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
