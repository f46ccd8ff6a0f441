/*
 * Asks the server in the background whether the typed account can be recovered, then routes the
 * integer result. The next button is disabled while it runs. Result 0 moves on to the captcha
 * request, which leaves the button disabled until that task finishes. 100, 103 and every other
 * code re-enable the button and show a matching error tip.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class FindPasswordCheckAccountTask extends AsyncTask<Void, Void, Integer> {
	final FindPasswordActivity activity;

	FindPasswordCheckAccountTask(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Reads the field trimmed, like the trimmed copy the activity keeps in
		// account.
		String account = activity.et_findpwd_account.getText().toString().trim();
		return AccountApi.checkAccount(activity, account);
	}

	@Override
	protected void onPreExecute() {
		activity.btn_findpwd_next.setEnabled(false);
	}

	@Override
	protected void onPostExecute(Integer checkRet) {
		// Cleared first so checkAccountValidate can start a new check.
		activity.checkIsCanUseTask = null;
		int checkAccountResult = checkRet;
		switch (checkAccountResult) {
		case 0:
			activity.getCaptchaMessageFromServer();
			break;
		case 100:
			activity.btn_findpwd_next.setEnabled(true);
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_account_pattern_is_wrong"));
			break;
		case 103:
			activity.btn_findpwd_next.setEnabled(true);
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_string_no_account"));
			break;
		default:
			activity.btn_findpwd_next.setEnabled(true);
			activity.showErrorTip(ResourceProxy.getResource(
					activity, "string",
					"com_lenovo_lsf_lenovouser_login_error21"));
			break;
		}
	}
}
