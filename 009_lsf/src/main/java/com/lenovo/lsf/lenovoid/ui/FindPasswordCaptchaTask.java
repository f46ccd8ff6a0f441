/*
 * Requests a verification code for the account held by FindPasswordActivity and, when the server
 * returns 0, opens the confirm screen for that account. It shows no progress dialog of its own;
 * onPostExecute dismisses whatever one is showing unless the activity is finishing, and clears
 * activity.checkAccountTask on every result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class FindPasswordCaptchaTask extends
		AsyncTask<Object, Object, Integer> {
	final FindPasswordActivity activity;

	FindPasswordCaptchaTask(FindPasswordActivity activity) {
		this.activity = activity;
	}

	protected final void onPostExecute(Integer result) {
		if (!activity.isFinishing())
			ProgressDialogUtil.dismissProgress();
		activity.checkAccountTask = null;
		// 135 gets the invalid-request message; any other non-zero result is reported as a failure
		// to get the code.
		switch (result.intValue()) {
		case 0:
			activity.startConfirmActivity(activity.account);
			break;

		case 135:
			activity.showMessage(ResourceUtil.getResourceIdRaw(activity,
							"string",
							"com_lenovo_lsf_string_invalid_param_request"));
			break;

		default:
			activity.showMessage(
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_failed_get_captcha"));
			break;
		}
	}

	protected final Integer doInBackground(Object aobj[]) {
		// The account is sent together with the fixed arguments 2, "+86" and null.
		return ServerApi.getVerifyCode(activity,
				activity.account, 2, "+86", null);
	}

	FindPasswordCaptchaTask(FindPasswordActivity activity, byte ignored) {
		this(activity);
	}
}
