/*
 * Moves input focus to the login button of PsLoginPhoneCodeActivity when run, so the focus change
 * can be posted as a Runnable.
 */
package com.lenovo.lsf.lenovoid.ui;

public class PhoneCodeFocusRunnable implements Runnable {
    public final PsLoginPhoneCodeActivity activity;

    public PhoneCodeFocusRunnable(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loginButton.requestFocus();
    }
}
