/*
 * Fetches an ST for the account held by OneKeyFromApk once the one-key login has gone through, and
 * reports through that object's handler: 3002 when the task starts, then 3000 with the token or
 * 3001 with an empty string. Each outcome is also recorded as an analytics event whose name
 * depends on whether loginMode is 6.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.userauth.SingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class FetchStTask extends AsyncTask {
    private String st = null;
    final OneKeyFromApk apk;

    FetchStTask(OneKeyFromApk apk) {
        this.apk = apk;
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the handler learns that the fetch began
        // before any result arrives.
        this.apk.sendResult(3002, "");
    }

    protected Boolean fetchSt(String... unused) {
        LogUtil.d("get GetStFromApkTask started");
        // A null account skips the fetch and ends in the 3001 failure path.
        if (this.apk.account != null) {
            Bundle bundle = new Bundle();
            String stData = SingleUserAuth.getStData(this.apk.context, this.apk.account, false, null, bundle);
            // A result starting with "USS" is an error code, not a token
            if (stData != null && !stData.startsWith("USS")) {
                this.st = stData;
                return true;
            }
        }
        return false;
    }

    protected void onStFetched(Boolean result) {
        if (result && this.st != null) {
            // loginMode 6 selects one pair of event names and any other mode the other pair; the
            // failure branch below makes the same choice.
            if (this.apk.loginMode == 6) {
                EventTracker.trackEvent("lenovoid_login", "clk_login_onekey_apk_auto_st_r_s");
            } else {
                EventTracker.trackEvent("lenovoid_login", "clk_login_auto_onekey_apk_st_r_s");
            }
            this.apk.sendResult(3000, this.st);
            return;
        }
        if (this.apk.loginMode == 6) {
            EventTracker.trackEvent("lenovoid_login", "clk_login_onekey_apk_auto_st_r_f");
        } else {
            EventTracker.trackEvent("lenovoid_login", "clk_login_auto_onekey_apk_st_r_f");
        }
        LogUtil.d("OneKeyFromApk", "ONEKEY_FAILED_FROM_APK111");
        this.apk.sendResult(3001, "");
    }

    protected void onPostExecute(Object x0) {
        onStFetched((Boolean) x0);
    }

    protected Object doInBackground(Object[] x0) {
        return fetchSt((String[]) x0);
    }
}
