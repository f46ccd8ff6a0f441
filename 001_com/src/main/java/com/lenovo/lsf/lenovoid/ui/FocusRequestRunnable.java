/*
 * A Runnable that, when run, only moves input focus to the account input of the given
 * FindPasswordActivity.
 */
package com.lenovo.lsf.lenovoid.ui;

public class FocusRequestRunnable implements Runnable {

    public final FindPasswordActivity activity;

    public FocusRequestRunnable(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FindPasswordActivity.getAccountInput(activity).requestFocus();
    }

}
