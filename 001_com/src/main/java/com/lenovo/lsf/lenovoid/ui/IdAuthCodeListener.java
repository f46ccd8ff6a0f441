/*
 * Watches the verification code input and, once a full code is entered and the network is
 * available, passes it on to start the security question step.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;

public class IdAuthCodeListener implements CaptchaInputListener {

	public final IdAuthActivtySecond activity;

	public IdAuthCodeListener(IdAuthActivtySecond activity) {
		this.activity = activity;
	}

	@Override
	public void onInputChanged(String verifyCode, boolean clrError) {
		// Acts only when clrError is true and the text is not empty.
		if (!clrError || "".equals(verifyCode)) {
			return;
		}
		// Exactly 6 characters are required: "12345" does nothing, while "123456" continues.
		if (verifyCode.length() != 6) {
			return;
		}
		if (!UssDataHelper.isNetworkAvailable(this.activity)) {
			UssDataHelper.showNetworkErrorToast(this.activity);
			return;
		}
		IdAuthActivtySecond.startSafeQuestionActivity(this.activity, verifyCode);

	}

}
