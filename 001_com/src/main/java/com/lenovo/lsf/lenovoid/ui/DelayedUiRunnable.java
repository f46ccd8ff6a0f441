/*
 * Waits 800 ms, then posts a PopupDismissRunnable3 wrapping this runnable to the email
 * registration activity's UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.SystemClock;

import com.lenovo.lsf.lenovoid.utility.ToastPopup;

public class DelayedUiRunnable implements Runnable {

    public final ToastPopup callback;
    public final RegistByEmailActivity activity;


    public DelayedUiRunnable(RegistByEmailActivity resetMobileFirstActivity, ToastPopup writableByteChannel) {
        activity = resetMobileFirstActivity;
        callback = writableByteChannel;
    }

    @Override
    public void run() {
        // Blocks the calling thread; run on the UI thread it would freeze the screen for 800 ms.
        SystemClock.sleep(800L);
        activity.runOnUiThread(new PopupDismissRunnable3(this));
    }
}
