/*
 * Requests a voice verification code for the new account name on the third step of the account
 * name update, then updates the screen from the returned code. doInBackground passes its two
 * string arguments, the name and the constant 4 to the server call. onPostExecute clears the
 * activity's voice code task and branches on the result, driving the image dialog, the countdown
 * timer and the subtitle.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class VoiceCodeTask extends AsyncTask<String, Void, Integer>{
    public final UpdateAccountNameActivityStepThird activity;

    public VoiceCodeTask(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Integer doInBackground(String... params) {
        // params[0] and params[1] are passed through in order, so execute needs at least two
        // strings.
        return LenovoIdServerApi.getVoiceCode(activity,
                UpdateAccountNameActivityStepThird.getNewAccountName(activity), params[0], params[1], 4);
    }

    @Override
    public void onPostExecute(Integer result) {
        UpdateAccountNameActivityStepThird.setVoiceCodeTask(activity, null);
        Logger.debug("UpdateAccountNameActivityStepThird", "voicecode:"+result);
        switch (result) {
            // On 1 the dialog closes, the countdown starts, the voice code view hides, SMS mode is
            // turned off and focus moves to the code input.
            case 1:
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).dismissDialog();
                UpdateAccountNameActivityStepThird.getCountdownTimer(activity).start();
                UpdateAccountNameActivityStepThird.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
                // The @ in the string resource is replaced by the country code followed directly
                // by the new account name, with no separator between them.
                UpdateAccountNameActivityStepThird.getSubtitleView(activity).setText(activity.getString(
                        UssDataHelper.getResourceId(activity, "string", "string_phone_voice_code")).replace(
                        "@", Utility.getCountryCode() + UpdateAccountNameActivityStepThird.getNewAccountName(activity)));
                UpdateAccountNameActivityStepThird.setSmsMode(activity, false);
                UpdateAccountNameActivityStepThird.getVerifyView(activity).requestEditeFocus();
                break;
            // On 0 the dialog is dismissed, reset to mode 2 with the avatartoo_often message and
            // shown again, in that order.
            case 0:
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).dismissDialog();
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).setDialogMode(2,"avatartoo_often");
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).showDialog();
                break;
            // 20020 only calls showRegisterError(140) and does not dismiss the dialog first.
            case 20020:
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).showRegisterError(140);
                break;
            // Any other code repeats the dismiss, set-mode-2 and show sequence with the voice code
            // failure message.
            default:
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).dismissDialog();
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).setDialogMode(2
                        , "string_voice_code_fail_msg");
                UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).showDialog();
                break;
        }
    }
}
