/*
 * Runs on DecodeThread's looper and turns camera preview frames into ZXing results. Message 1002
 * carries the frame bytes in obj, with width in arg1 and height in arg2; message 1008 stops the
 * looper. Each frame is rotated, wrapped in a CameraLuminanceSource and decoded. The outcome goes
 * back to the CaptureActivity's decode handler: message 100 with a preview bitmap for every frame,
 * then 1004 with the Result, or 1003 when nothing was found.
 */
package com.lenovo.lsf.account.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lenovo.lsf.account.qrcode.camera.CameraLuminanceSource;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;

import java.util.Hashtable;

public final class DecodeHandler2 extends Handler {

	public static final String TAG = DecodeHandler2.class.getSimpleName();

	/**
	 * ZXing decoding
	 */
	public final MultiFormatReader multiFormatReader;
	/**
	 * CaptureActivity
	 */
	public final CaptureActivity activity;

	public DecodeHandler2(final CaptureActivity activity, final Hashtable hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	/**
	 * Exceptions from decode are printed and swallowed, so one bad frame does not end the looper
	 * thread.
	 */
	public void handleMessage(final Message message) {
		
		switch (message.what) {
		case 1002:
			Log.d(DecodeHandler2.TAG, "Got decode message");
			try {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1008:
			Log.d(DecodeHandler2.TAG, "Got quit message");
			// Quitting this thread's looper returns control from Looper.loop in DecodeThread.run,
			// so no later frames are handled.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Rotates the preview frame by 90 degrees and decodes it.
	 */
	private void decode(final byte[] data, final int width, final int height) {
		final long start = System.currentTimeMillis();
		Result rawResult = null;
		// The pixel at row i, column j lands at row j, column height-1-i of an image that is
		// height wide and width tall. For width 4 and height 2, data[0] goes to index 1 and
		// data[4] to index 0. Only the first width*height bytes are moved; the rest of the new
		// array stays zero.
		final byte[] rotatedData = new byte[data.length];
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++)
				rotatedData[j * height + height - i - 1] = data[j + i * width];
		
		// Width and height are swapped here to match the rotated layout.
		CameraLuminanceSource courier = CameraManager.get().buildLuminanceSource(rotatedData, height, width);
		final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				courier));
		// The preview bitmap is sent before decoding, on every frame, whether or not a code is
		// found.
		final Message m = this.activity.getDecodeHandler().obtainMessage(
				100, 0);
		Bundle bundle = new Bundle();
		bundle.putParcelable("barcode_bitmap", courier.toBitmap());
		m.setData(bundle);
		m.sendToTarget();

		try {
			// decodeWithState reuses the hints set once in the constructor. A ReaderException just
			// means there is no code in this frame, and reset in finally clears the reader's state
			// before the next frame.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (final ReaderException ex) {
			
		} finally {
			multiFormatReader.reset();
		}

		if (rawResult == null) {
			Message.obtain(this.activity.getDecodeHandler(), 1003)
					.sendToTarget();
		} else {
			final long end = System.currentTimeMillis();
			Log.d(DecodeHandler2.TAG, "Found barcode (" + (end - start)
					+ " ms):\n" + rawResult.toString());
			// Success carries the Result in obj, plus a second bitmap built from the same
			// luminance source.
			final Message message = Message.obtain(
					activity.getDecodeHandler(), 1004,
					rawResult);
			Bundle bundle1 = new Bundle();
			bundle1.putParcelable("barcode_bitmap", courier.toBitmap());
			message.setData(bundle1);
			message.sendToTarget();
		}
	}
}
