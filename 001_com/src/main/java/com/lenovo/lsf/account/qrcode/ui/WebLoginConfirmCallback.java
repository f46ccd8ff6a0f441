/*
 * Callback for the error dialog ConfirmLoginTask shows: each outcome dismisses the dialog, and
 * onSuccess also closes the confirm screen and reports an unsuccessful authentication with code
 * USS-C0256.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class WebLoginConfirmCallback implements ResultCallback {
	
	public final ConfirmLoginTask task;
	
	public WebLoginConfirmCallback(ConfirmLoginTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss() {
		DialogUtil.dismissDialog();
	}

	@Override
	public void onSuccess() {
		DialogUtil.dismissDialog();
		task.activity.finish();
		LoginCallbacks.getInstance().notifyAuthenFinished(false, "USS-C0256");
	}

	@Override
	public void onFailure() {
		DialogUtil.dismissDialog();
	}

}
