/*
 * Handles the dialog that handleDecode shows when the text is not taken as a login code. Each
 * outcome dismisses the dialog. onSuccess first sends message 1009 to the decode handler, skipping
 * it once onPause has cleared that handler.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class CaptureDialogCallback implements ResultCallback {
	
	public final CaptureActivity activity;
	
	public CaptureDialogCallback(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		DialogUtil.dismissDialog();
	}

	@Override
	public void onSuccess() {
		if (CaptureActivity.getDecodeHandlerOf(activity) != null) {
			CaptureActivity.getDecodeHandlerOf(activity).sendEmptyMessage(1009);
		}
		DialogUtil.dismissDialog();
	}

	@Override
	public void onFailure() {
		DialogUtil.dismissDialog();
	}

}
