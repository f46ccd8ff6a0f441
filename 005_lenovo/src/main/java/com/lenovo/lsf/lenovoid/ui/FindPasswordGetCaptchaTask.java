/*
 * Requests the recovery verification code for the activity's trimmed account; on result 0 it opens
 * the confirm screen through goToNext, while 135 and other codes show an error tip instead.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.api.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class FindPasswordGetCaptchaTask extends AsyncTask<Void, Void, Integer> {
	final FindPasswordActivity activity;

	FindPasswordGetCaptchaTask(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return AccountApi.sendVerifyCode(
				activity, activity.account, 2, "+86", null);
	}

	@Override
	protected void onPostExecute(Integer captchaResult) {
		// The account check left the button disabled; it is re-enabled here unless the screen is
		// closing.
		if (!activity.isFinishing()) {
			activity.btn_findpwd_next.setEnabled(true);
		}

		// Cleared so getCaptchaMessageFromServer can start a new request, for example after the
		// user returns from the confirm screen.
		activity.getCaptchTask = null;

		int result = captchaResult;
		if (result == 0) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "get_captcha_success");
			activity.goToNext(activity.account);
		} else if (result == 135) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "get_captcha_fail_param");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_invalid_param_request"));
		} else {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "get_captcha_fail_other");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_failed_get_captcha"));
		}

	}
}
