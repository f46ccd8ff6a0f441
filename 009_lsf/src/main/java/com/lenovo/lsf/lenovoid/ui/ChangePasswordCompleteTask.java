/*
 * Runs the password change for ChangePasswordCompleteActivity off the UI thread under a progress
 * dialog. ServerApi.setPasswdInfo gets the activity's stored password, the text now in its
 * password field and its account, and the integer it returns picks the outcome. On 0 an analytics
 * event is recorded and the activity finishes with result code 4; any other code leaves it open
 * and shows a toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class ChangePasswordCompleteTask extends
		AsyncTask<Object, Void, Integer> {
	final ChangePasswordCompleteActivity activity;

	private ChangePasswordCompleteTask(ChangePasswordCompleteActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		ProgressDialogUtil.showProgress(activity, ResourceUtil
				.getResourceIdRaw(activity, "string",
						"com_lenovo_lsf_string_modifying_password"));
	}

	protected final void onPostExecute(Integer result) {
		ProgressDialogUtil.dismissProgress();
		// clearChangeTask runs before the switch, so it happens for every result, success or
		// failure.
		ChangePasswordCompleteActivity.clearChangeTask(activity);
		switch (result.intValue()) {
		case 0:
			AnalyticsHelper.trackSimpleEvent(
					"lenovoid_changePwd",
					"clk_change_pwd_r_s");
			activity.setResult(4);
			activity.finish();
			break;
		// 101 maps to the wrong-password message; every code other than 0 and 101 gets the generic
		// failure toast.
		case 101:
			activity.showToast(ResourceUtil.getResourceIdRaw(activity,
					"string", "com_lenovo_lsf_string_wrong_password"));
			break;
		default:
			activity.showToast(ResourceUtil.getResourceIdRaw(activity,
					"string", "com_lenovo_lsf_string_chang_password_failure"));
			break;
		}
	}

	protected final Integer doInBackground(Object aobj[]) {
		return ServerApi.setPasswdInfo(activity,
				activity.password, activity.passwordInput.getText()
						.toString(), activity.account);
	}

	/**
	 * The byte argument is unused; this constructor only delegates to the private one.
	 */
	ChangePasswordCompleteTask(ChangePasswordCompleteActivity activity,
			byte ignored) {
		this(activity);
	}
}
