/*
 * Auth callback for a RealnameSendCodeTask: an error stores its two strings as the activity's TGT
 * token and data and starts the activity's send-code task, and finishing clears both and dismisses
 * the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class RealnameAuthCallback3 implements AuthCallback {

	public final RealnameSendCodeTask holder;
	
	public RealnameAuthCallback3(
			RealnameSendCodeTask task) {

		this.holder = task;
	}

	@Override
	public void onError(String errorCode, String errorMessage) {

		RealnameAuthSecondActivity.setTgtToken(holder.activity, errorCode);
		RealnameAuthSecondActivity.setTgtData(holder.activity, errorMessage);
		RealnameAuthSecondActivity.startSendCodeTask(holder.activity);
	}

	@Override
	public void onFinish() {

		RealnameAuthSecondActivity.setTgtToken(holder.activity, null);
		RealnameAuthSecondActivity.setTgtData(holder.activity, null);
		RealnameAuthSecondActivity.getDialogUtils(holder.activity).dismissDialog();
	}
}
