/*
 * Requests input focus on the account field of RegistByEmailActivity when run, so the request can
 * be posted as a Runnable.
 */
package com.lenovo.lsf.lenovoid.ui;

public class RegistByEmailFocusRunnable implements Runnable {
    public final RegistByEmailActivity activity;

    public RegistByEmailFocusRunnable(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RegistByEmailActivity.getAccountInput(this.activity).requestFocus();
    }
}
