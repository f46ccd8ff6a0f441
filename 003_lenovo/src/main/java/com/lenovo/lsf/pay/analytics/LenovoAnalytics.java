/*
 * Wraps the analytics tracker with helpers that report an event twice. The first report carries
 * the SDK identification extras and the caller's parameters. The second carries a fixed
 * game-center map with the app id, the user's id and the child channel. The one exception is
 * trackEvent2 with null values, which reports once. init must run first: it stores the context,
 * initializes the tracker, reads the app id and channel, and starts StDataFetchTask, whose result
 * fills lenovoId and, through messageHandler, triggers the Init event. All state is static and
 * shared by every caller.
 */
package com.lenovo.lsf.pay.analytics;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;

public class LenovoAnalytics {
	/**
	 * Starts empty and is only filled by init, so events sent before init carry an empty open app
	 * id.
	 */
	static String appId="";
	/**
	 * childChannel and lenovoId stay null until init and the background lookup set them, which is
	 * why every use maps null or empty to "".
	 */
	static String childChannel;
	static String lenovoId;
	/**
	 * Kept so that StDataFetchTask and InitHandler can read it after init has returned.
	 */
	static Context context;
	public static void init(Context context) {
		LenovoAnalytics.context=context;
		// The setup runs only while the tracker is uninitialized, so a repeat call updates context
		// alone. If the tracker was initialized elsewhere first, appId, childChannel and lenovoId
		// stay unset and no Init event is sent.
		if(!AnalyticsTracker.getInstance().isTrackerInitialized()){
			AnalyticsTracker.getInstance().initialize(context);
			trackerReady=true;
			appId=AppUtil.getMetaData("lenovo.open.appid", context);
			childChannel=AppUtil.readChannelFromApk(context);
			fetchLenovoId();
		}
	}
	/**
	 * The lookup runs off the calling thread, and lenovoId stays unset until it finishes, so
	 * events sent meanwhile report an empty lenovoid.
	 */
	private static void fetchLenovoId() {
		new StDataFetchTask().execute(new Void[0]);
	}
	/**
	 * Set by InitHandler after the Init event, limiting that event to one per process.
	 */
	static boolean initReported=false;
	
	
	/**
	 * Handler's no-argument constructor binds this to the Looper of the thread that first
	 * initializes this class, so that thread must have a Looper.
	 */
	static Handler messageHandler=new InitHandler();
	
