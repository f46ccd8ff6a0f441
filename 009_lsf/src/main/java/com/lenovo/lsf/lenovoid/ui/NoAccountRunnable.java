/*
 * Runs on the UI thread when the registration data held no account. It dismisses progress and
 * restores the activity's login state.
 */
package com.lenovo.lsf.lenovoid.ui;

final class NoAccountRunnable implements Runnable {
    final LoginPollThread pollThread;

    NoAccountRunnable(LoginPollThread paramLoginPollThread) {
        this.pollThread = paramLoginPollThread;
    }

    public final void run() {
        this.pollThread.activity.dismissProgress();
        AccountBindingActivity.restoreLoginState(this.pollThread.activity);
    }
}
