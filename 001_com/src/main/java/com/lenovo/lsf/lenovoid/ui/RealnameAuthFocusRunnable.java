/*
 * When run, requests focus on the view from getVerifyView, cast to ViewGroup, so any other view
 * type throws ClassCastException.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.ViewGroup;

public class RealnameAuthFocusRunnable implements Runnable {

    public final RealnameAuthSecondActivity activity;

    public RealnameAuthFocusRunnable(RealnameAuthSecondActivity activity) {
            this.activity = activity;
    }

    @Override
    public void run() {
        ((ViewGroup) RealnameAuthSecondActivity.getVerifyView(activity)).requestFocus();
    }

}
