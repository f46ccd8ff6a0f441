/*
 * When run, moves input focus to the field returned by FindPasswordFinalActivity.getPasswordInput.
 */
package com.lenovo.lsf.lenovoid.ui;

public class FindPasswordFocusRunnable2 implements Runnable {

    public final FindPasswordFinalActivity activity;

    public FindPasswordFocusRunnable2(FindPasswordFinalActivity activity) {
            this.activity = activity;   
    }
    
    @Override
    public void run() {
        FindPasswordFinalActivity.getPasswordInput(activity).requestFocus();
    }


}
