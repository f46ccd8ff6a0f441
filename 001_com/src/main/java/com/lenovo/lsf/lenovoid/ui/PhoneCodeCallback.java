/*
 * Connects the image-captcha dialog to the activity of an SMS code send task. onError stores the
 * two captcha strings on the activity and starts its login task. onFinish clears both strings and
 * closes the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class PhoneCodeCallback implements AuthCallback{
	public final SmsCodeSendTask host;

	public PhoneCodeCallback(SmsCodeSendTask host) {
		this.host = host;
	}

	@Override
	public void onError(String captchaCode, String captchaStr) {
		this.host.activity.spareText = captchaCode;
		this.host.activity.spareTextTwo = captchaStr;
		host.activity.startLoginTask();
	}

	@Override
	public void onFinish() {

		// Resetting both fields to null leaves no captcha values on the activity for a later
		// request.
		this.host.activity.spareText = null;
		this.host.activity.spareTextTwo = null;
		host.activity.imgDialogUtils.dismissDialog();
	}
}
