/*
 * Replaces state.timer with a new PollCountDownTimer and starts it; the timer reads the activity,
 * request and listener back from this starter.
 */
package app.pay.flow2;

import android.app.Activity;

import app.pay.callback.PayStatusCallback;

import com.lenovo.intermodal.request.PayRequest;

public class PollTimerStarter implements Runnable {
    public final PayState state;
    public final Activity activity;
    public final PayRequest request;
    public final PayStatusCallback listener;

    public PollTimerStarter(PayState state, Activity activity, PayRequest request, PayStatusCallback listener) {
        this.state = state;
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Arguments 60 and 3000 go to CountDownTimer2 as seconds and longTim, with isEdit false.
        state.timer = new PollCountDownTimer(this, 60, 3000, false);
        if (state.timer != null) {
            state.timer.start();
        }
    }
}
