/*
 * A SurfaceView that shows the camera preview. The preview can run only when the camera is open
 * and the surface exists, so whichever comes second starts it: acquireCamera if the surface is
 * already valid, surfaceCreated otherwise. surfaceDestroyed only stops the preview and keeps the
 * camera. releaseCamera stops and frees it, and getCamera returns null until the next
 * acquireCamera.
 */
package com.galsatia.moments.android.frontend.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview. The camera is held from acquireCamera to releaseCamera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = CameraPreview.class.getSimpleName();

	private Camera camera;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void acquireCamera() {
		if (camera == null) {
			try {
				// Camera.open throws a RuntimeException when the camera is in use or access is
				// denied. The camera then stays null and nothing else runs. It returns null on a
				// device with no back-facing camera, which startPreview tolerates.
				camera = Camera.open();
			} catch (RuntimeException e) {
				Log.e(TAG, "Camera is not available", e);
				return;
			}
			// If the surface does not exist yet, surfaceCreated will start the preview later.
			if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
				startPreview(getHolder());
			}
		}
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Clearing the field lets a later acquireCamera open the camera again.
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The camera stays open, so the next surfaceCreated can start the preview again
			// without reopening it.
			camera.stopPreview();
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "Can't show the preview", e);
		}
	}
}
