/*
 * Relays one status query result from a PollCountDownTimer into its starter's state: success
 * notifies the listener, sets paid and cancels the shared timer; failure stores the code and
 * resumes the timer paused by the tick.
 */
package app.pay.flow2;

import app.pay.callback.PayStatusCallback;

public class PayStatusForwarder implements PayStatusCallback {
    public final PollCountDownTimer timer;

    public PayStatusForwarder(PollCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onPaySuccess(String mchNo, String message) {
        timer.starter.listener.onPaySuccess(mchNo, message);
        timer.starter.state.paid = true;
        if (timer.starter.state.timer != null) {
            timer.starter.state.timer.cancel();
        }
    }

    @Override
    public void onPayFailed(String mchNo, int errorCode, String message) {
        timer.starter.state.errorCode = errorCode;
        if (timer.starter.state.timer != null) {
            timer.starter.state.timer.resume();
        }
    }
}
