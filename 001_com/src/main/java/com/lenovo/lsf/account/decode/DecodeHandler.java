/*
 * Handles messages on the looper of the thread that built it and drives scanning through state.
 * SUCCESS lets a restart request a frame, PREVIEW means a frame is out for decoding, and DONE is
 * set on quitting. Frames are requested only through CameraManager, whose one-shot callback posts
 * them to the decode thread's handler.
 */
package com.lenovo.lsf.account.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.account.qrcode.view.ViewfinderResultPointCallback;

import java.util.Vector;

/**
 * The scanner's side of decoding, on the main thread: starts the preview and the decode thread,
 * sends it one preview frame at a time (1002) until a frame decodes (1004: the result goes to the
 * activity) or fails (1003: the next frame), restarts on 1009 after a result was dealt with, and
 * stops the thread (1008) when the activity pauses.
 */
public final class DecodeHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private ScanState state;

	public DecodeHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// State must be SUCCESS and the preview must be running before restartPreviewAndDecode: it
		// requests a frame only in SUCCESS, and the camera serves a frame only while previewing.
		state = ScanState.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1003:
			state = ScanState.PREVIEW;
			// A failed frame asks for the next one straight away, without clearing the viewfinder.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 1002);
			break;
		case 1004:
			state = ScanState.SUCCESS;
			Bitmap barcode = message.getData() == null ? null
					: (Bitmap) message.getData().getParcelable("barcode_bitmap");
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case 1009:
			restartPreviewAndDecode();
			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		state = ScanState.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), 1008).sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread; an interrupt is flagged again on this
			// thread rather than dropped.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops results and failures still queued, so none reaches the activity after quitting.
		removeMessages(1004);
		removeMessages(1003);
	}

	private void restartPreviewAndDecode() {
		if (state == ScanState.SUCCESS) {
			state = ScanState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 1002);
			activity.clearViewfinder();
		}
	}
}
