/*
 * Callback held by a SetSafemailCaptchaTask that writes into that task's confirm activity. onError
 * stores the two strings it receives as the activity's mToken and verifyToken and requests its
 * load task again. onFinish nulls both and dismisses the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class SafemailConfirmCallback implements AuthCallback {
    public final SetSafemailCaptchaTask holder;

    public SafemailConfirmCallback(SetSafemailCaptchaTask setSafemailCaptchaTask) {
        this.holder = setSafemailCaptchaTask;
    }

    @Override
    public void onError(String account, String password) {
        // The callback's account and password arguments are reused as the two token values, and
        // they are set before requestLoadTask runs.
        this.holder.activity.mToken = account;
        this.holder.activity.verifyToken = password;
        SetSafemailOrBindPhoneNumConfirmActivity
                .requestLoadTask(this.holder.activity);
    }

    @Override
    public void onFinish() {
        this.holder.activity.mToken = null;
        this.holder.activity.verifyToken = null;
        SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(
                this.holder.activity).dismissDialog();
    }
}
