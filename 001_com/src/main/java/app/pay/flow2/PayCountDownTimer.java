/*
 * Countdown that, on each tick, queries payment status and pauses the timer stored in state until
 * a reply arrives; success forwards to the listener, sets state.paid and cancels that timer, while
 * failure records the error code and resumes it. When the countdown ends unpaid, the last recorded
 * code is reported as a failure.
 */
package app.pay.flow2;

import android.app.Activity;

import app.pay.callback.PayStatusCallback;
import app.pay.net.CountDownTimer2;

import com.lenovo.intermodal.request.PayRequest;

public class PayCountDownTimer extends CountDownTimer2 {
    public final PayState state;
    public final Activity activity;
    public final PayRequest request;
    public final PayStatusCallback listener;

    public PayCountDownTimer(PayState state, int seconds, long longTim, boolean isEdit, Activity activity, PayRequest request, PayStatusCallback listener) {
        super(seconds, longTim, isEdit);
        this.state = state;
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onTick(int countDown) {
        PayState.queryPayStatus(PayCountDownTimer.this.state, this.activity, request, new PayStatusCallback() {
            @Override
            public void onPaySuccess(String mchNo, String message) {
                PayCountDownTimer.this.listener.onPaySuccess(mchNo, message);
                PayCountDownTimer.this.state.paid = true;
                if (PayCountDownTimer.this.state.timer != null) {
                    PayCountDownTimer.this.state.timer.cancel();
                }
            }

            @Override
            public void onPayFailed(String mchNo, int errorCode, String message) {
                PayCountDownTimer.this.state.errorCode = errorCode;
                if (PayCountDownTimer.this.state.timer != null) {
                    PayCountDownTimer.this.state.timer.resume();
                }
            }
        });
        // Pausing holds further ticks until a reply resumes or cancels the timer.
        if (state.timer != null) {
            state.timer.pause();
        }
    }

    @Override
    public void onFinish() {
        if (!this.state.paid) {
            this.listener.onPayFailed(this.request.getMchNo(), this.state.errorCode, "");
        } else {
            // A paid run resets paid to false so the shared PayState starts the next countdown
            // unpaid.
            this.state.paid = false;
        }
    }
}
