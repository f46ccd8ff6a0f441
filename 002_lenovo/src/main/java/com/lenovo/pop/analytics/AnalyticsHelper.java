package com.lenovo.pop.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.pop.utility.Utility;

/**
 * Static front end to the shared AnalyticsTracker. init must run first; until then appId is empty
 * and events carry an empty channel extra.
 */
public class AnalyticsHelper {
    private static String appId = "";

    public static void init(Context context) {
        // The tracker singleton is set up only once per process. Repeat calls skip setup but still
        // re-read appId below.
        if (!AnalyticsTracker.getInstance()
                .isTrackerInitialized()) {
            AnalyticsTracker.getInstance().showLog(true);
            AnalyticsTracker.getInstance().initialize(context);
        }
        // A missing app id makes getAppId throw, so init fails here. This happens after the
        // tracker is already initialized.
        appId = getAppId(context);
    }

    /**
     * Returns lenovo.open.appid if it is present and non-empty, otherwise lenovoid:realm. If both
     * are empty or absent, it throws a RuntimeException.
     */
    private static String getAppId(Context ctx) {
        String appId = Utility.getLenovoMetaData("lenovo.open.appid", ctx);
        if (!TextUtils.isEmpty(appId))
            return appId;

        appId = Utility.getLenovoMetaData("lenovoid:realm", ctx);
        if (!TextUtils.isEmpty(appId))
            return appId;

        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }

    /**
     * Tracks an event with no label, zero value and an empty param map.
     * @param category event category
     * @param action event action
     */
    public static void trackEvent(String category, String action) {
        // A fresh non-null ParamMap is passed, so this overload always goes through the branch
        // that adds the SDK extras.
        trackEvent(category, action, null, 0, new ParamMap());
    }

    /**
     * Tracks an event; when params is given, the SDK extras are added to it.
     * @param category event category
     * @param action event action
     * @param label event label
     * @param value event value
     * @param params extra params, may be null
     */
    public static void trackEvent(String category, String action,
            String label, int value, ParamMap params) {
        // A null params skips the extras entirely and uses the tracker's four-argument call. Those
        // events then have no channel or version fields.
        if (params != null) {
            params.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
            params.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
            params.putExtra("SPECIAL_V_CODE", "20151224");
            // The channel value is whatever init last stored, or an empty string if init has not
            // run yet.
            params.putExtra("SPECIAL_CHANNEL", appId);
            AnalyticsTracker.getInstance().trackEvent(category, action, label,
                    value, params);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label,
                    value);
        }
    }

}
