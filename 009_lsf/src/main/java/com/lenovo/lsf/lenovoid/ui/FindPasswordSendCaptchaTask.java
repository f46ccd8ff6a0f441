/*
 * Checks on the server, under a progress dialog, whether the account entered on
 * FindPasswordActivity exists. A result of 0 leads to startCheckAccountTask with the dialog still
 * showing; any other result dismisses the dialog and shows a message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class FindPasswordSendCaptchaTask extends
		AsyncTask<Object, Object, Integer> {
	final FindPasswordActivity activity;

	FindPasswordSendCaptchaTask(FindPasswordActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		ProgressDialogUtil.showProgress(activity, ResourceUtil
				.getResourceIdRaw(activity, "string",
						"com_lenovo_lsf_string_sending_captch"));
	}

	protected final void onPostExecute(Integer result) {
		// Cleared before the switch, so it is null on every result.
		activity.findPasswordTask = null;
		switch (result.intValue()) {
		case 0:
			// The dialog is deliberately not dismissed on this path, unlike the error branches.
			activity.startCheckAccountTask();
			break;

		// 103 gets the no-account message; any other non-zero code gets the generic error21
		// message.
		case 103:
			ProgressDialogUtil.dismissProgress();
			activity.showMessage(
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_string_no_account"));
			break;

		default:
			ProgressDialogUtil.dismissProgress();
			activity.showMessage(
					ResourceUtil.getResourceIdRaw(activity, "string",
							"com_lenovo_lsf_lenovouser_login_error21"));
			break;
		}
	}

	/**
	 * Passes the trimmed account that the click checked.
	 */
	protected final Integer doInBackground(Object aobj[]) {
		return ServerApi.isAccountExist(activity, activity.account);
	}

	FindPasswordSendCaptchaTask(FindPasswordActivity activity, byte ignored) {
		this(activity);
	}
}
