/*
 * Sends a verification code to the new account name on the third step of changing it, using the
 * cached TgtData of the current account. On success it starts the countdown, rewrites the subtitle
 * and switches to code entry; 160 reopens the captcha dialog with an UpdateAccountNameCallback2,
 * 140 shows a register error, and other results a failure dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class SendCodeTask extends AsyncTask<String, Void, Integer> {

    public String tgtData;

    public final UpdateAccountNameActivityStepThird activity;

    public SendCodeTask(UpdateAccountNameActivityStepThird stepActivity) {
        activity = stepActivity;
    }

    /**
     * The listener argument is ignored; this delegates to the one-argument constructor.
     */
    public SendCodeTask(UpdateAccountNameActivityStepThird stepActivity, SmsCodeInputListener listener) {
        this(stepActivity);
    }

    @Override
    public void onPreExecute() {
        // Read on the UI thread before the request so doInBackground can pass it along.
        tgtData = DataCache.getInstance().getUserData(activity, "TgtData", UpdateAccountNameActivityStepThird.getCurrentAccount(activity));
    }

    @Override
    public void onPostExecute(Integer result) {
        CryptoUtils.dismissLoading();
        UpdateAccountNameActivityStepThird.setSendSmsCodeTask(activity, null);
        if (result == 0) {
            // Clears the two values sent with the last request, so the next one goes without them
            // until they are set again.
            activity.savedFirst = null;
            activity.savedSecond = null;
            UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).dismissDialog();
            UpdateAccountNameActivityStepThird.getCountdownTimer(activity).start();
            UpdateAccountNameActivityStepThird.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
            // A name containing "@" gets the email template; any other name gets the SMS template
            // with the country code in front.
            if (UpdateAccountNameActivityStepThird.getNewAccountName(activity).contains("@")) {
                UpdateAccountNameActivityStepThird.getSubtitleView(activity).setText(
                        activity.getString(UssDataHelper.getResourceId(activity, "string", "verify_lenovo_email_tips")).replace("@",
                                UpdateAccountNameActivityStepThird.getNewAccountName(activity)));
            } else {
                UpdateAccountNameActivityStepThird.getSubtitleView(activity).setText(
                        activity.getString(UssDataHelper.getResourceId(activity, "string", "string_phone_sms_code")).replace("@",
                                Utility.getCountryCode() + UpdateAccountNameActivityStepThird.getNewAccountName(activity)));
            }
            UpdateAccountNameActivityStepThird.setSmsMode(activity, true);
            UpdateAccountNameActivityStepThird.getVerifyView(activity).requestEditeFocus();
        } else if (result == 160) {
            UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).refreshCaptcha();
            UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).showDialog();
            UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).setListener(new UpdateAccountNameCallback2(this));
        } else if(result == 140) {
            UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).showRegisterError(result.intValue());
        } else {
            UssDataHelper.showDialog(activity, "string_failed_get_captcha");
        }
    }

    @Override
    public Integer doInBackground(String[] params) {
        // The String params are ignored; the target is read from the activity on each run.
        return LenovoIdServerApi.getVerifyCode(activity, UpdateAccountNameActivityStepThird.getNewAccountName(activity), 4, "+86", tgtData,
                activity.savedFirst, activity.savedSecond);
    }

}
