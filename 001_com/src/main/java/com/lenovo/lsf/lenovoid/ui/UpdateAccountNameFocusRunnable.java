/*
 * When run, requests input focus for the field returned by
 * UpdateAccountNameActivityStepSecond.getInputField.
 */
package com.lenovo.lsf.lenovoid.ui;

public class UpdateAccountNameFocusRunnable implements Runnable {

    public final UpdateAccountNameActivityStepSecond activity;

    public UpdateAccountNameFocusRunnable(UpdateAccountNameActivityStepSecond activity) {
            this.activity = activity;   
    }
    
    @Override
    public void run() {
        UpdateAccountNameActivityStepSecond.getInputField(activity).requestFocus();
    }


}
