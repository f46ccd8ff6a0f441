/*
 * Logs the user out of the account info activity's current account on a background thread. A
 * progress dialog is shown first and the helper logout runs in the background. Afterwards the
 * dialog is dismissed, the activity finishes and its pendingTask field is cleared.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.Logger;

final class LogoutTask extends AsyncTask {
    private LogoutTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte parameter is unused and serves only as a package-visible way to reach the private
     * constructor.
     */
    LogoutTask(AccountInfoActivity activity, byte ignored) {
    	this(activity);
    }
    
    private ProgressDialog progressDialog;
    
    final AccountInfoActivity activity;

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        DialogUtil.showProgressDialog(activity.getBaseContext(), 
        		progressDialog,
        		activity.getString(activity.
                        getStringRes("lenovouser_userinfo_logouting")));
    }

    @Override
    protected final void onPostExecute(Object taskResult) {
        try {
            // Any exception from dismiss is logged and swallowed, so the activity is still
            // finished and pendingTask is still cleared.
            progressDialog.dismiss();
        } catch (Exception e) {
            Logger.debug("AccountInfoActivity", e.toString());
        }
        activity.finish();
        activity.pendingTask = null;
    }
    
    @Override
	protected final Object doInBackground(Object[] params) {
		Logger.debug("AccountInfoActivity", 
				"user choosed logout");
		return NormalSingleUserAuthHelper.logout(activity, 
				activity.curAccountName, true);
	}
}
