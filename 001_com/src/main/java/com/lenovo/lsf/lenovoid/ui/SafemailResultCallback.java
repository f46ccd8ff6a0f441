/*
 * Routes AuthCallback results to SetSafemailOrBindPhoneNumConfirmActivity: an error starts the
 * bind task with both strings, and finish dismisses the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class SafemailResultCallback implements AuthCallback {

    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SafemailResultCallback(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    @Override
    public void onError(String errorCode, String response) {
        // errorCode and response are passed on in that order as the bind task's arguments.
        SetSafemailOrBindPhoneNumConfirmActivity.startBindTask(this.activity, errorCode, response);
    }

    @Override
    public void onFinish() {
        SetSafemailOrBindPhoneNumConfirmActivity.getImgDialog(this.activity).dismissDialog();
    }
}
