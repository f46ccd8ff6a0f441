/*
 * Submits a password reset for FindPasswordFinalActivity. onPreExecute stores the password field's
 * text in the activity and shows a loading indicator. doInBackground calls
 * LenovoIdServerApi.modifyPassword with the account, captcha and that text. onPostExecute clears
 * the submit-task slot, closes the dialogs and branches on the returned integer code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class FindPasswordRequestTask extends AsyncTask {
    public final FindPasswordFinalActivity activity;

    public FindPasswordRequestTask(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPreExecute() {
        // The text is read here on the UI thread and kept in the activity, so doInBackground uses
        // the stored value instead of touching the view.
        FindPasswordFinalActivity.setAccount(activity, FindPasswordFinalActivity.getPasswordInput(activity).getText().toString());
        CryptoUtils.showLoading(activity, activity.getStringResId("realname_authing"));
    }
    public Object doInBackground(Object[] params) {
        return LenovoIdServerApi.modifyPassword(activity, FindPasswordFinalActivity.getCurrentAccount(activity), 2,
                FindPasswordFinalActivity.getCaptcha(activity), FindPasswordFinalActivity.getAccount(activity),"+86");
    }

    public void onPostExecute(Object resultObject) {
        Integer result = (Integer) resultObject;
        // Clearing the slot lets a new submit start once this one has reported.
        FindPasswordFinalActivity.setSubmitTask(activity, null);
        CryptoUtils.dismissLoading();
        FindPasswordFinalActivity.getProgressDialog(activity).dismiss();
        int date = result;
        // 0 is success. A binding flow returns result 3 with the credentials at once; otherwise
        // startLoginTask logs in with the new password.
        if (date == 0) {
            if (FindPasswordFinalActivity.isBinding(activity)) {
                Intent intent = new Intent();
                intent.putExtra("UserName", FindPasswordFinalActivity.getCurrentAccount(activity));
                intent.putExtra("Password", FindPasswordFinalActivity.getAccount(activity));
                activity.setResult(3, intent);
                activity.finish();
            } else {
                FindPasswordFinalActivity.startLoginTask(activity);
            }
        } else if (date == 103) {
            // Codes 103, 111, 135 and 151 each show their own message. 140 alone ends the
            // activity, returning result 140 with the new password under "pwd".
            FindPasswordFinalActivity.showToast(activity, UssDataHelper.getResourceIdRaw(activity, "string",
                    "com_lenovo_lsf_string_no_account"));
        } else if (date == 140) {
            ((AccountAuthenticatorActivity) activity).setResult(140,
                    new Intent().putExtra("pwd", FindPasswordFinalActivity.getAccount(activity)));
            ((AccountAuthenticatorActivity) activity).finish();
        } else if (date == 111) {
            FindPasswordFinalActivity.showToast(activity, UssDataHelper.getResourceIdRaw(activity, "string",
                    "com_lenovo_lsf_string_invalid_account"));
        } else if (date == 135) {
            FindPasswordFinalActivity.showToast(activity, UssDataHelper.getResourceIdRaw(activity, "string",
                    "com_lenovo_lsf_string_invalid_param_request"));
        } else if (date == 151) {
            FindPasswordFinalActivity.showToast(activity, UssDataHelper.getResourceIdRaw(activity, "string",
                    "com_lenovo_lsf_string_repeated_request_failed"));
        } else {
            // Any code not matched above gets the generic find-password failure message.
            FindPasswordFinalActivity.showToast(activity, UssDataHelper.getResourceIdRaw(activity, "string",
                    "com_lenovo_lsf_string_get_back_password_failed"));
        }
    }
}
