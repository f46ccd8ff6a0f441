/*
 * Requests a voice verification call for phone registration and updates the second step's screen
 * from the integer result. The number is taken on the UI thread with its country code stripped,
 * and the two caller arguments go with it to getVoiceCode. onPostExecute clears the activity's
 * task reference before branching. Unlike the SMS tasks, success here is 1, and 0 is one of the
 * failure outcomes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class VoiceCodeTask4 extends AsyncTask<String, Integer, Integer> {

    public final RegistByPhoneActivitySecondStep activity;

    public String phoneNumber;

    public VoiceCodeTask4(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        activity = registByPhoneActivitySecondStep;
    }

    @Override
    public void onPreExecute() {
        // Read here on the UI thread, with stripCountryCode applied to the trimmed text.
        phoneNumber =
                Utility.stripCountryCode(RegistByPhoneActivitySecondStep.getAccountEdit(activity).getText()
                .toString().trim());
    }

    @Override
    public Integer doInBackground(String... s) {
        return Integer.valueOf(LenovoIdServerApi.getVoiceCode(activity, phoneNumber, s[0], s[1], 1));
    }

    @Override
    public void onPostExecute(Integer integer) {
        RegistByPhoneActivitySecondStep.setSmsCodeTask(activity, null);
        Logger.info("RegistByPhoneActivity", (new StringBuilder()).append("voicecode:").append(integer)
                .toString());
        switch (integer.intValue()) {
            case 1:
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).dismissDialog();
                ((CountDownTimer) RegistByPhoneActivitySecondStep.getCountDownTimer(activity)).start();
                RegistByPhoneActivitySecondStep.getVoiceCodeText(activity).setVisibility(View.INVISIBLE);
                // Without a current account the subtitle keeps its previous text.
                if (RegistByPhoneActivitySecondStep.getCurrentAccount(activity) != null) {
                    RegistByPhoneActivitySecondStep.getSubtitleText(activity).setText(
                            ((String) activity.getString(
                                    UssDataHelper.getResourceId(activity, "string", "string_phone_voice_code"))).replace(
                                    "@",
                                    (new StringBuilder()).append(Utility.getCountryCode())
                                            .append(RegistByPhoneActivitySecondStep.getCurrentAccount(activity)).toString()));
                }
                // Set to false here, whereas the SMS success path in the binding screen sets its
                // mode to true.
                RegistByPhoneActivitySecondStep.setSmsCodeMode(activity, false);
                RegistByPhoneActivitySecondStep.getVerifyCodeView(activity).requestEditeFocus();
                break;
            case 20020:
                // 20020 is shown through the same register-error display that other tasks use for
                // a 140 result.
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).showRegisterError(140);
                break;
            case 0:
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).dismissDialog();
                // Each failure branch dismisses the dialog before switching it to mode 2 and
                // showing it again, so it reopens with the chosen message key.
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).setDialogMode(2, "avatartoo_often");
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).showDialog();
                break;
            default:
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).dismissDialog();
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).setDialogMode(2, "string_voice_code_fail_msg");
                RegistByPhoneActivitySecondStep.getImgDialogUtils(activity).showDialog();
                break;
        }
    }

}
