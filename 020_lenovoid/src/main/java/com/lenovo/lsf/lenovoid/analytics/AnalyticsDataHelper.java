/*
 * Reports login and service-ticket outcomes to the AnalyticsTracker SDK singleton.
 * event_LoginSUCCESS works on a new background thread: it resolves the user id through
 * LenovoIDApi.getUserId, sets it on the tracker, then classifies the st as failure or success and
 * reports it under CATEGORY_GETST. The trackEvent variants add fixed token, version and channel
 * extras to a ParamMap before forwarding, and fall back to the plain tracker call without extras
 * when there is no map. initAnalyticsTracker initializes the tracker only when
 * isTrackerInitialized reports false.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class AnalyticsDataHelper {
    /*
     * 在后台线程中上报获取st的结果，并记录用户id
     */
    public static void event_LoginSUCCESS(final Context context,
            final String st, final String lsfRealmId) {

        // A new thread is started on each call, so the caller returns before the user id is
        // resolved or any event is sent.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String struserid = LenovoIDApi.getUserId(context, st,
                        lsfRealmId);
                LogUtil.i("debug_userid", "UserID is :" + struserid);
                if (struserid != null) {
                    AnalyticsTracker.getInstance().setUserId(struserid);
                }

                // An st beginning with "USS-" or "uss-", or equal to "cancel" in any letter case,
                // counts as failure. Example: "USS-0100" reports get_st_r_f, while "Uss-0100" or a
                // real ticket reports get_st_r_s.
                if (st.startsWith("USS-") || st.startsWith("uss-")
                        || "cancel".equalsIgnoreCase(st)) {
                    trackEvent(DataAnalyticsTracker.CATEGORY_GETST,
                            DataAnalyticsTracker.ACTION_GET_ST_R_F, lsfRealmId,
                            0, new ParamMap());
                } else {
                    trackEvent(DataAnalyticsTracker.CATEGORY_GETST,
                            DataAnalyticsTracker.ACTION_GET_ST_R_S, lsfRealmId,
                            0, new ParamMap());
                    // The identity event is sent only on success with a resolved user id. The user
                    // id travels as the action and the user name in the "name" extra; a
                    // getUserName failure is logged and skips only this event.
                    if (struserid != null) {
                        LogUtil.i("debug_userid", "UserID is :" + struserid
                                + " and trackEvent_IDUSER");
                        try {
                            trackEvent_IDUSER("__IDUSER__", struserid,
                                    lsfRealmId, 0,
                                    LenovoIDApi.getUserName(context));
                        } catch (Exception e) {
                            LogUtil.i("debug_userid", "getUserName exception = "
                                    + e.toString());
                        }
                    }
                }
            }
        }).start();
    }

    public static void initAnalyticsTracker(final Context context) {

        // The guard keeps repeated calls from initializing the tracker again.
        if (!(AnalyticsTracker.getInstance().isTrackerInitialized())) {
            AnalyticsTracker.getInstance().initialize(context);
        }
    }

    /**
     * Track an event that took place in the application.
     * 
     * @param category 上报的消息类别
     * @param action 上报的消息动作
     */
    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null, 0, new ParamMap());
    }

    /**
     * Track an event that took place in the application.
     * 
     * @param category 上报的消息类别
     * @param action 上报的消息动作
     * @param label 上报的Label:LsfRealmId
     * @param value 上报的值
     * @param tmpparams 上报的其他数据值
     */
    public static void trackEvent(String category, String action, String label,
            int value, ParamMap tmpparams) {
        // The caller's map is modified in place and the same object is forwarded; the label is
        // also copied into SPECIAL_CHANNEL.
        if (tmpparams != null) {
            ParamMap params = tmpparams;
            params.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
            params.putExtra("SPECIAL_V_NAME", "SDK.V2.4.0.5");
            params.putExtra("SPECIAL_V_CODE", "20150610");
            params.putExtra("SPECIAL_CHANNEL", label);
            AnalyticsTracker.getInstance().trackEvent(category, action, label,
                    value, params);

        } else {

            AnalyticsTracker.getInstance().trackEvent(category, action, label,
                    value);

        }
    }

    public static void trackEvent_IDUSER(String category, String action_ID,
            String label, int value, String usernameID) {
        // A null user name drops every extra, including the version and channel entries, not just
        // the name.
        if (usernameID != null) {
            ParamMap params = new ParamMap();
            params.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
            params.putExtra("name", usernameID);
            params.putExtra("SPECIAL_V_NAME", "SDK.V2.4.0.5");
            params.putExtra("SPECIAL_V_CODE", "20150610");
            params.putExtra("SPECIAL_CHANNEL", label);
            AnalyticsTracker.getInstance().trackEvent(category, action_ID,
                    label, value, params);
        } else {

            AnalyticsTracker.getInstance().trackEvent(category, action_ID,
                    label, value);

        }
    }

    public static void trackEventFail(String category, String action,
            String fail_result, int value, ParamMap tmpparams) {
        if (tmpparams != null) {
            ParamMap params = tmpparams;
            params.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
            params.putExtra("SPECIAL_V_NAME", "SDK.V2.4.0.5");
            params.putExtra("SPECIAL_V_CODE", "20150610");

            // fail_result is sent both as the event label and as the FAIL_RESULT entry written
            // through put with slot 1; unlike trackEvent, no channel extra is added.
            params.put(1, DataAnalyticsTracker.FAIL_RESULT, fail_result);
            AnalyticsTracker.getInstance().trackEvent(category, action,
                    fail_result, value, params);

        } else {

            AnalyticsTracker.getInstance().trackEvent(category, action,
                    fail_result, value);

        }
    }

    public static void trackEventFail(String category, String action,
            String fail_result) {
        // The default event value here is 1, while the short trackEvent overload uses 0.
        trackEventFail(category, action, fail_result, 1, new ParamMap());
    }
}
