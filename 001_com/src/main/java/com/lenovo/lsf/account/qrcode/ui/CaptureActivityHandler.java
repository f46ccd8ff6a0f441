/*
 * Handles CaptureActivity's main-thread messages: message 1 only removes further queued copies of
 * itself, while message 2 removes queued copies and, when a decode handler exists, sends it
 * message 1009.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.Handler;
import android.os.Message;

public class CaptureActivityHandler extends Handler {
	
	public final CaptureActivity activity;
	
	public CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
    }
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			CaptureActivity.getMainHandler(activity).removeMessages(1);
			break;
		case 2:
			CaptureActivity.getMainHandler(activity).removeMessages(2);
            if (CaptureActivity.getDecodeHandlerOf(activity) != null) {
            	CaptureActivity.getDecodeHandlerOf(activity).sendEmptyMessage(1009);
            }
			break;
		default:
			break;
		}
	}

}
