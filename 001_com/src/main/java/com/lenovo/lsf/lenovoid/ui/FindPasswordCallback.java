/*
 * Routes the image dialog's outcome for the password confirm screen. onError passes both strings
 * to startVoiceSend, and onFinish dismisses the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

public class FindPasswordCallback implements com.lenovo.lsf.lenovoid.utility.AuthCallback {

	public final FindPasswordConfirmActivity owner;

	public FindPasswordCallback(FindPasswordConfirmActivity findPasswordConfirmActivity)
	{
		owner = findPasswordConfirmActivity;
	}

	@Override
	public void onError(String s, String s2)
	{
		FindPasswordConfirmActivity.startVoiceSend(owner, s, s2);
	}

	@Override
	public void onFinish()
	{
		owner.imgDialog.dismiss();
	}
}
