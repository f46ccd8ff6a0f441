/*
 * Requests a verification code for the password-reset account in the background and updates
 * FindPasswordConfirmActivity with the outcome. doInBackground passes its two string params to
 * getVerifyCode along with the account and "+86". onPostExecute dismisses loading, clears the
 * activity's captcha task reference and switches on the returned code. 0 starts the resend timer
 * and shows where the code was sent, 160 opens the image captcha dialog with a callback tied to
 * this task, and other codes show error dialogs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Requests the verification code for finding the password and updates the confirm page.
 */

public class FindPasswordCaptchaTask extends AsyncTask<String, Integer, Integer> {
    public final FindPasswordConfirmActivity activity;

    public FindPasswordCaptchaTask(FindPasswordConfirmActivity act) {
        this.activity = act;
    }

    @Override
    public Integer doInBackground(String... params1) {
        // Needs at least two params; params1[0] and params1[1] become the last two arguments.
        return LenovoIdServerApi.getVerifyCode(activity, FindPasswordConfirmActivity.getCurrentAccount(activity),
                2, "+86", null, params1[0], params1[1]);
    }

    @Override
    public void onPostExecute(Integer result) {
        // Skips dismissing the loading indicator once the activity is already finishing.
        if (!activity.isFinishing()) {
            CryptoUtils.dismissLoading();
        }
        FindPasswordConfirmActivity.setCaptchaTask(activity, null);
        switch (result) {
            case 0:
                FindPasswordConfirmActivity.getSendCodeTimer(activity).start();
                activity.mImgDialogUtils.dismissDialog();
                FindPasswordConfirmActivity.getVoiceView(activity).setVisibility(View.INVISIBLE);
                // The "@" placeholder in the tip string is replaced by the account. An email is
                // inserted as it is; a phone number is prefixed with the country code, so "+86"
                // and "123" give "+86123".
                if (!TextUtils.isEmpty(FindPasswordConfirmActivity.getCurrentAccount(activity))) {
                    if (FindPasswordConfirmActivity.getCurrentAccount(activity).contains("@")) {
                        activity.mResendView.setText(
                                activity.getString(UssDataHelper.getResourceId(activity, "string",
                                        "verify_lenovo_email_tips")).replace("@",
                                        FindPasswordConfirmActivity.getCurrentAccount(activity)));
                    } else {
                        activity.mResendView.setText(
                                activity.getString(
                                        UssDataHelper.getResourceId(activity, "string",
                                                "string_phone_sms_code")).replace(
                                        "@",
                                        Utility.getCountryCode() + FindPasswordConfirmActivity.getCurrentAccount(activity)));
                    }
                }
                FindPasswordConfirmActivity.setUseSms(activity, true);
                FindPasswordConfirmActivity.getVerifyView(activity).requestEditeFocus();
                break;
            case 135:
                // Returns straight away; nothing follows the switch, so this acts the same as
                // break.
                UssDataHelper.showDialog(activity, UssDataHelper.getResourceIdRaw(activity, "string",
                        "com_lenovo_lsf_string_invalid_param_request"));
                return;
            case 140:
                activity.mImgDialogUtils.showRegisterError(result);
                break;
            case 160:
                activity.mImgDialogUtils.showDialog();
                // The listener is set after the dialog is shown and holds this task, so the
                // captcha outcome can reach it.
                activity.mImgDialogUtils.setListener(new ConfirmPasswordCallback(this));
                break;
            default:
                UssDataHelper.showDialog(activity, UssDataHelper.getResourceIdRaw(activity, "string",
                        "com_lenovo_lsf_string_failed_get_captcha"));
        }

    }
}
