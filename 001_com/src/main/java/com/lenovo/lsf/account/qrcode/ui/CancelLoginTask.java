/*
 * Calls loginByQRState with the flag "n" for the scanned code in the background and ends the
 * confirm flow on the UI thread. A result of 0 sets result 13, reports an unsuccessful
 * authentication with code USS-C0257 and closes the screen, which in turn closes the scanner. Any
 * other value shows an error dialog whose WebLoginCancelCallback closes the screen later.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

public class CancelLoginTask extends AsyncTask<Void, Void, Integer> {
	
	public final String userName;
	
	public final WebLoginConfirmActivity activity;

	public CancelLoginTask(WebLoginConfirmActivity activity, String userName) {
		this.activity = activity;
		this.userName = userName;
	}

	@Override
	public Integer doInBackground(Void... params) {
		return LenovoIdServerApi.loginByQRState(activity,activity.qrCodeValue, userName, "n");
	}

	@Override
	public void onPostExecute(Integer result) {
		if (result != 0) {
            DialogUtil.showPersistentDialog(activity, null, WebLoginConfirmActivity.getStringResourceByKey(activity, "error_login_failed"), null,
                    UssDataHelper.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false, new WebLoginCancelCallback(CancelLoginTask.this),
                    false, true);
		} else {
			activity.setResult(13);
			LoginCallbacks.getInstance().notifyAuthenFinished(false, "USS-C0257");
			activity.finish();
		}
	}
}
