/*
 * Requests an SMS verification code for the phone passed as the first execute argument. On success
 * it moves the activity to the second step with that phone and hands the static callback to the
 * confirm screen. On failure, ErrorUtil turns the result's error into the message text. The
 * register button is re-enabled either way.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.AccountApi;
import com.lenovo.lsf.lenovoid.api.SmsCodeResult;
import com.lenovo.lsf.lenovoid.utility.ErrorUtil;

class RegistByPhoneGetSmsCodeTask extends AsyncTask<String, Void, SmsCodeResult> {
	final RegistByPhoneActivity activity;
	private String phone;
	
	RegistByPhoneGetSmsCodeTask(RegistByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	protected SmsCodeResult doInBackground(String... params) {
		// Kept in a field so onPostExecute can pass the same number to gotoSecond.
		phone = params[0];
		return AccountApi.getSmsVerifyCode(activity.getBaseContext(), params[0]);
	}
	
	protected String getPhone() {
		return phone;
	}

	@Override
	protected void onPostExecute(SmsCodeResult smsCodeResult) {
		activity.getSMSVerifyCodeTask = null;
		if (activity.registBtn != null) {
			activity.registBtn.setEnabled(true);
		}
		if (smsCodeResult.isSuccess()) {
			activity.gotoSecond(this.getPhone());
			if (RegistByPhoneActivity.callback != null) {
				RegistByPhoneConfirmActivity
						.setCallback(RegistByPhoneActivity.callback);
			}
		} else {
			activity.errorMessage
					.setText(ErrorUtil.getVerifyCodeError(
							activity.getBaseContext(),
							smsCodeResult.getError()));
		}
	}
}
