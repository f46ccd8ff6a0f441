/*
 * Auth callback for an UpdateAccountCaptchaTask: an error stores both strings in the activity's
 * savedFirst and savedSecond and starts its check task, while finishing clears both and dismisses
 * the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class UpdateAccountNameCallback implements AuthCallback {

	public final UpdateAccountCaptchaTask holder;

	public UpdateAccountNameCallback(
			UpdateAccountCaptchaTask task) {

		this.holder = task;
	}

	@Override
	public void onError(String errorCode, String errorMessage) {

		holder.activity.savedFirst = errorCode;
		holder.activity.savedSecond = errorMessage;
		UpdateAccountNameActivityStepSecond.startCheckTask(holder.activity);
	}

	@Override
	public void onFinish() {

		holder.activity.savedFirst = null;
		holder.activity.savedSecond = null;
		UpdateAccountNameActivityStepSecond.getImgDialogUtils(holder.activity).dismissDialog();
	}

}
