/*
 * Timer task that calls the result activity's goToCenter. A java.util.Timer runs it on the timer's
 * own thread.
 */
package com.lenovo.lsf.pay.ui;

import java.util.TimerTask;

class ChargeResultTimerTask extends TimerTask {
    final ChargeResultActivity activity;

    ChargeResultTimerTask(ChargeResultActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.goToCenter();
    }
}
