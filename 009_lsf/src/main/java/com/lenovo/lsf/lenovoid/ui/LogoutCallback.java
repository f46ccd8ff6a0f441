/*
 * Handles the logout confirmation dialog. Confirming records an analytics event and starts a
 * LogoutTask only while the activity's pendingTask is null, so a second confirm does not start
 * another task. Cancel and back do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.util.DialogCallback;

final class LogoutCallback implements DialogCallback {
    final AccountInfoActivity activity;

    LogoutCallback(AccountInfoActivity paramAccountInfoActivity) {
        this.activity = paramAccountInfoActivity;
    }

    public final void onConfirm() {
        AnalyticsHelper.trackSimpleEvent("lenovoid_logout", "clk_logout");
        if (this.activity.pendingTask == null) {
            this.activity.pendingTask = new LogoutTask(this.activity, (byte) 0);
            this.activity.pendingTask.execute(new Void[0]);
        }
    }

    public final void onCancel() {
    }

    public final void onBackPressed() {
    }
}
