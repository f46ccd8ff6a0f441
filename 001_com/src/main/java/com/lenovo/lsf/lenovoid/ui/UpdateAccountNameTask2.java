/*
 * Checks in the background whether the trimmed name typed into the activity is free. Code 103
 * hands over to the activity's check task and leaves the progress dialog showing; any other code
 * dismisses and drops that dialog, then shows the name-exists message for 0, the wrong-pattern
 * message for 100, or a generic login error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

public class UpdateAccountNameTask2 extends AsyncTask<Void, Void, Integer> {

	public final UpdateAccountNameActivityStepSecond activity;

	public String accountName;

	public UpdateAccountNameTask2(UpdateAccountNameActivityStepSecond context) {
		this.activity = context;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// Read on the UI thread and trimmed, so leading or trailing spaces are not sent as part of
		// the name.
		accountName = UpdateAccountNameActivityStepSecond.getInputField(activity)
				.getText().toString().trim();
	}

	@Override
	public Integer doInBackground(Void... params) {
		return LenovoIdServerApi.isAccountExist(activity, accountName);
	}

	@Override
	public void onPostExecute(Integer result) {
		// The task reference is cleared before branching, so another check may start.
		UpdateAccountNameActivityStepSecond.setCaptchaTask(activity, null);
		if (result.intValue() == 103) {
			UpdateAccountNameActivityStepSecond.startCheckTask(activity);
		} else {
			UpdateAccountNameActivityStepSecond.getProgressDialog(activity).dismiss();
			UpdateAccountNameActivityStepSecond.setProgressDialog(activity, null);
			if (result.intValue() == 0) { // account already exists
				UssDataHelper.showDialog(activity,
						"string_username_has_exist");

			} else if (result.intValue() == 100) {
				UssDataHelper.showDialog(activity,
						"string_account_pattern_is_wrong");
			} else { // maybe no network or server failed, show error
						// message.
				UssDataHelper.showDialog(activity,
						"lenovouser_login_error23");
			}
		}
	}
}
