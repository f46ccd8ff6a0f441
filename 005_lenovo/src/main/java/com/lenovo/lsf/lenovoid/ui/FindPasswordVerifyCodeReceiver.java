/*
 * Puts a code delivered by the SMS receiver into the confirm screen's code field and moves the
 * cursor to its end; a null code is ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;

class FindPasswordVerifyCodeReceiver implements LenovoSMSReceiver.SmsVerifyCodeReceiver {
	final FindPasswordConfirmActivity activity;

	FindPasswordVerifyCodeReceiver(FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(String verifyCode) {
		if (verifyCode != null) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd",
					"set_captcha_from_sms_database");
			// Replaces any text the user had already typed in the field.
			activity.et_findpwd_confirm_verify_code.setText(verifyCode);
			activity.et_findpwd_confirm_verify_code.setSelection(
					activity.et_findpwd_confirm_verify_code.length());
		}
	}
}
