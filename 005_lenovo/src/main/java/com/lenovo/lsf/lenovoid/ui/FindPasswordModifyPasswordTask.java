/*
 * Submits the new password with the account and captcha held by the confirm screen, then handles
 * the server's integer result. While it runs, the confirm button is disabled and bIsRunningTask is
 * true. On 0 it hands the static callback to StartLoginingGameActivity, starts that screen with
 * rid, username and the new password, then closes all activities. The codes 103, 101, 111, 135 and
 * 151 each log their own analytics event and show their own error tip, and any other code shows a
 * generic failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.api.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class FindPasswordModifyPasswordTask extends AsyncTask<Void, Void, Integer> {
	final FindPasswordConfirmActivity activity;

	FindPasswordModifyPasswordTask(FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return AccountApi.resetPassword(activity,
				activity.account, 2, activity.captcha,
				activity.newPassword, "+86");
	}

	@Override
	protected void onPostExecute(Integer modifyRet) {
		// The button is re-enabled and the task field cleared before the result is checked, so a
		// failed attempt can be retried.
		activity.btn_findpwd_confirm_ok_and_login.setEnabled(true);
		activity.modifyPasswordTask = null;
		int modifyPasswordResult = modifyRet;
		if (modifyPasswordResult == 0) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_r_s");
			if (FindPasswordConfirmActivity.callback != null) {
				StartLoginingGameActivity
						.setCallback(FindPasswordConfirmActivity.callback);
			}
			Intent intent = new Intent(activity,
					StartLoginingGameActivity.class);
			intent.putExtra("rid", activity.rid);
			intent.putExtra("username", activity.account);
			intent.putExtra("password", activity.newPassword);
			Bundle bundle = new Bundle();
			// The start type goes in its own Bundle, which putExtras merges into the intent's
			// other extras.
			bundle.putInt("startgametype", 3);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// Called after startActivity, so the new screen is requested before the existing ones
			// are closed.
			activity.closeAllActivity();

		} else if (modifyPasswordResult == 103) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "fail_no_account");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_no_account"));
		} else if (modifyPasswordResult == 101) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "fail_wrong_captcha");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_wrong_captcha"));
		} else if (modifyPasswordResult == 111) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "fail_invalid_account");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_invalid_account"));
		} else if (modifyPasswordResult == 135) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "fail_invalid_param");
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_invalid_param_request"));
		} else if (modifyPasswordResult == 151) {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "fail_repeated_request");
			activity.showErrorTip(ResourceProxy
					.getResource(
							activity,
							"string",
							"com_lenovo_lsf_string_repeated_request_failed"));
		} else {
			AnalyticsHelper.trackEvent("lenovoid_findPwd", "fail_other");
			activity.showErrorTip(ResourceProxy
					.getResource(
							activity,
							"string",
							"com_lenovo_lsf_string_get_back_password_failed"));
		}
		// Reached on every branch, success included.
		activity.bIsRunningTask = false;
	}

	@Override
	protected void onPreExecute() {
		activity.btn_findpwd_confirm_ok_and_login.setEnabled(false);
		activity.bIsRunningTask = true;
	}
}
