/*
 * Fixed groups of ZXing barcode formats, used as decoding hints. The product group holds five
 * retail codes; oneDFormats adds four more linear codes to them, while QR Code and Data Matrix
 * each sit in a one-element group. DecodeThread merges the groups when it is given no formats.
 */
package com.lenovo.lsf.account.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

public final class BarcodeFormats {

	public static final Vector productFormats;
	public static final Vector oneDFormats;
	public static final Vector qrFormats;
	public static final Vector dataMatrixFormats;

	static {
		Pattern.compile(",");
		productFormats = new Vector(5);
		productFormats.add(BarcodeFormat.UPC_A);
		productFormats.add(BarcodeFormat.UPC_E);
		productFormats.add(BarcodeFormat.EAN_13);
		productFormats.add(BarcodeFormat.EAN_8);
		productFormats.add(BarcodeFormat.RSS_14);
		// Capacity is 5 + 4 = 9: the product formats plus the four added below.
		oneDFormats = new Vector(productFormats.size() + 4);
		oneDFormats.addAll(productFormats);
		oneDFormats.add(BarcodeFormat.CODE_39);
		oneDFormats.add(BarcodeFormat.CODE_93);
		oneDFormats.add(BarcodeFormat.CODE_128);
		oneDFormats.add(BarcodeFormat.ITF);
		qrFormats = new Vector(1);
		qrFormats.add(BarcodeFormat.QR_CODE);
		dataMatrixFormats = new Vector(1);
		dataMatrixFormats.add(BarcodeFormat.DATA_MATRIX);
	}

}
