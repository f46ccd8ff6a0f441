/*
 * Runs on the UI thread when polling reports status -2. The poll thread has already dismissed
 * progress.
 */
package com.lenovo.lsf.lenovoid.ui;

final class PollFailedRunnable implements Runnable {
    final LoginPollThread pollThread;

    PollFailedRunnable(LoginPollThread paramLoginPollThread) {
        this.pollThread = paramLoginPollThread;
    }

    public final void run() {
        AccountBindingActivity.restoreLoginState(this.pollThread.activity);
    }
}
