/*
 * Relays an AuthCallback result to the IdAuthActivtySecond held by an ImgCodeCheckTask. An error
 * stores its two strings on the activity and starts the voice code task; finish clears both values
 * and dismisses the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class IdAuthResultCallback implements AuthCallback {

    public final ImgCodeCheckTask holder;

    public IdAuthResultCallback(ImgCodeCheckTask voiceCodeTask) {
        this.holder = voiceCodeTask;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // errorCode goes to the verify code and errorMsg to the sub name, and both are set before
        // startVoiceCodeTask is called.
        IdAuthActivtySecond.setVerifyCode(this.holder.activity, errorCode);
        IdAuthActivtySecond.setSubUname(this.holder.activity, errorMsg);
        IdAuthActivtySecond.startVoiceCodeTask(this.holder.activity);
    }

    @Override
    public void onFinish() {
        IdAuthActivtySecond.setVerifyCode(this.holder.activity, (String) null);
        IdAuthActivtySecond.setSubUname(this.holder.activity, (String) null);
        IdAuthActivtySecond.getDialogUtils(this.holder.activity).dismissDialog();
    }
}
