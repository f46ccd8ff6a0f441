/*
 * Click listener that closes the scanner screen by finishing the CaptureActivity it was given.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
	
	public final CaptureActivity activity;
	
	public BackClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
