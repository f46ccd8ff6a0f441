/*
 * Callback for the error dialog CancelLoginTask shows: each outcome dismisses the dialog, and
 * onSuccess also closes the confirm screen and reports an unsuccessful authentication with code
 * USS-C0257.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class WebLoginCancelCallback implements ResultCallback {
	
	public final CancelLoginTask task;

	public WebLoginCancelCallback(CancelLoginTask task) {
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
		LoginCallbacks.getInstance().notifyAuthenFinished(false, "USS-C0257");
	}

	@Override
	public void onFailure() {
		DialogUtil.dismissDialog();
	}

}
