/*
 * Runnable that moves input focus to the phone number field of the IncludeAreaCodeActivity it was
 * built with whenever it runs.
 */
package com.lenovo.lsf.lenovoid.ui;

public class AreaCodeFocusRunnable implements Runnable {
    public final IncludeAreaCodeActivity activity;

    public AreaCodeFocusRunnable(IncludeAreaCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.phoneEditText.requestFocus();
    }
}
