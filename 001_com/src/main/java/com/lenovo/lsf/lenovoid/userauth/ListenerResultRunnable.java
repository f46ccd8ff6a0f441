/*
 * Delivers one STInfo to one listener when run. LoginFlow posts it through Activity.runOnUiThread
 * so that onFinished runs on the UI thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

public final class ListenerResultRunnable implements Runnable {
    public final OnSTInfoListener listener;
    public final STInfo info;

    public ListenerResultRunnable(OnSTInfoListener listener, STInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        listener.onFinished(info);
    }
}
