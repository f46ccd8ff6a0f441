package com.lenovo.lsf.pay.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that refreshes the activity title on message code 1, which the Alipay task posts from
 * its worker thread. Other codes are ignored.
 */
class TeQuanMessageHandler extends Handler {
    final TeQuanTypeChooseActivity activity;

    public TeQuanMessageHandler(TeQuanTypeChooseActivity a) {
        activity = a;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.updateTitle();
                break;
        }
    }
}
