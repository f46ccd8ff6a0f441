/*
 * Background thread that both auth callbacks start once a token arrives. It runs
 * SingleUserAuth.getUserId with that token and realm and gives any id it finds to the analytics
 * tracker. Errors are logged instead of thrown.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.util.Logger;

final class UserIdThread extends Thread {
    final Context context;
    final String realmId;
    final String token;


    UserIdThread(Context context, String token, String realmId) {
        this.context = context;
        this.token = token;
        this.realmId = realmId;
    }


    public final void run() {
        try {
            String str_userId = SingleUserAuth.getUserId(context, token, realmId);
            if (str_userId != null) {
                AnalyticsTracker.getInstance().setUserId(str_userId);
            }
        } catch (Exception e) {
            Logger.info("SSOSingleUserAuth", e.toString());
        }
    }
}
