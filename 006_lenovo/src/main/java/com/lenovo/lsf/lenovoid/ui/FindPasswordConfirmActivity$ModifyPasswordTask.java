package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

/**
 * Resets the password using the captcha, then logs in with the new password.
 */
class FindPasswordConfirmActivity$ModifyPasswordTask extends AsyncTask<Void, Integer, Integer>{
	final FindPasswordConfirmActivity activity;
	FindPasswordConfirmActivity$ModifyPasswordTask(
			FindPasswordConfirmActivity activity) {
		super();
		this.activity = activity;
	}

	protected Integer doInBackground(Void... params) {
		return LenovoIdServerApi.modifyPassword(activity, activity.account, 2, activity.captcha, activity.newPassword, "+86");
	}
	
	protected void onPostExecute(Integer result) {
		// The button is re-enabled and the task reference cleared before the result is handled, so
		// the user can retry after any failure.
		activity.btn_findpwd_confirm_ok_and_login.setEnabled(true);
		activity.modifyPasswordTask = null;
		switch (result) {
		case 0:
			EventTracker.trackEvent2("lenovoid_findPwd", "clk_find_pwd_r_s");
			// The static listener is handed to the login screen so that the eventual login result
			// reaches the original caller.
			if (FindPasswordConfirmActivity.callback != null) {
				StartLoginingGameActivity.setCallback(FindPasswordConfirmActivity.callback);
			}
			Intent intent = new Intent(activity,
					StartLoginingGameActivity.class);
			intent.putExtra("rid", activity.rid);
			intent.putExtra("username", activity.account);
			intent.putExtra("password", activity.newPassword);
			Bundle bundle = new Bundle();
			// 3 is passed as the start game type for the login screen.
			bundle.putInt("startgametype", 3);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// Closes the activities in the find-password flow after the login screen has been
			// started.
			activity.closeAllActivity();
			break;
		// 111 means an invalid account, 103 no account, 135 an invalid parameter, 151 a repeated
		// request and 101 a wrong captcha. Any other code shows the generic failure message.
		case 111:
			EventTracker.trackEvent2("lenovoid_findPwd", "fail_invalid_account");
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_invalid_account"));
			break;
		case 103:
			EventTracker.trackEvent2("lenovoid_findPwd", "fail_no_account");
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_no_account"));
			break;
		case 135:
			EventTracker.trackEvent2("lenovoid_findPwd", "fail_invalid_param");
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
			break;
		case 151:
			EventTracker.trackEvent2("lenovoid_findPwd", "fail_repeated_request");
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
			break;
		case 101:
			EventTracker.trackEvent2("lenovoid_findPwd", "fail_wrong_captcha");
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_wrong_captcha"));
			break;
		default:
			EventTracker.trackEvent2("lenovoid_findPwd", "fail_other");
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
			break;
		}
		activity.bIsRunningTask = false;
	}
	
	protected void onPreExecute() {
		// Blocks a second submit and back navigation until the request returns.
		activity.btn_findpwd_confirm_ok_and_login.setEnabled(false);
		activity.bIsRunningTask = true;
	}
}
