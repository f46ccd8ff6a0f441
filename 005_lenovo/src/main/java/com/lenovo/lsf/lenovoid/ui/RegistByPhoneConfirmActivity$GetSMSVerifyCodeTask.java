/*
 * Requests an SMS verification code off the UI thread and updates the confirm screen with the
 * outcome. onPreExecute greys out and disables the resend button and sets the activity's
 * isRunningTask flag. doInBackground makes the request through AccountApi. onPostExecute either
 * starts listening for the SMS plus a countdown, or resets the screen and shows an error. Either
 * way it clears isRunningTask.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.AccountApi;
import com.lenovo.lsf.lenovoid.api.SmsCodeResult;
import com.lenovo.lsf.lenovoid.utility.ErrorUtil;

class RegistByPhoneConfirmActivity$GetSMSVerifyCodeTask extends AsyncTask<String, Void, SmsCodeResult> {
	final RegistByPhoneConfirmActivity activity;

	RegistByPhoneConfirmActivity$GetSMSVerifyCodeTask(RegistByPhoneConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	protected SmsCodeResult doInBackground(String... params) {
		// Only the first parameter is read, so execute must be given at least one string or this
		// throws ArrayIndexOutOfBoundsException.
		return AccountApi.getSmsVerifyCode(this.activity.getBaseContext(), params[0]);
	}

	@Override
	protected void onPostExecute(SmsCodeResult result) {
		if (result.isSuccess()) {
			// The SMS receiver is registered only once the server has accepted the request.
			this.activity.smsReceiver.regist();
			new RegistByPhoneConfirmActivity$CountDown(this.activity).start();
		} else {
			this.activity.reset();
			this.activity.errorMsg.setText(ErrorUtil.getVerifyCodeError(this.activity.getBaseContext(), result.getErrorCode()));
		}
		this.activity.isRunningTask = false;
	}

	@Override
	protected void onPreExecute() {
		this.activity.resendButton.setTextColor(Color.parseColor("#d1d1d1"));
		this.activity.resendButton.setEnabled(false);
		this.activity.isRunningTask = true;
	}
}
