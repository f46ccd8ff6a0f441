/*
 * Static helpers that forward tracking events to the AnalyticsTracker singleton. The WithParams
 * and WithName variants first add a fixed set of extras (a token plus an SDK version name and
 * code) to a ParamMap. They fall back to the plain trackEvent overload when given no map or no
 * name. trackEvent2 and trackFailure always pass a fresh ParamMap, so they always take the extras
 * path. initTracker sets up the singleton, and trackInBackground resolves the user ID on a new
 * thread through UserIdReportTask.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * Provides event track methods when certain action occurs.
 */
public class EventTracker {
   
    /**
     * Starts a new thread on each call; the result goes to AnalyticsTracker rather than back to
     * the caller.
     */
    public static void trackInBackground(Context applicationContext,String userName, String sourePackageName) { 
        new Thread(new UserIdReportTask(applicationContext, userName, sourePackageName)).start();
    }

    /**
     * Initializes only when the tracker reports itself uninitialized, so repeated calls do not
     * re-initialize it.
     */
    public static void initTracker(Context context) {
        if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTracker.getInstance().initialize(context);
        }
    }

    /**
     * Track event without channel.
     * 
     * @param category
     * @param Action
     */
    public static void trackEvent2(String category, String Action) {
        // Sends no channel and version 0. Because the map is non-null, the fixed extras are added
        // and SPECIAL_CHANNEL is set to null.
        trackEventWithParams(category, Action, null, 0, new ParamMap());
    }

    /**
     * Track event with channel and Params.
     * 
     * @param category
     * @param Action
     * @param channel
     * @param version
     * @param params
     */
    public static void trackEventWithParams(String category, String Action,
            String channel, int version, ParamMap params) {
        // The extras are put into the caller's map before it is sent.
        if (params != null) {
            params.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            params.putExtra("SPECIAL_V_NAME", "SDK.V2.6.0");
            params.putExtra("SPECIAL_V_CODE", "20151224");
            params.putExtra("SPECIAL_CHANNEL", channel);
            AnalyticsTracker.getInstance().trackEvent(category, Action, channel,
                    version, params);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, Action, channel,
                    version);
        }
    }

    /**
     * Track event with channel and a name.
     * 
     * @param category
     * @param Action
     * @param channel
     * @param version
     * @param name
     */
    public static void trackEventWithName(String category, String Action,
            String channel, int version, String name) {
        // A non-null name is sent as the "name" extra alongside the fixed extras. A null name
        // sends the event with no map at all.
        if (name != null) {
            ParamMap params = new ParamMap();
            params.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            params.putExtra("name", name);
            params.putExtra("SPECIAL_V_NAME", "SDK.V2.6.0");
            params.putExtra("SPECIAL_V_CODE", "20151224");
            params.putExtra("SPECIAL_CHANNEL", channel);
            AnalyticsTracker.getInstance().trackEvent(category, Action, channel,
                    version, params);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, Action, channel,
                    version);
        }
    }

    /**
     * Track failure event.
     * 
     * @param category
     * @param Action
     * @param failReason
     */
    public static void trackFailureWithParams(String category, String Action,
            String failReason, int priority, ParamMap params) {
        // failReason is passed both as the event's label argument and as the "fail_result"
        // parameter. Unlike the other methods, no channel extra is set here.
        if (params != null) {
            params.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            params.putExtra("SPECIAL_V_NAME", "SDK.V2.6.0");
            params.putExtra("SPECIAL_V_CODE", "20151224");
            params.put(1, "fail_result", failReason);
            AnalyticsTracker.getInstance().trackEvent(category, Action, failReason,
                    priority, params);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, Action, failReason,
                    priority);
        }
    }

    /**
     * Fixes priority at 1 and always uses a fresh map, so every failure carries the extras and
     * fail_result.
     */
    public static void trackFailure(String category, String Action,
            String fail_reason) {
        trackFailureWithParams(category, Action, fail_reason, 1, new ParamMap());
    }

}
