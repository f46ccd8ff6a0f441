/*
 * Calls loginByQRState with the flag "y" for the scanned code in the background and ends the
 * confirm flow on the UI thread. A result of 0 sets result 12, reports a successful authentication
 * to LoginCallbacks and closes the screen, which in turn closes the scanner. Any other value shows
 * an error dialog whose WebLoginConfirmCallback closes the screen later.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

public class ConfirmLoginTask extends AsyncTask<Void, Void, Integer> {
	public final String userName;
	public final WebLoginConfirmActivity activity;

	public ConfirmLoginTask(WebLoginConfirmActivity activity,
			String userName) {
		this.activity = activity;
		this.userName = userName;
	}

	@Override
	public Integer doInBackground(Void... params) {
		return LenovoIdServerApi.loginByQRState(activity,activity.qrCodeValue,
				userName, "y");
	}

	@Override
	public void onPostExecute(Integer result) {
		if (result != 0) {
            DialogUtil.showPersistentDialog(activity, null,
                    WebLoginConfirmActivity.getStringResource(activity, "lenovouser_login_error21"), null,
                    UssDataHelper.getResourceId(activity, "string", "lenovouser_btn_ok"),
                    -1, false, new WebLoginConfirmCallback(ConfirmLoginTask.this), false,true);
		} else {
			activity.setResult(12);
			LoginCallbacks.getInstance().notifyAuthenFinished(true, null);
			activity.finish();
		}
	}
}
