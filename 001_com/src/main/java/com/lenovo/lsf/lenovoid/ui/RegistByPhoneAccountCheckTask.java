/*
 * Checks whether the phone number on the registration screen already has an account, then either
 * requests a verify code or shows a toast. The number is read in onPreExecute, the server query
 * runs in doInBackground, and onPostExecute first clears the activity's register task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

public class RegistByPhoneAccountCheckTask extends AsyncTask<Void, Void, Integer> {

    public final RegistByPhoneActivity activity;
    public String accountName;

    public RegistByPhoneAccountCheckTask(RegistByPhoneActivity activity) {

        this.activity = activity;

    }

    @Override public void onPreExecute() {
        super.onPreExecute();
        // Read before the background step, since views are touched only on the UI thread.
        accountName = RegistByPhoneActivity.getPhoneEdit(activity).getText().toString().trim();
    }

    @Override
    public Integer doInBackground(Void... params) {
        return LenovoIdServerApi.isAccountExist(activity, accountName);
    }

    @Override
    public void onPostExecute(Integer responseCode) {
        RegistByPhoneActivity.setRegisterTask(activity, null);
        // 103 proceeds to the verify code request, 0 shows the already-used toast, and 100 or any
        // other code shows the wrong pattern toast.
        if (responseCode == 103) {
            RegistByPhoneActivity.requestVerifyCode(activity);
        } else if (responseCode == 0) {
            UssDataHelper.showToast(activity, UssDataHelper.getResourceId(
                    activity, "string", "regist_used"));
        } else if (responseCode == 100) {
            UssDataHelper.showToast(activity, UssDataHelper.getResourceId(
                    activity,"string", "string_account_pattern_is_wrong"));
        } else {
            UssDataHelper.showToast(activity, UssDataHelper.getResourceId(
                    activity, "string", "string_account_pattern_is_wrong"));
        }
    }
}
