/*
 * Handles results for the safe mail captcha task. onError stores its two strings in the activity's
 * spareText fields and starts the captcha task again. onFinish clears those fields and dismisses
 * the activity's image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class SafemailCallback implements AuthCallback {
    public final SafemailCaptchaTask holder;

    public SafemailCallback(SafemailCaptchaTask holder) {
        this.holder = holder;
    }

    @Override
    public void onError(String preS1, String preS2) {
        // The fields are written before startCaptchaTask is called.
        holder.activity.spareText = preS1;
        holder.activity.spareText2 = preS2;
        SetSafemailOrBindPhoneNumActivity.startCaptchaTask(holder.activity);
    }

    @Override
    public void onFinish() {
        holder.activity.spareText = null;
        holder.activity.spareText2 = null;
        SetSafemailOrBindPhoneNumActivity.getImgDialog(holder.activity).dismissDialog();
    }
}
