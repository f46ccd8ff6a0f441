/*
 * Listens to the image dialog on the phone code login screen: the error callback logs both
 * returned values and starts the verify task with them, and finishing only closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class VoiceCodeCallback implements AuthCallback {

    public final PsLoginPhoneCodeActivity activity;

    public VoiceCodeCallback(PsLoginPhoneCodeActivity phoneCodeActivity) {
        activity = phoneCodeActivity;
    }

    @Override
    public void onError(String phoneOrMail, String secondaryTarget) {
        Logger.logInfo("PsLoginPhoneCodeActivity", "语音动态码获取回调:" + phoneOrMail + "---" + secondaryTarget);
        PsLoginPhoneCodeActivity.startVerifyTask(activity, phoneOrMail, secondaryTarget);
    }

    @Override
    public void onFinish() {
        activity.imgDialogUtils.dismissDialog();
    }
}
