/*
 * Requests a verification code for the activity's account in the background and handles the reply
 * on the UI thread. Before the request the TGT for the current account name is read from
 * DataCache, and the activity's stored task result and message go out with it. Code 0 clears those
 * two, dismisses the image dialog and opens registration; 140 shows a register error; 160 shows
 * the image dialog and sets a PreAccountBindingCallback built from this task; any other code is
 * shown in a toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class PreAccountBindingSmsTask extends
    AsyncTask<String, Void, Integer> {
	public final PreAccountBindingActivity activity;

	/**
	 * Read in onPreExecute on the UI thread and then used by doInBackground.
	 */
	public String tgt;

	public PreAccountBindingSmsTask(PreAccountBindingActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onPreExecute() {

		tgt = DataCache.getInstance().getUserData(activity, "TgtData",
		    PreAccountBindingActivity.getCurAccountName(activity));
	}

	@Override
	public Integer doInBackground(String... params) {

		return LenovoIdServerApi.getVerifyCode(activity,
		    PreAccountBindingActivity.getAccount(activity),
		    12, "+86", tgt,
		    PreAccountBindingActivity.getTaskResult(activity), PreAccountBindingActivity.getTaskMessage(activity));
	}

	@Override
	public void onPostExecute(Integer result) {

		PreAccountBindingActivity.setInitTask(activity, null);
		Logger.info("RealnameAuthActivity", "checkImgCode result:" + result);
		if (result.intValue() == 0) {
			PreAccountBindingActivity.setTaskResult(activity, null);
			PreAccountBindingActivity.setTaskMessage(activity, null);
			PreAccountBindingActivity.getImgDialogUtils(activity).dismissDialog();
			PreAccountBindingActivity.startRegistActivity(activity);
		} else if (result.intValue() == 140) {
			PreAccountBindingActivity.getImgDialogUtils(activity).showRegisterError(140);
		} else if (result.intValue() == 160) {
			PreAccountBindingActivity.getImgDialogUtils(activity).showDialog();
			PreAccountBindingActivity.getImgDialogUtils(activity).setListener(new PreAccountBindingCallback(this));
		} else {
			Toast.makeText(activity, "" + result, Toast.LENGTH_SHORT).show();
		}

	}
}
