/*
 * Countdown that writes the remaining whole seconds onto the progress screen's auto-return button.
 * When it ends, it clears the activity's pollTimer and runs the next poll through onPollTick.
 */
package com.lenovo.lsf.pay.ui;

import android.os.CountDownTimer;

class ChargeResultCountdownTimer extends CountDownTimer {
    final ChargeResultProgressActivity activity;

    public ChargeResultCountdownTimer(ChargeResultProgressActivity a, long millisInFuture) {
        // Ticks every 500 ms so the whole-second label follows the time closely.
        super(millisInFuture, 500);
        activity = a;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        // Integer division floors, so with 800 ms left seconds is 0 and the label keeps its
        // previous value.
        if (seconds > 0) {
            activity.autoReturnButton.setText(String.format(activity.autoReturnText, seconds));
        }
    }

    @Override
    public void onFinish() {
        activity.pollTimer = null;
        activity.onPollTick();
    }
}
