/*
 * CountDownTimer that keeps a send button disabled and grey while it shows the remaining seconds.
 * When the countdown ends, it re-enables the button in blue, marks itself finished and tells an
 * optional ResendEnabledListener.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class SendCodeTimer extends CountDownTimer {
    public TextView sendButton;
    public boolean finished;
    public ResendEnabledListener listener;
    public Context context;

    public SendCodeTimer(TextView sendButton, long millisInFuture, long countDownInterval, boolean isFinished, Context context) {
        super(millisInFuture, countDownInterval);
        this.sendButton = sendButton;
        this.finished = isFinished;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.finished = false;
        this.sendButton.setClickable(false);
        // The text is reset from the resource on each tick before the seconds are prepended, so
        // numbers do not pile up. For example, 59400 ms left shows 59 followed by that text, since
        // integer division drops the fraction.
        this.sendButton.setText(UssDataHelper.getResourceId(this.context, "string", "common_msg_recode_send"));
        this.sendButton.setText(millisUntilFinished / 1000L + this.sendButton.getText().toString());
        this.sendButton.setEnabled(false);
        this.sendButton.setTextColor(Color.parseColor("#979797"));
    }

    @Override
    public void onFinish() {
        this.sendButton.setClickable(true);
        this.sendButton.setEnabled(true);
        this.sendButton.setTextColor(Color.parseColor("#2196F3"));
        this.finished = true;
        // listener is optional and may be set any time before the countdown finishes.
        if (this.listener != null) {
            this.listener.onEnabledChanged(true);
        }
    }

    public void setListener(ResendEnabledListener listener) {
        this.listener = listener;
    }
}
