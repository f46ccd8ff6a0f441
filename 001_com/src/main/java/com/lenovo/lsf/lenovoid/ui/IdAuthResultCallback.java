package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

/**
 * Result of the image check before requesting a voice code: an error resubmits, finish clears the
 * error and closes the dialog.
 */
public class IdAuthResultCallback implements AuthCallback {

    public final VoiceCodeTask holder;

    public IdAuthResultCallback(VoiceCodeTask voiceCodeTask) {
        this.holder = voiceCodeTask;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        IdAuthActivtySecond.setErrorCode(this.holder.activity, errorCode);
        IdAuthActivtySecond.setErrorMsg(this.holder.activity, errorMsg);
        // The error is stored before resubmitting so the next request can send it.
        IdAuthActivtySecond.submitAuth(this.holder.activity);
    }

    @Override
    public void onFinish() {
        IdAuthActivtySecond.setErrorCode(this.holder.activity, (String) null);
        IdAuthActivtySecond.setErrorMsg(this.holder.activity, (String) null);
        IdAuthActivtySecond.getImgDialogUtils(this.holder.activity).dismiss();
    }
}
