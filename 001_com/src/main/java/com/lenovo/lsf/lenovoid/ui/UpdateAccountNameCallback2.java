/*
 * Handles AuthCallback results for a SendCodeTask, working on that task's activity. onError stores
 * the two strings on the activity and asks it to send the code again; onFinish clears both and
 * dismisses the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class UpdateAccountNameCallback2 implements AuthCallback {
	public final SendCodeTask owner;

	public UpdateAccountNameCallback2(final SendCodeTask sendCodeTask) {
		super();
		owner = sendCodeTask;
	}

	@Override
	public void onError(final String string1, final String string2) {
		// Both values are saved before requestSendCode runs, so the retry can read them from the
		// activity.
		owner.activity.savedFirst = string1;
        owner.activity.savedSecond = string2;
        UpdateAccountNameActivityStepThird.requestSendCode(owner.activity);
	}

	@Override
	public void onFinish() {
		// Clearing both values after the flow ends keeps a later send from reusing them.
		owner.activity.savedFirst = null;
        owner.activity.savedSecond = null;
        UpdateAccountNameActivityStepThird.getImgDialogUtils(owner.activity).dismissDialog();
	}
}
