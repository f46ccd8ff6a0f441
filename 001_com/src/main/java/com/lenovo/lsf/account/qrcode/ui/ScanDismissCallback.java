/*
 * Callback for the dialog ScanLoginTask shows for USS-0233: every outcome dismisses the dialog,
 * and onSuccess also finishes the task's scanner activity.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class ScanDismissCallback implements ResultCallback {
	
	public final ScanLoginTask task;
	
	public ScanDismissCallback(ScanLoginTask task) {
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
	}

	@Override
	public void onFailure() {
		DialogUtil.dismissDialog();
	}

}
