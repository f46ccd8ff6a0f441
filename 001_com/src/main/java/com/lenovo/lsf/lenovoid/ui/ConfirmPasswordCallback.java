/*
 * Routes the outcome of the password-reset image dialog. onError hands both strings to
 * startSendCodeFor, and onFinish dismisses the activity's image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

public class ConfirmPasswordCallback implements com.lenovo.lsf.lenovoid.utility.AuthCallback {

	public final FindPasswordCaptchaTask owner;

	public ConfirmPasswordCallback(FindPasswordCaptchaTask findPasswordCaptchaTask)
	{
		owner = findPasswordCaptchaTask;
	}

	@Override
	public void onError(String s, String s2)
	{
		FindPasswordConfirmActivity.startSendCodeFor(owner.activity, s, s2);
	}

	@Override
	public void onFinish()
	{
		owner.activity.imgDialog.dismiss();
	}
}
