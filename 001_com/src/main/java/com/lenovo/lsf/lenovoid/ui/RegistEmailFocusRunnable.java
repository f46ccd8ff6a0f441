/*
 * When run, requests input focus for the field returned by
 * RegistByEmailThirdActivity.getPasswordInput.
 */
package com.lenovo.lsf.lenovoid.ui;

public class RegistEmailFocusRunnable implements Runnable {

    public final RegistByEmailThirdActivity activity;

    public RegistEmailFocusRunnable(RegistByEmailThirdActivity activity) {
            this.activity = activity;
    }

    @Override
    public void run() {
        RegistByEmailThirdActivity.getPasswordInput(activity).requestFocus();
    }

}
