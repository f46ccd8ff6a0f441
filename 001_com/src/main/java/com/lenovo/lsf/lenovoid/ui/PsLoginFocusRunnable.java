/*
 * When run, requests input focus for the activity's accountInput field.
 */
package com.lenovo.lsf.lenovoid.ui;

public class PsLoginFocusRunnable implements Runnable {

    public final PsLoginCommonActivity activity;

    public PsLoginFocusRunnable(PsLoginCommonActivity activity) {
            this.activity = activity;   
    }
    
    @Override
    public void run() {
        activity.accountInput.requestFocus();
    }

}
