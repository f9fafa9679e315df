/*
 * Shows a software-rendered frame: the public bitmap is drawn onto the surface at the origin by
 * drawFrame. Holder callbacks track whether the surface exists and report size changes to
 * NativeConnection.ChangeSurface, and instance keeps the latest view in a static field.
 */
package com.taldator.swatcrisis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taldator.natives.NativeConnection;

public class GameSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	private Context context;
	private boolean surfaceReady;
	public int width, height, format;
	public Bitmap bitmap;
	static GameSurfaceView instance;

	public GameSurfaceView(Context cont, int w, int h, Bitmap bmp, int f) {
		super(cont);
		instance = this;
		context = cont;
		width = w;
		height = h;
		format = f;
		surfaceReady = false;

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		bitmap = bmp;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		holder.setFormat(format);
		surfaceReady = true;
	}

	/**
	 * Recycles the old bitmap before swapping, so no one may keep using the old reference.
	 */
	public void updateBitmap(Bitmap bmp, int w, int h) {
		width = w;
		height = h;
		bitmap.recycle();
		bitmap = bmp;
	}

	/**
	 * Only reports the new size; the width and height fields are not changed here.
	 */
	public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
		NativeConnection.ChangeSurface(w, h);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	/**
	 * Returns false and draws nothing when the surface is gone or lockCanvas yields null.
	 */
	public boolean drawFrame() {
		boolean result = false;
		if (surfaceReady) {
			Canvas surfaceCanvas = surfaceHolder.lockCanvas();

			if (surfaceCanvas != null) {

				surfaceCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
				surfaceHolder.unlockCanvasAndPost(surfaceCanvas);

				result = true;
			}
		}

		return result;
	}
}
