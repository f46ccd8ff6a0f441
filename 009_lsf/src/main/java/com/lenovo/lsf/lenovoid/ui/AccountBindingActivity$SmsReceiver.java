package com.lenovo.lsf.lenovoid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

public class AccountBindingActivity$SmsReceiver extends BroadcastReceiver {

    final AccountBindingActivity activity;

    public AccountBindingActivity$SmsReceiver(AccountBindingActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the send-result broadcast for the one-key SMS and unregisters itself after the first
     * matching one.
     */
    public void onReceive(Context context, Intent intent) {
        if ((context == null) || (intent == null))
            return;
        int resultCode = getResultCode();
        Logger.log("AccountBindingActivity", "send sms message returned = " + resultCode);
        String action = intent.getAction();
        if ("SMS_SEND_ACTION".equals(action)) {
            // -1 is Activity.RESULT_OK; any other result retries through the multi-SIM sender.
            if (resultCode != -1)
                TelephonyUtil.sendMultiSimSms(this.activity, this.activity.smsCallback);
            this.activity.unregisterSmsReceiver();
        }
    }
}
