/*
 * Sends analytics events through the shared AnalyticsTracker singleton and tags each event
 * carrying a ParamMap with fixed SDK fields plus the app id and channel. init must run first,
 * because it starts the tracker once and fills the static appId and channel that every later event
 * reads. Events sent before init still go out, but with an empty app id and an empty childChannel.
 */
package com.lenovo.pop.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class AnalyticsHelper {

	/**
	 * Stays empty until init succeeds; it is sent as SPECIAL_CHANNEL on every event that has a
	 * ParamMap.
	 */
	private static String appId = "";
	
    /**
     * Null until init runs; it is sent as an empty string in that case, never as null.
     */
    private static String channel;
	
	public static void init(Context context) {
		// The tracker is set up only once per process, but appId and channel are re-read on every
		// init call.
		if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
			AnalyticsTracker.getInstance().showLog(true);
			AnalyticsTracker.getInstance().initialize(context);
		}
		// This can throw, so a missing app id makes init fail after the tracker has already been
		// started.
		appId = readAppId(context);
        channel = Utility.getChannelString(context);
	}
	
	/**
	 * The open appid meta-data key wins over the realm key; if both are missing or empty it throws
	 * instead of returning an empty id.
	 */
	private static String readAppId(Context context) {
		String appid = com.lenovo.pop.utility.Utility.getLenovoMetaData("lenovo.open.appid", context);
		if (!TextUtils.isEmpty(appid)) {
			return appid;
		}
		appid = com.lenovo.pop.utility.Utility.getLenovoMetaData("lenovoid:realm", context);
		if (!TextUtils.isEmpty(appid)) {
			return appid;
		}
		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	/**
	 * 统计事件
	 * 
	 * @param category
	 *            分类名
	 * @param action
	 *            活动类型
	 */
	public static void trackEvent3(String category, String action) {
		// A fresh non-null ParamMap is always passed, so these events always take the branch that
		// adds the SDK fields.
		trackEventWithParams(category, action, null, 0, new ParamMap());
	}

	/**
	 * 统计带属性的事件
	 * 
	 * @param category
	 *            分类名
	 * @param action
	 *            活动类型
	 * @param label
	 *            事件标签
	 * @param value
	 *            事件属性. 备注一个int类型, 某些类型的事件需要用到，则直接传值，某些不需要则直接传0
	 * @param paramsMap
	 *            事件属性Map，为null时不附带额外属性
	 */
	public static void trackEventWithParams(String category, String action,
			String label, int value, ParamMap paramsMap) {
		// Only a caller that passes null skips the extra fields and uses the plain four-argument
		// trackEvent.
		if (paramsMap != null) {
			paramsMap.putExtra("SPECIAL_TOKEN", "WQMF9HG8J5WZ");
			paramsMap.putExtra("SPECIAL_V_NAME", "SDK." + "V" + 2 + "." + 6 + "."
					+ 1);
			paramsMap.putExtra("SPECIAL_V_CODE", "20151224");
			paramsMap.putExtra("SPECIAL_CHANNEL", appId);
            // The null check turns an uninitialised channel into an empty string, so the extra is
            // never null.
            paramsMap.putExtra("childChannel", TextUtils.isEmpty(channel)? "" : channel);
            LogUtil.i("test","childChannel = " + channel);

			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value, paramsMap);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value);
		}
	}
}
