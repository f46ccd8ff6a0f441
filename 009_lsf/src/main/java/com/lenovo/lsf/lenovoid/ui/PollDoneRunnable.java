/*
 * Runs on the UI thread when a USS-0 code other than USS-0-1 ends polling. It only restores the
 * activity's login state.
 */
package com.lenovo.lsf.lenovoid.ui;

final class PollDoneRunnable implements Runnable {
    final LoginPollThread pollThread;

    PollDoneRunnable(LoginPollThread paramLoginPollThread) {
        this.pollThread = paramLoginPollThread;
    }

    public final void run() {
        AccountBindingActivity.restoreLoginState(this.pollThread.activity);
    }
}
