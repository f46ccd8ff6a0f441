/*
 * Handles each order-status reply while the progress screen polls. It dismisses the progress
 * indicator first. A missing or failed reply, or an unknown status, falls back to a manual check.
 * Status 1 stores the returned balance and then either finishes the screen or opens the result
 * page. Status 0 starts a 6-second ChargeResultCountdownTimer, whose onFinish calls onPollTick to
 * query again.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.Intent;

import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.net.ProgressListener;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.OrderStatusResponse;

class ChargeResultProgressQueryCallback extends ProgressListener {
    final ChargeResultProgressActivity activity;

    ChargeResultProgressQueryCallback(ChargeResultProgressActivity a, Activity context,
            String title) {
        super(context, title);
        activity = a;
    }

    @Override
    public void onResponse(BaseResponse2 msg) {
        dismiss();

        // Null is tested first, so getResultCode is only called on a real reply.
        if (msg == null || msg.getResultCode() != 0) {
            activity.showManualCheck();
            return;
        }

        OrderStatusResponse response = (OrderStatusResponse) msg;
        int orderStatus = response.getOrderStatus();
        if (orderStatus == 1) {
            PayConfig.getInstance().setEnvironment(response.getBalance());
            // A chargeFromSdk of 0, 1 or 2 reports the recharge and closes with RESULT_OK and an
            // empty Intent. Any other value shows the result page instead.
            if (activity.chargeFromSdk == 0
                    || activity.chargeFromSdk == 1
                    || activity.chargeFromSdk == 2) {
                activity.reportRechargeConfirmed();
                Intent data = new Intent();
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                activity.openResultPage();
            }
        } else if (orderStatus == 0) {
            // Still processing: query again once the countdown ends
            activity.pollTimer = new ChargeResultCountdownTimer(activity, 6000L);
            // The timer is kept on the activity so its onFinish can clear the reference before the
            // next poll.
            activity.pollTimer.start();
        } else {
            activity.showManualCheck();
        }
    }
}
