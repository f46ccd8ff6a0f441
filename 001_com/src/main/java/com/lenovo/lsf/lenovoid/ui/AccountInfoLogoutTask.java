/*
 * Logs the user out in the background from the account info screen. onPreExecute shows a loading
 * dialog, doInBackground calls the logout helper for the activity's current account, and
 * onPostExecute clears the activity's portrait task, closes the dialog and finishes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class AccountInfoLogoutTask extends AsyncTask<Void, Void, Integer> {

    public final AccountInfoActivity activity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it stays null until the task is
     * executed.
     */
    public  ProgressDialog progressDialog;

    public AccountInfoLogoutTask(AccountInfoActivity activity) {

        this.activity = activity;

    }

    @Override public void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        DialogUtil.showLoadingDialog(activity.getBaseContext(), progressDialog,
                activity.getString(UssDataHelper.getResourceId(activity, "string", "lenovouser_userinfo_logouting")));
    }

    @Override
    public Integer doInBackground(Void... params) {
        Logger.info("AccountInfoActivity", "user choosed logout");
        UserAuthHelper.logout(activity, AccountInfoActivity.getCurrentAccount(activity), true);
        // The result is always 0 and onPostExecute ignores it.
        return 0;
    }

    @Override
    public void onPostExecute(Integer responseCode) {
        AccountInfoActivity.setPortraitTask(activity, null);
        try{
            // Any exception from dismissing is logged and swallowed so that finish() below is
            // still reached.
            progressDialog.dismiss();
        }catch(Exception e){
            Logger.info("AccountInfoActivity", e.toString());
        }
        activity.finish();
    }
}
