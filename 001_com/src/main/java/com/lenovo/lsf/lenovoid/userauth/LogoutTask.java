/*
 * Runnable that passes the captured context and user id to UserAuthHelper.fetchUserProfile, on
 * whatever thread runs it.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

public final class LogoutTask implements Runnable {
    public final Context context;
    public final String userId;

    public LogoutTask(Context context, String str) {
        this.context = context;
        this.userId = str;
    }

    @Override
    public void run() {
        UserAuthHelper.fetchUserProfile(this.context, this.userId);
    }
}
