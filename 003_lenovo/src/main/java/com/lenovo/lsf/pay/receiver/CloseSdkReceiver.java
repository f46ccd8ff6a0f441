/*
 * Finishes the activity it was built with on every broadcast it receives, whatever the action or
 * extras; with a null activity it does nothing.
 */
package com.lenovo.lsf.pay.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseSdkReceiver extends BroadcastReceiver {
    private Activity activity;

    public CloseSdkReceiver(Activity act) {
        activity = act;
    }

    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            activity.finish();
        }
    }
}
