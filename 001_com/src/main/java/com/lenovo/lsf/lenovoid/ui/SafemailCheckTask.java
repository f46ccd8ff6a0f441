/*
 * Checks whether the account name given to execute exists before a captcha is sent on the safe
 * mail or phone binding screen. The loading indicator shown first stays up on response 103 while
 * the captcha task starts. Any other response dismisses it and shows a dialog. The activity's
 * verify task is cleared in both cases.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class SafemailCheckTask extends AsyncTask<String, Void, Integer> {

    public final SetSafemailOrBindPhoneNumActivity activity;

    public SafemailCheckTask(SetSafemailOrBindPhoneNumActivity activity) {

        this.activity = activity;

    }

    @Override public void onPreExecute() {
        CryptoUtils.showLoading(activity, UssDataHelper.getResourceId(activity,"string",
                        "string_sending_captch"));
    }

    @Override
    public Integer doInBackground(String... accountName) {
        // Only the first argument is read, so execute needs at least one name.
        return LenovoIdServerApi.isAccountExist(activity, accountName[0]);
    }

    @Override
    public void onPostExecute(Integer responseCode) {
        SetSafemailOrBindPhoneNumActivity.setVerifyTask(activity, null);
        // For example, 0 shows the name-exists dialog, 100 the wrong pattern dialog, and any other
        // code lenovouser_login_error23.
        if (responseCode == 103) {
            SetSafemailOrBindPhoneNumActivity.startCaptchaTask(activity);
        } else {
            CryptoUtils.dismissLoading();
            if (responseCode == 0) {
                UssDataHelper.showDialog(activity, "string_username_has_exist");
            } else if (responseCode == 100) {
                UssDataHelper.showDialog(activity, "string_account_pattern_is_wrong");
            } else {
                UssDataHelper.showDialog(activity, "lenovouser_login_error23");
            }
        }
    }
}
