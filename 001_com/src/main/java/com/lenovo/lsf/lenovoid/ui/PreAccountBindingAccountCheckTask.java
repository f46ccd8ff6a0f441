/*
 * Asks the server in the background whether the activity's account exists, then branches on the
 * integer code on the UI thread: 103 opens registration when the account contains "@" and starts
 * the activity's load task otherwise, while 0, 100 and any other code each show an error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

public class PreAccountBindingAccountCheckTask extends
    AsyncTask<Void, Void, Integer> {

	public final PreAccountBindingActivity activity;

	public PreAccountBindingAccountCheckTask(PreAccountBindingActivity activity) {

		this.activity = activity;
	}


	@Override
	public void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	public Integer doInBackground(Void... voids) {

		return LenovoIdServerApi.isAccountExist(activity,
		    PreAccountBindingActivity.getAccount(activity));
	}

	@Override
	public void onPostExecute(Integer result) {

		// Clears the activity's reference to this task first, so a new check can start whatever
		// branch follows.
		PreAccountBindingActivity.setBindTask(activity, null);
		// account not registered yet
		if (result.intValue() == 103) {
			if (PreAccountBindingActivity.getAccount(
					activity).contains("@"))
				PreAccountBindingActivity.startRegistActivity(activity);
			else {
				PreAccountBindingActivity.startLoadTask(activity);
			}
		} else if (result.intValue() == 0) {
			UssDataHelper.showDialog(activity,
			    UssDataHelper.getResourceId(activity, "string",
			        "thirdbind_registed"));
		} else if (result.intValue() == 100) {
			UssDataHelper.showDialog(activity,
			    UssDataHelper.getResourceId(activity, "string",
			        "string_account_pattern_is_wrong"));
		} else {
			// Codes other than 103, 0 and 100 reuse the same string as 100.
			UssDataHelper.showDialog(activity,
			    UssDataHelper.getResourceId(activity, "string",
			        "string_account_pattern_is_wrong"));
			// maybe no network or server failed, show error message.
		}
	}
}
