/*
 * Static helpers around the shared analytics tracker. Before sending a tracked event, they add
 * fixed extras to its parameter map: a token, an SDK version name and code, and usually a channel
 * taken from the label. With a null map they fall back to the tracker's plain four-argument call
 * without extras. event_LoginSUCCESS runs on its own thread. It resolves the user id, sets it on
 * the tracker, and reports success or failure of the login token. On success it may also send an
 * identity event carrying the user name.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class AnalyticsDataHelper {

    public static void initAnalyticsTracker(Context context) {
        // Initializes only once. Later calls see isTrackerInitialized and do nothing.
        if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTracker.getInstance().initialize(context);
        }
    }

    public static void trackEvent(String category, String action) {
        // Defaults to a null label and value 0, so the SPECIAL_CHANNEL extra is put with a null
        // value.
        trackEvent(category, action, null, 0, new ParamMap());
    }

    public static void trackEvent(String category, String action,
            String label, int value, ParamMap paramMap) {
        if(paramMap!=null){
            paramMap.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            paramMap.putExtra("SPECIAL_V_NAME", "SDK.V2.6.0");
            paramMap.putExtra("SPECIAL_V_CODE", "20151224");
            // The label doubles as the channel extra, so callers pass rid here as both.
            paramMap.putExtra("SPECIAL_CHANNEL", label);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, paramMap);
        }else{
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }

    /**
     * Tracks the result of a login and, on success, the user id.
     */
    public static void event_LoginSUCCESS(final Context context,
            final String st, final String rid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This call runs on the new thread, not the caller's. If the user id comes back
                // null, the tracker's user id is left unchanged.
                String struserid = LenovoIDApi.getUserId(context, st, rid);
                LogUtil.i("debug_userid", "UserID is :" + struserid);
                if (struserid != null) {
                    AnalyticsTracker.getInstance().setUserId(struserid);
                }
                // Only the "USS-" and "uss-" prefixes, or the word "cancel" in any case, count as
                // a failed login; any other token is treated as success.
                if (st.startsWith("USS-") || st.startsWith("uss-")
                        || "cancel".equalsIgnoreCase(st)) {
                    trackEvent("lenovoid_getst", "get_st_r_f", rid, 0,
                            new ParamMap());
                } else {
                    trackEvent("lenovoid_getst", "get_st_r_s", rid, 0,
                            new ParamMap());

                    // The identity event is sent only for a successful login with a known user id.
                    // It uses the fixed category "__IDUSER__" and the user id as its action.
                    if (struserid != null) {

                        LogUtil.i("debug_userid", "UserID is :" + struserid+ " and trackEvent_IDUSER");

                            try {
                                 String username = LenovoIDApi.getUserName(context);
                                 trackEvent_IDUSER("__IDUSER__", struserid, rid,0, username);

                            } catch (Exception e) {
                                // Failures getting the user name or sending the identity event are
                                // only logged, so the success event already sent stands.
                                LogUtil.i("debug_userid", "getUserName exception = "+ e.toString());
                            }

                    }

                }
            }
        }).start();
    }

    public static void trackEvent_IDUSER(String category, String action_ID,
             String label, int value, String value_Name) {
        // With a null name no extras are sent at all, not even the token or version.
        if(value_Name!=null){
            ParamMap map = new ParamMap();
            map.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            map.putExtra("name", value_Name);
            map.putExtra("SPECIAL_V_NAME", "SDK.V2.6.0");
            map.putExtra("SPECIAL_V_CODE", "20151224");
            map.putExtra("SPECIAL_CHANNEL", label);
            AnalyticsTracker.getInstance().trackEvent(category, action_ID,
                    label, value, map);
        }else{
            AnalyticsTracker.getInstance().trackEvent(category, action_ID,
            label, value);
        }
    }

    public static void trackEventFail(String category, String action,
           String msg, int value, ParamMap paramMap) {
        if(paramMap!=null){
            paramMap.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            paramMap.putExtra("SPECIAL_V_NAME", "SDK.V2.6.0");
            paramMap.putExtra("SPECIAL_V_CODE", "20151224");
            // The message is stored under the "fail_result" key through the indexed put, and it is
            // also used as the event label. Unlike trackEvent, no SPECIAL_CHANNEL extra is added.
            paramMap.put(1, "fail_result", msg);
            AnalyticsTracker.getInstance().trackEvent(category, action, msg, value, paramMap);
        }else{
            AnalyticsTracker.getInstance().trackEvent(category, action, msg, value);
        }
    }

    public static void trackEventFail(String category, String action,
            String msg) {
        // Failures default to value 1, where trackEvent's short form uses 0.
        trackEventFail(category, action, msg, 1, new ParamMap());
    }
}