	/**
	 * With a non-null map, the SDK extras are written into the caller's own map before the first
	 * event. The second event then uses a new game-center map that drops the caller's parameters.
	 * With null values, a single event is sent with no parameters and no extras.
	 */
	public static void trackEvent2(String category, String action,
			String label, int acount, ParamMap values) {
		if(values!=null){
			if(trackerReady){
				values.putExtra("SPECIAL_TOKEN", "YOUR_SDK_TRACKER_TOKEN");
				values.putExtra("SPECIAL_V_NAME", "SDK.V4.3.0");
				values.putExtra("SPECIAL_V_CODE", "20141108");
				values.putExtra("SPECIAL_CHANNEL", appId);
				values.putExtra("SPECIAL_APPID", appId);
				values.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
			}
			AnalyticsTracker.getInstance().trackEvent(category,action,label,acount,values);

			// The second report keeps the same category, action, label and count but carries only
			// the fixed game-center extras.
			ParamMap map1 = new ParamMap();
			map1.putExtra("openappid", appId);
			map1.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? "" : lenovoId);
			map1.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
			map1.putExtra("SPECIAL_TOKEN", "YOUR_GAMECENTER_TRACKER_TOKEN");
			map1.putExtra("SPECIAL_V_CODE", "1");
			map1.putExtra("SPECIAL_CHANNEL", "lestore");
			map1.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
			LogUtil.e("test", "childChannel = " + childChannel);
			AnalyticsTracker.getInstance().trackEvent(category,action,label,acount,map1);

		}
		else{
			AnalyticsTracker.getInstance().trackEvent(category,action,label,acount);
		}
		
	}
	
	/**
	 * Passes a fresh map, so the call always takes the two-event path with an empty label and a
	 * count of 1.
	 */
	public static void trackSimpleEvent(String category,String action){
		trackEvent2(category, action, "", 1, new ParamMap());
	}

	/**
	 * Same as trackSimpleEvent, but with the caller's label on both events.
	 */
	public static void trackEventWithLabel(String category,String action,String label){
		trackEvent2(category, action, label, 1, new ParamMap());
	}

	/**
	 * The order id, error code and message go in indexed slots 1 to 3 of the first event only, and
	 * the second event carries just the game-center extras. Unlike the pay-result helpers, a throw
	 * from the tracker is not caught here.
	 */
	public static void trackPayFailure(String category, String action, String orderid, String errorCode, String errorMessage) {

		ParamMap map = new ParamMap();
		if (trackerReady) {
			map.putExtra("SPECIAL_TOKEN", "YOUR_SDK_TRACKER_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V4.3.0");
			map.putExtra("SPECIAL_V_CODE", "20141108");
			map.putExtra("SPECIAL_CHANNEL", appId);
			map.putExtra("SPECIAL_APPID", appId);
		}
		map.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
		map.put(1, "fail_orderid", orderid);
		map.put(2, "fail_errorcode", errorCode);
		map.put(3, "fail_errrormsg", errorMessage);
		AnalyticsTracker.getInstance().trackEvent(category,action,"",1,map);

		ParamMap map1 = new ParamMap();
		map1.putExtra("openappid", appId);
		map1.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? "" : lenovoId);
		map1.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
		map1.putExtra("SPECIAL_TOKEN", "YOUR_GAMECENTER_TRACKER_TOKEN");
		map1.putExtra("SPECIAL_V_CODE", "1");
		map1.putExtra("SPECIAL_CHANNEL", "lestore");
		map1.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
		LogUtil.e("test", "childChannel = " + childChannel);
		AnalyticsTracker.getInstance().trackEvent(category,action,"",1,map1);

	}

	/**
	 * Both events use category "GameCenterEvent", take the caller's category as the action
	 * ("action" when it is null or empty) and use a count of 0. The openappid argument replaces
	 * the stored appId. Null result, card, transaction and error values become "" in slots 1 to 4,
	 * while slot 5 takes openappid as given.
	 */
	public static void trackPayResult(String category, String resultcode,
			String cardtype, String transid, String szerrorcode,String openappid) {

		ParamMap map = new ParamMap();
		if (trackerReady) {
			map.putExtra("SPECIAL_TOKEN", "YOUR_SDK_TRACKER_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V4.3.0");
			map.putExtra("SPECIAL_V_CODE", "20141108");
			map.putExtra("SPECIAL_CHANNEL", openappid);
			map.putExtra("SPECIAL_APPID", openappid);
		}
		map.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
		map.put(1, "transid", transid == null ? "" : transid);
		map.put(2, "errorCode", szerrorcode == null ? "" : szerrorcode);
		map.put(3, "resultcode", resultcode == null ? "" : resultcode);
		map.put(4, "cardtype", cardtype == null ? "" : cardtype);
		map.put(5, "openappid", openappid);
		// A throw from either call is passed to trackThrowable; if the first call throws, the
		// second report is skipped.
		try {
			AnalyticsTracker.getInstance().trackEvent("GameCenterEvent",
					TextUtils.isEmpty(category) ? "action" : category, "", 0,
					map);

			ParamMap map1 = new ParamMap();
			map1.putExtra("openappid", openappid);
			map1.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? "" : lenovoId);
			map1.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
			map1.putExtra("SPECIAL_TOKEN", "YOUR_GAMECENTER_TRACKER_TOKEN");
			map1.putExtra("SPECIAL_V_CODE", "1");
			map1.putExtra("SPECIAL_CHANNEL", "lestore");
			map1.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
			LogUtil.e("test", "childChannel = " + childChannel);
			AnalyticsTracker.getInstance().trackEvent("GameCenterEvent",
					TextUtils.isEmpty(category) ? "action" : category, "", 0,
					map1);
		} catch (Exception e1) {
			AnalyticsTracker.getInstance().trackThrowable(e1);
		}
	}

	/**
	 * Same flow as trackPayResult, with only the open app id in slot 5, except that the second
	 * event is sent with a count of 1 instead of 0.
	 */
	public static void trackGameCenterEvent(String category, String openappid) {

		ParamMap map = new ParamMap();
		if(trackerReady){
			map.putExtra("SPECIAL_TOKEN", "YOUR_SDK_TRACKER_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V4.3.0");
			map.putExtra("SPECIAL_V_CODE", "20141108");
			map.putExtra("SPECIAL_CHANNEL", openappid);
			map.putExtra("SPECIAL_APPID",openappid);
		}
		map.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
		map.put(5, "openappid", openappid);
		try {
			AnalyticsTracker.getInstance().trackEvent("GameCenterEvent",
					TextUtils.isEmpty(category) ? "action" : category, "", 0,
					map);

			ParamMap map1 = new ParamMap();
			map1.putExtra("openappid", openappid);
			map1.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? "" : lenovoId);
			map1.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
			map1.putExtra("SPECIAL_TOKEN", "YOUR_GAMECENTER_TRACKER_TOKEN");
			map1.putExtra("SPECIAL_V_CODE", "1");
			map1.putExtra("SPECIAL_CHANNEL", "lestore");
			map1.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
			LogUtil.e("test", "childChannel = " + childChannel);
			AnalyticsTracker.getInstance().trackEvent("GameCenterEvent",
					TextUtils.isEmpty(category) ? "action" : category, "", 1,
					map1);
		} catch (Exception e1) {
			AnalyticsTracker.getInstance().trackThrowable(e1);
		}
	}

	/**
	 * for VB支付
	 * 
	 */
	public static void trackVbCharge(String resultcode, String charge,
			String vamount, String transid) {

		// The transaction id, fee, amount and result code go in as unindexed extras and are passed
		// as given, without null checks. Both events use category "VBCharge" and action
		// "vbcharge".
		ParamMap map = new ParamMap();
		if (trackerReady) {
			map.putExtra("SPECIAL_TOKEN", "YOUR_SDK_TRACKER_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V4.3.0");
			map.putExtra("SPECIAL_V_CODE", "20141108");
			map.putExtra("SPECIAL_CHANNEL", appId);
			map.putExtra("SPECIAL_APPID", appId);
		}
		map.putExtra("transid", transid);
		map.putExtra("fee", charge);
		map.putExtra("vamount", vamount);
		map.putExtra("resultcode", resultcode);
		map.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);

		try {
			AnalyticsTracker.getInstance().trackEvent("VBCharge", "vbcharge",
					"", 0, map);
			ParamMap map1 = new ParamMap();
			map1.putExtra("openappid", appId);
			map1.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? "" : lenovoId);
			map1.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
			map1.putExtra("SPECIAL_TOKEN", "YOUR_GAMECENTER_TRACKER_TOKEN");
			map1.putExtra("SPECIAL_V_CODE", "1");
			map1.putExtra("SPECIAL_CHANNEL", "lestore");
			map1.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
			LogUtil.e("test", "childChannel = " + childChannel);
			AnalyticsTracker.getInstance().trackEvent("VBCharge", "vbcharge",
					"", 0, map1);
		} catch (Exception e1) {
			AnalyticsTracker.getInstance().trackThrowable(e1);
		}

	}

	/**
	 * Initialized to true and set true again in init, so the SDK extras are added even before init
	 * runs.
	 */
	private static boolean trackerReady=true;

}
