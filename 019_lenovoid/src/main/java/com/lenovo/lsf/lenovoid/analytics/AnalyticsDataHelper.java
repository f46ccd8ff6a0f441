/*
 * Reports login and ST events to the AnalyticsTracker singleton. initAnalyticsTracker initializes
 * that tracker only when it reports that it is not yet initialized. event_LoginSUCCESS looks up
 * the user id on a worker thread, sets it on the tracker, and then records a success or failure
 * event based on the ST value. The trackEvent overloads add fixed extra fields to a ParamMap
 * before forwarding to the tracker.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

/**
 * Analytics 能量平台数据收集类
 */
public class AnalyticsDataHelper {

	/**
	 * 初始化能量平台
	 * 
	 * @param context
	 */
	public static void initAnalyticsTracker(Context context) {
		// Checking first makes repeated calls harmless, since only the first call on an
		// uninitialized tracker passes the context.
		if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTracker.getInstance().initialize(context);
        }
	}
	
	/**
	 * 结束时统计
	 * 
	 * @param category
	 * @param action
	 */
	public static void trackEvent(String category, String action) {
		// Passing a new ParamMap sends this call through the extras branch, with a null label
		// stored as SPECIAL_CHANNEL.
		trackEvent(category, action, null, 0, new ParamMap());	
	}
	
	public static void event_LoginSUCCESS(final Context context, 
			final String st, final String rid) {
		// getUserId runs synchronously with the token, so the lookup and the events that depend on
		// its result run on a new thread instead of the caller's.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String struserid = LenovoIDApi.getUserId(context, st, rid);
				LogUtil.i("debug_userid", "UserID is :" + struserid);
				if (struserid != null) {
					AnalyticsTracker.getInstance().setUserId(struserid);
				}
				
				// A value starting with "USS-" or "uss-", or equal to "cancel" in any letter case,
				// is counted as a failed ST fetch; any other value counts as a success.
				if (!st.startsWith("USS-") && 
						!st.startsWith("uss-")
				        && !"cancel".equalsIgnoreCase(st)) {
				    //获取ST统计 成功
					AnalyticsDataHelper.trackEvent(
					        DataAnalyticsTracker.CATEGORY_GETST, 
							DataAnalyticsTracker.ACTION_GET_ST_R_S, rid, 0,
							new ParamMap());

					if (struserid != null) {
						LogUtil.i("debug_userid", "UserID is :" + struserid
								+ " and trackEvent_IDUSER");
						// getUserName may throw; catching here loses only the user-id event,
						// because the success event has already been sent.
						try {
							AnalyticsDataHelper.trackEvent_IDUSER(
									DataAnalyticsTracker.__IDUSER__,
									struserid, rid, 0,
									LenovoIDApi.getUserName(context));
						} catch (Exception e) {
							LogUtil.i("debug_userid", "getUserName exception = "
									+ e.toString());
						}
					}
				} else {
					//获取ST统计  失败
					AnalyticsDataHelper.trackEvent(
							DataAnalyticsTracker.CATEGORY_GETST,
							DataAnalyticsTracker.ACTION_GET_ST_R_F, rid, 0,
							new ParamMap());
				}
			}
		}).start();
	}
	
	/**
	 * 结束时统计 带label
	 * 
	 * @param category
	 * @param action
	 * @param lable
	 * @param value
	 * @param mParamMap
	 */
	public static void trackEvent(String category, String action,
			String lable, int value, ParamMap mParamMap) {
		// When the map is null, no extras are added and the four-argument tracker call is used.
		if (mParamMap != null) {
			// 版本号和渠道号置入mParamMap
			mParamMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			mParamMap.putExtra("SPECIAL_V_NAME", "SDK.V2.1.4");
			mParamMap.putExtra("SPECIAL_V_CODE", "20140929");
			mParamMap.putExtra("SPECIAL_CHANNEL", lable);
			
			AnalyticsTracker.getInstance().trackEvent(category, action, lable, value, mParamMap);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, lable, value);
		}
	}
	
	/**
	 * 结束时统计，用action 来带userid
	 * 
	 * @param category
	 * @param action_ID  为 userid
	 * @param lable
	 * @param value
	 * @param name  名字(手机号，邮箱，其他)
	 */
	public static void trackEvent_IDUSER(String category, String action_ID,
			String lable, int value, String name) {
		
		// The action slot carries the user id; a name is sent as an extra only when it is
		// non-null.
		if (name != null) {
			ParamMap mParamMap = new ParamMap();
			mParamMap.putExtra("name", name);
			mParamMap.putExtra("SPECIAL_V_NAME", "SDK.V2.1.4");
			mParamMap.putExtra("SPECIAL_V_CODE", "20140929");
			mParamMap.putExtra("SPECIAL_CHANNEL", lable);
			
			AnalyticsTracker.getInstance().trackEvent(category, action_ID,
					lable, value, mParamMap);
		} else {
			AnalyticsTracker.getInstance().trackEvent(
					category,action_ID,lable,value);
		}
	}
	
}
