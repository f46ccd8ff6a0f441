package com.lenovo.lsf.lenovoid.ui;

import android.os.CountDownTimer;

/**
 *  Activation by Phone Number with Countdown Timer
 */
public class ActivationCountdownTimer extends CountDownTimer {
    public final ActivationbyPhoneActivity activity;

    /**
     *
     * @param act
     *            Activity for activation by phone
     * @param millisInFuture
     *            The number of millis in the future from the call to start() until the
     *            countdown is done and onFinish() is called
     */
    public ActivationCountdownTimer(ActivationbyPhoneActivity act,
                                    long millisInFuture) {
        // Ticks every 500 ms, so the shown seconds are refreshed at least once per second despite
        // timer drift.
        super(millisInFuture, 500);
        activity = act;
    }

    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 2999 ms shows as 2 and the last tick before
        // onFinish can show 0.
        long timeLong = millisUntilFinished / 1000;
        ActivationbyPhoneActivity.getResendButton(activity).setText(
                ActivationbyPhoneActivity.getResendText(activity) + "("
                        + timeLong + ")");
    }

    public void onFinish() {
        ActivationbyPhoneActivity.resetResendButton(activity);
    }
}
