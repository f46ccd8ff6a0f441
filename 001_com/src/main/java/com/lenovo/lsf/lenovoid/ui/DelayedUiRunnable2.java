/*
 * Runs off the UI thread, sleeps 800 ms, then posts a PopupDismissTask built from this runnable to
 * the login activity's UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.SystemClock;

import com.lenovo.lsf.lenovoid.utility.ToastPopup;

public class DelayedUiRunnable2 implements Runnable {

	public final PsLoginCommonActivity activity;
	public final ToastPopup helper;

	public DelayedUiRunnable2(PsLoginCommonActivity activity,
			ToastPopup helper) {
		this.activity = activity;
		this.helper = helper;

	}
	@Override
	public void run() {

		SystemClock.sleep(800);
		activity.runOnUiThread(new PopupDismissTask(this));
	}

}
