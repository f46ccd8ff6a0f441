/*
 * Delivers messages to the account binding activity without keeping it alive. The activity is held
 * only weakly; what 1 goes to handleTimeout, what 2 to handleLoginResult, and any other code
 * reaches only the base Handler.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BindingHandler extends Handler {
    private final WeakReference activityRef;

    BindingHandler(AccountBindingActivity paramAccountBindingActivity) {
        this.activityRef = new WeakReference(paramAccountBindingActivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        AccountBindingActivity abActivity = (AccountBindingActivity) this.activityRef.get();
        // Once the activity has been collected, the message is dropped, and the base-class call is
        // skipped too.
        if (abActivity == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                AccountBindingActivity.handleTimeout(abActivity);
                break;
            case 2:
                AccountBindingActivity.handleLoginResult(abActivity, msg);
                break;
        }
        super.handleMessage(msg);
    }
}
