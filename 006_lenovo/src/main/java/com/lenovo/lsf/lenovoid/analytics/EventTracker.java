/*
 * Sends analytics events through the AnalyticsTracker singleton, adding a fixed set of SDK extras
 * to each one. init starts the tracker only if it is not yet running, then caches the app id and
 * channel name in static fields. Those cached values are stamped into every ParamMap that is sent.
 * Tracking before init still works, but SPECIAL_CHANNEL then carries the empty default appId and
 * childChannel is sent as "". trackAsync hands user-id lookup and ST result reporting to
 * UserIdTrackTask.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class EventTracker {

    public static void trackAsync(Context context, String userName, String pwd) {
        // Starts a new unpooled thread on every call; the task keeps the context, name and pwd
        // until it has run.
        new Thread(new UserIdTrackTask(context, userName, pwd)).start();
    }

    /**
     * Starts as "" and is changed only by a successful init, so events sent earlier report an
     * empty SPECIAL_CHANNEL.
     */
    private static String appId = "";
    private static String channelName;

    public static void init(Context context) {
        // Guarded so that calling init again does not initialise the tracker twice; the app id and
        // channel are still read again on every call.
        if(!AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTracker.getInstance().showLog(true);
            AnalyticsTracker.getInstance().initialize(context);
        }
        // If readAppId throws, the exception escapes init before channelName is assigned, so both
        // static fields keep their earlier values.
        appId = readAppId(context);

        channelName = Utility.getChannelString(context);
    }
    private static String readAppId(Context context) {
        // Lookup order: lenovo.open.appid first, then lenovoid:realm; the first non-empty value
        // wins.
        String appId = Utility.getLenovoMetaData("lenovo.open.appid", context);
        if(!TextUtils.isEmpty(appId))
        {
            return appId;
        }
        appId = Utility.getLenovoMetaData("lenovoid:realm", context);
        if(!TextUtils.isEmpty(appId))
        {
            return appId;
        }

        // Reached only when both metadata keys are missing or empty; the unchecked exception goes
        // out through init to its caller.
        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }

    /**
     * 发送统计事件
     *
     * @param category 事件类
     * @param action   事件ID
     */
    public static void trackEvent2(String category, String action) {
        // Always passes a new ParamMap, so the event takes the path with extras, with a null label
        // and a value of 0.
        EventTracker.trackEventWithParams(category, action, null, 0, new ParamMap());
    }

    /**
     * 发送统计事件
     *
     * @param category 事件类
     * @param action   事件ID
     * @param label    事件对应的标签
     * @param value    事件对应的整数值
     */
    public static void trackEventWithParams(String category, String action, String label, int value, ParamMap paramMap) {
        // Writes the extras into the caller's own map, so a map reused between calls keeps the
        // extras from the previous call. A null map goes to the four-argument trackEvent, which
        // carries no app id or channel.
        if (paramMap != null) {
            paramMap.putExtra("SPECIAL_TOKEN", "ANALYTICS_TOKEN_PLACEHOLDER");
            paramMap.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
            paramMap.putExtra("SPECIAL_V_CODE", "20151224");
            paramMap.putExtra("SPECIAL_CHANNEL", appId);
            // A null or empty channelName is sent as "", so the childChannel key is always present
            // on this path.
            paramMap.putExtra("childChannel", TextUtils.isEmpty(channelName) ? "" : channelName);
            LogUtil.i("test", "childChannel = " + channelName);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, paramMap);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }

    public static void trackEventWithName(String category, String action, String label, int value, String name) {
        // A null name sends the bare event with no SDK extras, appId or channel. Otherwise a new
        // map gets the extras plus name and goes to the overload that takes an extra 0 argument.
        if (name != null) {
            ParamMap paramMap = new ParamMap();
            paramMap.putExtra("SPECIAL_TOKEN", "ANALYTICS_TOKEN_PLACEHOLDER");
            paramMap.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
            paramMap.putExtra("SPECIAL_V_CODE", "20151224");
            paramMap.putExtra("SPECIAL_CHANNEL", appId);
            paramMap.putExtra("name", name);
            paramMap.putExtra("childChannel", TextUtils.isEmpty(channelName) ? "" : channelName);
            LogUtil.i("test", "childChannel = " + channelName);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, 0, paramMap);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }

    //有问题时上传的统计方法
    public static void trackFailureWithParams(String category, String action, String label, int value, ParamMap paramMap) {
        if (paramMap != null) {
            paramMap.putExtra("SPECIAL_TOKEN", "ANALYTICS_TOKEN_PLACEHOLDER");
            paramMap.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
            paramMap.putExtra("SPECIAL_V_CODE", "20151224");
            paramMap.putExtra("SPECIAL_CHANNEL", appId);

            //失败信息统计
            paramMap.put(1, DataAnalyticsTracker.FAIL_RESULT, label);
            paramMap.putExtra("childChannel", TextUtils.isEmpty(channelName) ? "" : channelName);
            LogUtil.i("test", "childChannel = " + channelName);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, 0, paramMap);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }

    //有问题时上传的统计方法
    public static void trackFailure(String category, String action, String label) {
        // Sends a value of 1, where the other helpers send 0, with a fresh map, so failures always
        // go out with the SDK extras.
        trackFailureWithParams(category, action, label, 1, new ParamMap());
    }
}
