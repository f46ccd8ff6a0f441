/*
 * Requests a voice call carrying the verification code; the caller passes an image-captcha answer
 * and a picture id. onPreExecute stores the trimmed account without its country code.
 * doInBackground calls getVoiceCode with type 14. onPostExecute clears verifyTask and updates the
 * captcha dialog and the activity's views according to the integer status.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class VoiceCodeTask2 extends AsyncTask<String, Integer, Integer> {

    public final PsLoginPhoneCodeActivity activity;

    public VoiceCodeTask2(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer doInBackground(String... strings) {
        final String text_message;
        Logger.debug("PsLoginPhoneCodeActivity", "传入图形校验码");
        text_message = activity.currentAccount;

        // Both arguments are required: the captcha answer first and the picture id second.
        String imageCode = strings[0];
        String picid = strings[1];
        int typeVoice = 14;
        return LenovoIdServerApi.getVoiceCode(activity, text_message, imageCode, picid, typeVoice);
    }

    @Override
    public void onPreExecute() {
        activity.currentAccount = Utility.stripCountryCode(
                        activity.accountEdit.getText().toString().trim());
    }

    @Override
    public void onPostExecute(Integer result) {
        activity.verifyTask = null;
        Logger.debug("PsLoginPhoneCodeActivity", "voicecode:"+result);
        switch (result.intValue()) {
            // Status 1 means the call was placed. The dialog closes, the countdown starts and the
            // voice-code link is hidden.
            case 1:
                activity.imgDialogUtils.dismissDialog();
                activity.countdownTimer.start();
                activity.voiceCodeView.setVisibility(View.INVISIBLE);
                String  message_voice = activity.getString(UssDataHelper.getResourceId(activity,
                        "string", "string_phone_voice_code"));
                // Only the country code replaces @; the account is appended after the whole
                // message.
                activity.subtitleView.setText(message_voice.replace("@",
                                Utility.getCountryCode())+ activity.currentAccount);
                activity.smsMode = false;
                activity.verificationView.requestEditeFocus();
                break;
            // Status 0 switches the dialog to mode 2 with the avatartoo_often text and loads a
            // fresh captcha.
            case 0:
                activity.imgDialogUtils.dismissDialog();
                activity.imgDialogUtils.setDialogMode(2, "avatartoo_often");
                activity.imgDialogUtils.refreshCaptcha();
                break;
            // Status 20020 maps to register error 140, like 110002 in SmsCodeSendTask.
            case 20020:
                activity.imgDialogUtils.showRegisterError(140);
                break;
            // Any other status shows the voice failure text in mode 2 and loads a new captcha.
            default:
                activity.imgDialogUtils.dismissDialog();
                activity.imgDialogUtils.setDialogMode(2,  "string_voice_code_fail_msg");
                activity.imgDialogUtils.refreshCaptcha();
                break;
        }
    }

}
