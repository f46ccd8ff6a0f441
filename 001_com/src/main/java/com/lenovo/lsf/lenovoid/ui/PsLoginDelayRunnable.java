/*
 * Run on another thread, it waits 800 ms and then posts a PopupDismissRunnable built from this
 * object to the activity's UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.SystemClock;

import com.lenovo.lsf.lenovoid.utility.ToastPopup;

public class PsLoginDelayRunnable implements Runnable {

    public final PsLoginActivity activity;
    public final ToastPopup callback;

    public PsLoginDelayRunnable(PsLoginActivity psLoginActivity, ToastPopup showPopupWindowThread) {
        this.activity = psLoginActivity;
        this.callback = showPopupWindowThread;
    }

    @Override
    public void run() {
        // SystemClock.sleep blocks whichever thread runs this for the full 800 ms.
        SystemClock.sleep(800);
        this.activity.runOnUiThread(new PopupDismissRunnable(this));
    }
}
