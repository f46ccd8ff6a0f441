/*
 * Passes captcha input to the phone code login screen: only when `all` is true does the entered
 * text go to startSendCodeTask, and partial input is ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;

public class PhoneCodeInputListener implements CaptchaInputListener
{
    public final PsLoginPhoneCodeActivity activity;

    public PhoneCodeInputListener(final PsLoginPhoneCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onInputChanged(String in, boolean all)
    {
        if (all)
        {
            PsLoginPhoneCodeActivity.startSendCodeTask(activity, in);
        }
    }
}
