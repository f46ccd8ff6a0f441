/*
 * A static singleton that init creates and destroy drops, so get returns null outside that span.
 * openDriver must succeed before the preview calls do anything and before buildLuminanceSource,
 * which needs the view size recorded at open. previewing guards start and stop so each happens
 * once per open. The framing rectangle is computed lazily and cached until the next open.
 */
package com.lenovo.lsf.account.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

/**
 * The scanner's camera (one per process, between init and destroy): opens it onto the preview
 * surface, hands single preview frames to the decode thread, and knows the framing rectangle that
 * the viewfinder draws and that the decoder reads (a centred square of three quarters of the
 * preview view's shorter side). The preview is shown turned by 90 degrees (portrait), as the
 * decode thread turns each frame before reading it.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private Camera camera;
	private Point previewSize;
	private Point viewSize;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager() {
	}

	/**
	 * Creates the instance only once; the context is not used.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public static void destroy() {
		cameraManager = null;
	}

	public boolean isOpen() {
		return camera != null;
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface; view is the preview view,
	 * whose size places the framing rectangle. Throws when the device has no camera to give.
	 */
	public void openDriver(SurfaceHolder holder, Context context, View view) throws IOException {
		// Opening again while a camera is held does nothing.
		if (camera != null) {
			return;
		}
		Camera opened = Camera.open();
		if (opened == null) {
			throw new IOException("no camera");
		}
		try {
			opened.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Releases the camera before rethrowing, so a failed open does not keep holding it.
			opened.release();
			throw e;
		}
		opened.setDisplayOrientation(90);
		Camera.Size size = opened.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
		viewSize = new Point(view.getWidth(), view.getHeight());
		// A view not yet laid out reports 0 by 0, so the display size is used in its place.
		if (viewSize.x <= 0 || viewSize.y <= 0) {
			viewSize = new Point(context.getResources().getDisplayMetrics().widthPixels,
					context.getResources().getDisplayMetrics().heightPixels);
		}
		// Cleared so that the next getFramingRect uses the new view size.
		framingRect = null;
		camera = opened;
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Cancels any pending one-shot callback before stopping, so no frame arrives after the
			// stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Sends the next preview frame to handler as message what: the frame's bytes with its width
	 * and height (the camera's, before turning) as arg1 and arg2.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// One-shot: each call delivers a single frame, so the decoder must ask again for the
			// next one.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					if (handler != null) {
						handler.obtainMessage(what, previewSize.x, previewSize.y, data)
								.sendToTarget();
					}
				}
			});
		}
	}

	/** The framing rectangle in the preview view, or null while no camera was opened. */
	public Rect getFramingRect() {
		if (framingRect == null && viewSize != null) {
			// For a 1080 by 1920 view: side 810, left 135, top 555, so the rectangle runs from
			// 135,555 to 945,1365.
			int side = Math.min(viewSize.x, viewSize.y) * 3 / 4;
			int left = (viewSize.x - side) / 2;
			int top = (viewSize.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rectangle's part of a turned frame of width by height (the preview view's
	 * orientation), for the decoder.
	 */
	public CameraLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		// Scales the rectangle from view size to frame size. With the 1080 by 1920 example and a
		// 720 by 1280 frame, left is 90, right 630, top 370 and bottom 910, giving a 540 by 540
		// crop.
		int left = rect.left * width / viewSize.x;
		int right = rect.right * width / viewSize.x;
		int top = rect.top * height / viewSize.y;
		int bottom = rect.bottom * height / viewSize.y;
		return new CameraLuminanceSource(data, width, height, left, top, right - left,
				bottom - top);
	}
}
