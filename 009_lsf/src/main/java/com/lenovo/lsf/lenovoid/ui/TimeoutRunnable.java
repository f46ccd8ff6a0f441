/*
 * Runs on the UI thread when the registration data came back with USS-0190. It dismisses progress
 * and restores the activity's login state.
 */
package com.lenovo.lsf.lenovoid.ui;

final class TimeoutRunnable implements Runnable {
    final LoginPollThread pollThread;

    TimeoutRunnable(LoginPollThread paramLoginPollThread) {
        this.pollThread = paramLoginPollThread;
    }

    public final void run() {
        this.pollThread.activity.dismissProgress();
        AccountBindingActivity.restoreLoginState(this.pollThread.activity);
    }
}
