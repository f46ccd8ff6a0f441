/*
 * Wraps zxing's PlanarYUVLuminanceSource over the cropped region without mirroring and passes row
 * and matrix reads through to it.
 */
package com.lenovo.lsf.account.qrcode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The part of a camera preview frame (YUV, luminance plane first) that lies inside the framing
 * rectangle, as zxing reads it. zxing's PlanarYUVLuminanceSource does the reading; toBitmap renders
 * the same part as a grey image for the viewfinder.
 */
public final class CameraLuminanceSource extends LuminanceSource {

	private final PlanarYUVLuminanceSource source;

	public CameraLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height) {
		super(width, height);
		source = new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width,
				height, false);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}

	public Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		byte[] luminances = getMatrix();
		// getMatrix covers only the cropped width by height, one luminance byte per pixel, so it
		// fills this array exactly.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Bytes are signed, so & 0xff maps -128 to 128; multiplying by 0x010101 copies grey
			// into red, green and blue, so 0x80 becomes 0xff808080.
			int grey = luminances[i] & 0xff;
			pixels[i] = 0xff000000 | (grey * 0x00010101);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
