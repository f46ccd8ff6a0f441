/*
 * Countdown driven by a PollTimerStarter: each tick pauses the shared state timer and queries
 * status through a PayStatusForwarder, and the finish reports the last error code unless paid, in
 * which case paid is reset for the next run.
 */
package app.pay.flow2;

import app.pay.net.CountDownTimer2;

public class PollCountDownTimer extends CountDownTimer2 {
    public final PollTimerStarter starter;

    public PollCountDownTimer(PollTimerStarter timerStarter, int seconds, long longTim, boolean isEdit) {
        super(seconds, longTim, isEdit);
        this.starter = timerStarter;
    }

    @Override
    public void onTick(int countDown) {
        if (starter.state.timer != null) {
            starter.state.timer.pause();
        }
        PayState.queryPayStatus(starter.state, starter.activity, starter.request, new PayStatusForwarder(this));
    }

    @Override
    public void onFinish() {
        if (!starter.state.paid) {
            starter.listener.onPayFailed(starter.request.getMchNo(), starter.state.errorCode, "");
        } else {
            starter.state.paid = false;
        }
    }
}
