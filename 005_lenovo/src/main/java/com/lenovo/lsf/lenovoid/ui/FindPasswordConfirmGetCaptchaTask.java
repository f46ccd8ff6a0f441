/*
 * Sends the recovery verification code again from the confirm screen and reports the outcome.
 * onPreExecute sets bIsRunningTask, and onPostExecute clears it last. Before that it clears
 * getCaptchaTask, restarts the countdown, registers the SMS receiver if one exists, and maps the
 * result: 0 only logs success, 135 shows the invalid-parameter tip, and any other code shows the
 * generic captcha failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.api.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class FindPasswordConfirmGetCaptchaTask extends AsyncTask<Void, Void, Integer> {
	final FindPasswordConfirmActivity activity;

	FindPasswordConfirmGetCaptchaTask(FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return AccountApi.sendVerifyCode(
				activity, activity.account, 2, "+86", null);
	}

	@Override
	protected void onPostExecute(Integer captchaResult) {

		activity.getCaptchaTask = null;
		// The countdown and the SMS receiver start whatever the result is.
		activity.startCount();
		if (activity.smsReceiver != null) {
			activity.smsReceiver.regist();
		}

		int result = captchaResult;

		if (result == 0) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "get_captcha_again_success");
		} else if (result == 135) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd",
					"get_captcha_again_fail_param");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_invalid_param_request"));
		} else {
			AnalyticsHelper.trackEvent("lenovoid_findPwd",
					"get_captcha_again_fail_other");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_failed_get_captcha"));
		}
		activity.bIsRunningTask = false;
	}

	@Override
	protected void onPreExecute() {
		activity.bIsRunningTask = true;
	}
}
