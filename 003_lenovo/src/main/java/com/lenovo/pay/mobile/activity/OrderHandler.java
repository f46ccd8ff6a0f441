/*
 * Resends the order request when message 1 arrives: it logs a request event and passes the
 * ServiceRequester's stored request and listener back to sendRequest. Other message codes are
 * ignored.
 */
package com.lenovo.pay.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.lenovo.pay.analytics.GameStats;

class OrderHandler extends Handler {

    final ServiceRequester activity;

    OrderHandler(ServiceRequester request) {
        activity = request;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            GameStats.trackError("mobile_create_order", "req",
                    null);
            activity.sendRequest(activity.request, activity.listener);
            break;
        }
    }
}
