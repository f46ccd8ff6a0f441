/*
 * Asks the server again for a verification code for the account on FindPasswordConfirmActivity,
 * under a progress dialog. Whatever the result, onPostExecute calls access$1200, dismisses the
 * dialog, refreshes the title and re-registers the SMS listener if one exists; only a non-zero
 * result adds a message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class FindPasswordConfirmCaptchaTask extends
		AsyncTask<Object, Object, Integer> {
	final FindPasswordConfirmActivity activity;

	private FindPasswordConfirmCaptchaTask(
			FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		ProgressDialogUtil.showProgress(activity, ResourceUtil
				.getResourceIdRaw(activity, "string", "com_lenovo_lsf_string_getting_captcha"));
	}

	protected final void onPostExecute(Integer result) {
		FindPasswordConfirmActivity.access$1200(activity);
		ProgressDialogUtil.dismissProgress();
		activity.updateTitle();
		// smsListener may be null, so it is checked before register is called.
		if (activity.smsListener != null) {
			activity.smsListener.register();
		}
		// 0 needs no message; 135 reports an invalid request and every other code a failure to get
		// the code.
		switch (result.intValue()) {
		case 0:
			break;

		case 135:
			FindPasswordConfirmActivity.access$1500(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_invalid_param_request"));
			break;

		default:
			FindPasswordConfirmActivity.access$1500(
					activity,
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_failed_get_captcha"));
			break;
		}
	}

	protected final Integer doInBackground(Object aobj[]) {
		return ServerApi.getVerifyCode(activity,
				activity.account, 2, "+86", null);
	}

	FindPasswordConfirmCaptchaTask(FindPasswordConfirmActivity activity,
			byte ignored) {
		this(activity);
	}
}
