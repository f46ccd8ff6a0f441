/*
 * Runs on the UI thread once SingleUserAuthThread has a result, and decides whether to report that
 * result or to start a login instead.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.STInfo;

public class ErrorRetryRunnable implements Runnable {
    public final STInfo info;
    public final SingleUserAuthThread authThread;
    
    public ErrorRetryRunnable(SingleUserAuthThread singleUserAuthThread, STInfo sTInfo) {
        this.authThread = singleUserAuthThread;
        this.info = sTInfo;
    }

    @Override
    public void run() {
        // Only a failure with error code USS-0120, matched without regard to case, restarts the
        // login flow with the thread's original token type, listener and bundle. Every other
        // result goes straight to the listener.
        if (!this.info.isStinfo() && "USS-0120".equalsIgnoreCase(this.info.getErrorCode())) {
            SingleUserAuthThread singleUserAuthThread = this.authThread;
            LoginFlow.launchLogin(singleUserAuthThread.context, singleUserAuthThread.authTokenType, singleUserAuthThread.listener, singleUserAuthThread.bundle);
        } else {
            this.authThread.listener.onFinished(this.info);
        }
    }
}
