package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;

/**
 * Receives a code read from SMS and puts it into the captcha field. A null code leaves the field
 * unchanged.
 */
class FindPasswordConfirmActivity$FindPasswordVerifyCodeReceiver implements
        LenovoSMSReceiver.SmsVerifyCodeReceiver {
    final FindPasswordConfirmActivity activity;

    FindPasswordConfirmActivity$FindPasswordVerifyCodeReceiver(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    public void onReceive(String code) {
        if (code != null) {
            EventTracker.trackEvent2("lenovoid_findPwd", "set_captcha_from_sms_database");
            this.activity.et_findpwd_confirm_verify_code.setText(code);
            // Moves the cursor to the end of the code that was just inserted.
            this.activity.et_findpwd_confirm_verify_code.setSelection(this.activity.et_findpwd_confirm_verify_code.length());
        }
    }
}
