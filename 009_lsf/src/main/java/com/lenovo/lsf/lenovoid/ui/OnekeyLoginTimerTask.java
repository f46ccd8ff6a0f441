/*
 * Each run sends an empty message 0 to the activity's handler. Before the handler is set, ticks
 * are dropped.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

/**
 * Runs on the screen's timer thread and passes each tick to the main thread.
 */
final class OnekeyLoginTimerTask extends TimerTask {
    private final OnekeyLoginActivity activity;

    OnekeyLoginTimerTask(OnekeyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
