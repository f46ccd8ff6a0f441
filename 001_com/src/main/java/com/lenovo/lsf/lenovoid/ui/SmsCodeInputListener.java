/*
 * Starts the verify-code task on UpdateAccountNameActivityStepThird once the captcha input reports
 * completion with exactly six characters.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;

public class SmsCodeInputListener implements CaptchaInputListener {
    public final UpdateAccountNameActivityStepThird activity;

    public SmsCodeInputListener(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged(String captcha, boolean flag) {
        // For example, "12345" never triggers the task, and "123456" triggers it only when flag is
        // true.
        if (flag && !"".equals(captcha) && captcha.length() == 6) {
            UpdateAccountNameActivityStepThird.startVerifyCodeTask(activity, captcha);
        }
    }
}
