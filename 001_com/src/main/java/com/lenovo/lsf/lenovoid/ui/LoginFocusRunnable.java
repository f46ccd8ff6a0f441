/*
 * Gives the login screen's password field input focus when run, with no other effect.
 */
package com.lenovo.lsf.lenovoid.ui;

public class LoginFocusRunnable implements Runnable {

    public final PsLoginCommonActivity owner;

    public LoginFocusRunnable(PsLoginCommonActivity psLoginCommonActivity) {
        owner = psLoginCommonActivity;
    }

    @Override
    public void run() {
        owner.passwordInput.requestFocus();
    }
}
