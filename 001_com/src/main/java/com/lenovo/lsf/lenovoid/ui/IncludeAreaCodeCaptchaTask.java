/*
 * Fetches a verification code for the activity's current account, using the fixed arguments 2,
 * "+86" and null plus two execute strings, then routes the result. 0 opens the find-password
 * confirm step, 140, 135 and 160 each get their own dialog, and any other code reports a captcha
 * failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class IncludeAreaCodeCaptchaTask extends AsyncTask<String, Void, Integer> {
    public final IncludeAreaCodeActivity activity;

    public IncludeAreaCodeCaptchaTask(IncludeAreaCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer doInBackground(String... params) {
        return LenovoIdServerApi.getVerifyCode(activity, activity.currentAccount, 2, "+86", null, params[0], params[1]);
    }

    @Override
    public void onPostExecute(Integer result) {
        // The loading indicator is only dismissed while the activity is not finishing.
        if (!activity.isFinishing()) {
                CryptoUtils.dismissLoading();
        }

        activity.queryTask = null;

        switch (result) {
        case 0:
            activity.startFindPasswordConfirm(activity.currentAccount);
            activity.imgDialogUtils.dismissDialog();
            break;
        case 140:
            activity.imgDialogUtils.showRegisterError(result);
            break;
        case 135:
            UssDataHelper.showDialog(activity, "string_invalid_param_request");
            break;
        case 160:
            activity.imgDialogUtils.showDialog();
            // For 160 the image dialog is shown and then given an AreaCodeCallbackAdapter built on
            // this task.
            activity.imgDialogUtils.setListener(new AreaCodeCallbackAdapter(this));
            break;
        default:
            UssDataHelper.showDialog(activity, "string_failed_get_captcha");
            break;
        }
    }

}
