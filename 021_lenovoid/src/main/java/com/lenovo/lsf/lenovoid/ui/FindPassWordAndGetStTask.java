/*
 * Logs in again on a background thread after a password reset, then fetches a service ticket and
 * hands the outcome back to the activity. doInBackground reads the activity's rid, user name and
 * password and stores any ticket in loginSt. onPostExecute then runs on the UI thread and passes
 * that ticket to finishLogin.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.RegistResult;
import com.lenovo.lsf.lenovoid.userauth.LoginChecker;
import com.lenovo.lsf.lenovoid.userauth.Registration;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class FindPassWordAndGetStTask extends AsyncTask<String, Void, Boolean> {
	final StartLoginingGameActivity activity;
	private String loginSt;

	FindPassWordAndGetStTask(StartLoginingGameActivity context) {
		activity = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		LogUtil.d("get st started");
		// Without a rid nothing is attempted and the task reports failure.
		if (activity.mRid != null) {
			RegistResult result = Registration.login(activity, activity.mUserName, activity.mPassWord, true, false, activity.mRid);
			final boolean succ = result.success;
			if (succ) {
				EventTracker.trackEvent2("lenovoid_findPwd", "clk_find_pwd_login_r_s");
				String username = result.getUserName();
				// If the server returns a different user name, it replaces the activity's one, so
				// the ticket requests and finishLogin use it.
				if (username != null && !username.equals(activity.mUserName)) {
					activity.mUserName = username;
				}
				FloatWindowController.getInstance().onRelease();
				LoginChecker.getSt(activity, "payment.shop.example", activity.mUserName, activity.mCallAppName, true, activity.appPackageName,
						activity.appSign);
				// Only this second ticket decides success; the result of the fixed-rid request
				// above is discarded.
				String st = LoginChecker.getSt(activity, activity.mRid, activity.mUserName, activity.mCallAppName, true, activity.appPackageName, activity.appSign);
				
				if (st != null) {
					EventTracker.trackEvent2("lenovoid_findPwd", "clk_find_pwd_st_r_s");
					loginSt = st;
					return true;
				} else {
					EventTracker.trackEvent2("lenovoid_findPwd", "clk_find_pwd_st_r_f");
				}
			} else {
				EventTracker.trackFailure("lenovoid_findPwd", "clk_find_pwd_login_r_f", result.getErrorCode());
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// On every failure path loginSt is still null, so finishLogin gets null and opens the
		// common login screen.
		if (success && loginSt != null) {
			activity.finishLogin(true, loginSt);
		} else {
			activity.finishLogin(false, loginSt);
		}
	}
}
