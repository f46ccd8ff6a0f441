/*
 * Sends analytics events to the AnalyticsTracker singleton after making sure the tracker is
 * initialized and a channel id has been read from the app's metadata. init does this setup on the
 * caller's thread. trackInBackground does it on a new thread and then records one event. The
 * static channel field is shared by all tracking methods, which add it, together with fixed token
 * and version extras, to the ParamMap they send. An event tracked before any setup has run
 * therefore carries an empty SPECIAL_CHANNEL.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * AID sdk 数据统计组件 事件触发
 */
public class AnalyticsHelper {

    /**
     * Each call starts its own thread, so events sent this way have no set order, and an exception
     * from getAppId ends that thread without reaching the caller.
     */
    public static void trackInBackground(final Context cxt, final String category, final String action) {
        new Thread(new Runnable() {

            @Override
            public void run() {
            	// The tracker is initialized, with logging on, only when isTrackerInitialized
            	// reports it is not yet ready.
            	if(!(AnalyticsTracker.getInstance().isTrackerInitialized())){//数据统计SDK没有初始化，需要初始化
            		AnalyticsTracker.getInstance().showLog(true);
            		AnalyticsTracker.getInstance().initialize(cxt);
            	}
            	// The metadata is read only while channel is still empty, so after init or an
            	// earlier call has set it, later calls reuse the stored value. If getAppId throws
            	// here, the event below is not sent.
            	if (channel.equals("")) {
            		channel = getAppId(cxt);
            	}
            	// This goes through the two-argument overload, so the event gets a new ParamMap
            	// with the standard extras, a null label and value 0.
            	AnalyticsHelper.trackEvent(category, action);
            }
        }).start();
    }

	/**
	 * Stays empty until init or trackInBackground fills it from getAppId.
	 */
	private static String channel = "";

    /**
     * Unlike trackInBackground, this always reads the metadata again, and it throws on the
     * caller's thread when neither key is set.
     */
    public static void init(Context cxt){
    	if(!(AnalyticsTracker.getInstance().isTrackerInitialized())){//数据统计SDK没有初始化，需要初始化
    		AnalyticsTracker.getInstance().showLog(true);
    		AnalyticsTracker.getInstance().initialize(cxt);
    	}
    	channel = getAppId(cxt);
    }
    private static String getAppId(Context cxt) {
        // 首先查看 lenovo.open.appid 是否配置

        String channel = Utility.getLenovoMetaData(
                "lenovo.open.appid", cxt);
        // TextUtils.isEmpty treats null and "" alike, so an empty lenovo.open.appid entry falls
        // through to the realm check.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // 继续检查 lenovoid:realm 是否配置
        String realm = Utility.getLenovoMetaData(
                "lenovoid:realm", cxt);
        if (!TextUtils.isEmpty(realm)) {
            return realm;
        }
        // Reached only when both keys are missing or empty.
        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }
    public static void trackEvent(String category, String action) {
    	// Because the map passed is never null, the extras branch of the five-argument overload is
    	// always taken.
    	trackEvent(category, action, null, 0, new ParamMap());
    }

    public static void trackEvent(String category, String action,
            String label, int value, ParamMap map) {
        // With a null map, the tracker receives only category, action, label and value, with no
        // token, version or channel.
        if (map != null) {
        	map.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
        	map.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
        	map.putExtra("SPECIAL_V_CODE", "20151224");
        	map.putExtra("SPECIAL_CHANNEL", channel);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, map);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }


    }

    /**
     * userName chooses the branch: a non-null name builds a fresh map that also carries "name",
     * while null sends the event with no extras at all.
     */
    public static void trackEvent(String category, String action,
            String label, int value, String userName) {
        if (userName != null) {
            ParamMap map = new ParamMap();
        	map.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
        	map.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
        	map.putExtra("SPECIAL_V_CODE", "20151224");
        	map.putExtra("SPECIAL_CHANNEL", channel);
            map.putExtra("name", userName);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value,0, map);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }
    
	public static void trackFailEvent(String category, String action,
			String label, int value, ParamMap map ) {
		if (map != null) {
			map.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
			map.putExtra("SPECIAL_V_CODE", "20151224");
			map.putExtra("SPECIAL_CHANNEL", channel);
			// The label is stored again under key fail_result, the same string as
			// NewDataAnalyticsTracker.FAIL_RESULT.
			map.put(1, "fail_result", label);
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value, 0, map);

		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value);
		}

	}
	
	/**
	 * Value 1 and a new map are passed, so the fail_result branch always runs and resultMsg ends
	 * up as both the label and the fail_result entry.
	 */
	public static void trackFailEvent(String category, String action,
			String resultMsg) {
		trackFailEvent(category, action, resultMsg, 1, new ParamMap());
	}

}
