/*
 * Receives verification code text from the SMS listener and copies it into the activity's code
 * field, ignoring null messages.
 */
package com.lenovo.lsf.lenovoid.ui;

class RegistByPhoneConfirmActivity$VerifyCodeReceiver implements LenovoSMSReceiver$SmsVerifyCodeReceiver {
	final RegistByPhoneConfirmActivity activity;

	RegistByPhoneConfirmActivity$VerifyCodeReceiver(RegistByPhoneConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(String message) {
		if (message != null)
			this.activity.verifyCodeText.setText(message);
	}
}
