/*
 * Passes AuthCallback results to the RegistByEmailActivity held by an EmailCaptchaTask. An error
 * stores errorCode as the account and errorInfo as the verify code, then starts the email captcha
 * task; finish clears both and closes the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class RegistByEmailResultCallback implements AuthCallback {

    public final EmailCaptchaTask holder;

    public RegistByEmailResultCallback(EmailCaptchaTask emailCaptchaTask) {
        this.holder = emailCaptchaTask;
    }

    @Override
    public void onError(String errorCode, String errorInfo) {
        // Both values are set before startEmailCaptchaTask is called.
        RegistByEmailActivity.setAccount(this.holder.activity, errorCode);
        RegistByEmailActivity.setVerifyCode(this.holder.activity, errorInfo);
        RegistByEmailActivity.startEmailCaptchaTask(this.holder.activity);
    }

    @Override
    public void onFinish() {
        RegistByEmailActivity.setAccount(this.holder.activity, null);
        RegistByEmailActivity.setVerifyCode(this.holder.activity, null);
        this.holder.activity.imgDialogUtils.dismissDialog();
    }
}
