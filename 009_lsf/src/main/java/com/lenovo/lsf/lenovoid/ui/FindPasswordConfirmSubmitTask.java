/*
 * Submits the password reset for FindPasswordConfirmActivity. With a progress dialog up,
 * ServerApi.modifyPassword is sent the account, the verification code and the new password, along
 * with the fixed values 2 and "+86". For every result onPostExecute calls access$1800 and
 * dismisses the dialog; then on 0 it records an analytics event and calls access$1900, and
 * otherwise passes a message chosen by the result code to access$2000.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class FindPasswordConfirmSubmitTask extends
		AsyncTask<Object, Object, Integer> {
	final FindPasswordConfirmActivity activity;

	private FindPasswordConfirmSubmitTask(
			FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		ProgressDialogUtil.showProgress(activity, ResourceUtil
				.getResourceIdRaw(activity, "string",
						"com_lenovo_lsf_string_getting_captcha"));
	}

	protected final void onPostExecute(Integer result) {
		FindPasswordConfirmActivity.access$1800(activity);
		ProgressDialogUtil.dismissProgress();
		// Codes map to messages as 111 invalid account, 103 no account, 101 wrong code, 151
		// repeated request and 135 invalid parameters; any other non-zero code, for example 500,
		// falls to the generic reset-failed message.
		switch (result.intValue()) {
		case 0:
			AnalyticsHelper.trackSimpleEvent(
					"lenovoid_findPwd",
					"clk_find_pwd_r_s");
			FindPasswordConfirmActivity.access$1900(activity);
			break;

		case 111:
			FindPasswordConfirmActivity.access$2000(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_invalid_account"));
			break;

		case 103:
			FindPasswordConfirmActivity.access$2000(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_no_account"));
			break;

		case 101:
			FindPasswordConfirmActivity.access$2000(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_wrong_captcha"));
			break;

		case 151: 
			FindPasswordConfirmActivity.access$2000(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_repeated_request_failed"));
			break;

		case 135: 
			FindPasswordConfirmActivity.access$2000(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_invalid_param_request"));
			break;

		default:
			FindPasswordConfirmActivity.access$2000(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_get_back_password_failed"));
			break;
		}
	}

	protected final Integer doInBackground(Object aobj[]) {
		return ServerApi.modifyPassword(activity,
				activity.account, 2, activity.verifyCode,
				activity.newPassword, "+86");
	}

	/**
	 * The byte argument is unused; this constructor only delegates.
	 */
	FindPasswordConfirmSubmitTask(FindPasswordConfirmActivity activity,
			byte ignored) {
		this(activity);
	}
}
