/*
 * Meant to run off the UI thread: it waits 800 ms, then posts a PopupDismissRunnable2 built from
 * itself to the UI thread, which reads the ToastPopup kept in task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.SystemClock;
import com.lenovo.lsf.lenovoid.utility.ToastPopup;

public class RegistByPhoneDelayTask implements Runnable
{
    public final ToastPopup task;

    public final RegistByPhoneActivity activity;

    public RegistByPhoneDelayTask(final RegistByPhoneActivity regist,
        final ToastPopup asyn)
    {
        super();
        activity = regist;
        task = asyn;
    }
    
    @Override
    public void run()
    {
        // sleep blocks whichever thread runs this, so running it on the UI thread would freeze the
        // screen for the delay.
        SystemClock.sleep(800);
        activity.runOnUiThread(new PopupDismissRunnable2(this));
    }
}
