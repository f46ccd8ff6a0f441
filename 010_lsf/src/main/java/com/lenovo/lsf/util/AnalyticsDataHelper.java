/*
 * Reports each newly seen service ticket to the Reaper AnalyticsTracker on a background thread and
 * skips a ticket equal to the last one reported.
 */
package com.lenovo.lsf.util;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class AnalyticsDataHelper {
    /**
     * Last ticket reported, shared by all callers; it starts null, so the first non-null ticket
     * always reports.
     */
    private static String token=null;
    public static void reviewNewTokenFormAPK(final String st, final String rid){

        // Only report when the token differs from the last one seen.
        if(TextUtils.equals(token, st)){
            return;
        }
        // Stored before the thread starts, so an immediate repeat with the same ticket returns
        // early instead of reporting twice.
        token=st;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN",
                        "YOUR_ANALYTICS_TOKEN");
                AnalyticsTracker.getInstance().trackEvent("lenovoid_getst",
                        rid + "_" + "get_st_r_s", rid, 0);
                Log.i("tracker", "apk get a new token form server and I send Analytics ");
            }
        }).start();
    }
}
