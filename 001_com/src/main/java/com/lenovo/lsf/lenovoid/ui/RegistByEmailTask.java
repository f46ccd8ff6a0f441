/*
 * Checks in the background whether the email typed in RegistByEmailActivity already exists. Code
 * 103 moves on to the email captcha task, code 0 shows the error_uss_0104 toast, and 100 or any
 * other code shows the account pattern toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class RegistByEmailTask extends AsyncTask<Void, Void, Integer> {

    public String account;
    public final RegistByEmailActivity activity;

    public RegistByEmailTask(RegistByEmailActivity registByEmailActivity) {
        this.activity = registByEmailActivity;
    }

    // The extra argument only selects this overload; it is not used.
    @Override
    public void onPreExecute() {
        // The account is read and trimmed on the UI thread before the background step, which then
        // uses only this field.
        this.account = RegistByEmailActivity.getAccountInput(this.activity).getText().toString().trim();
    }

    public void onPostExecute(Integer ret) {
        // Clearing the task reference first lets a later request start a new check, whatever code
        // came back.
        RegistByEmailActivity.setRegisterTask(this.activity, (RegistByEmailTask) null);
        Logger.debug("RegistByEmailActivity", ret + "");
        switch (ret.intValue()) {
            case 0:
                UssDataHelper.showToast(this.activity, "error_uss_0104");
                return;
            case 100:
                UssDataHelper.showToast(this.activity, "string_account_pattern_is_wrong");
                return;
            case 103:
                RegistByEmailActivity.startEmailCaptchaTask(this.activity);
                return;
            default:
                UssDataHelper.showToast(this.activity, "string_account_pattern_is_wrong");
                return;
        }
    }

    public Integer doInBackground(Void... voids) {
        return LenovoIdServerApi.isAccountExist(this.activity, this.account);
    }
}
