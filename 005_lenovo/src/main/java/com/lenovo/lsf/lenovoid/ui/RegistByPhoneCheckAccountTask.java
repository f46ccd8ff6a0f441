/*
 * Checks in the background whether the typed phone number is still free to use as an account. The
 * register button is disabled and isRunningTask is set during the check. If the number is free,
 * the activity goes on to getVerifyCode; otherwise the button is re-enabled and an error message
 * is shown.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class RegistByPhoneCheckAccountTask extends AsyncTask<Void, Void, Boolean> {
	final RegistByPhoneActivity activity;

	RegistByPhoneCheckAccountTask(RegistByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The field text is sent as typed, without trimming.
		String phoneNumber = activity.phoneEText.getText().toString();
		Boolean ret = AccountApi.isAccountAvailable(activity, phoneNumber);
		return ret;
	}

	@Override
	protected void onPreExecute() {
		if (activity.registBtn != null) {
			activity.registBtn.setEnabled(false);
		}
		activity.isRunningTask = true;
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean isCanUse) {
		// Cleared so a new check can be started.
		activity.checkIsCanUseTask = null;
		if (!isCanUse) {
			if (activity.registBtn != null) {
				activity.registBtn.setEnabled(true);
			}
			activity.errorMessage
					.setText(ResourceProxy.getResource(activity,
							"string", "com_lenovo_lsf_error_uss_0104"));
		} else {
			activity.getVerifyCode();
		}
		activity.isRunningTask = false;
	}
}
