/*
 * Reports analytics events through the AnalyticsTracker singleton and adds SDK identification
 * fields to events that carry a ParamMap. reviewNewTokenFormAPK keeps the last token it saw in a
 * static field. Only when a different token arrives does it set the tracker's user id and record a
 * get-st event, on a background thread. initAnalyticsTracker initializes the tracker only when it
 * reports itself uninitialized.
 */
package com.lenovo.lsf.util;

import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.LenovoIDManager;

public class AnalyticsDataHelper {
	private static LenovoIDManager idManager;
	private static String token = null;

	public static void reviewNewTokenFormAPK(Context context, final String st,
			final String rid) {
		idManager = LenovoIDManager.get(context);
		// st must not be null; a token is reported only when it differs from the one passed on the
		// previous call.
		if (!st.equals(token)) {
			token = st;
			new Thread(new Runnable() {
				public void run() {
					AnalyticsTracker.getInstance().setUserId(
							idManager.getUserId(token, rid));
					Log.i("111", "UID::::"
							+ idManager.getUserId(token, rid));
					ParamMap emptyExtraMap = new ParamMap();
				    // A token that starts with USS- or uss-, or equals cancel in any case, is
				    // recorded as ACTION_GET_ST_R_F, and any other token as ACTION_GET_ST_R_S. The
				    // empty map still takes trackEvent's non-null branch, so these events receive
				    // the SDK fields.
				    if (token.startsWith("USS-") || token.startsWith("uss-")
							|| "cancel".equalsIgnoreCase(token)) {
						AnalyticsDataHelper.trackEvent(
								DataAnalyticsTracker.CATEGORY_GETST,
								DataAnalyticsTracker.ACTION_GET_ST_R_F, rid, 0,
								emptyExtraMap);
						Log.i("LenovoID:", "reviewNewTokenFormAPK----->uss");
					} else {
						AnalyticsDataHelper.trackEvent(
								DataAnalyticsTracker.CATEGORY_GETST,
								DataAnalyticsTracker.ACTION_GET_ST_R_S, rid, 0,
								emptyExtraMap);

						Log.i("LenovoID:", "reviewNewTokenFormAPK----->RS");
					}
					Log.i("lsf_dev",
							"apk get a new token form server and I send Analytics ");
				}
			}).start();
		}
	}

	public static void initAnalyticsTracker(Context context) {
		Log.i("LenovoID:", "AnalyticsTracker initAnalyticsTracker::");
		if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
			AnalyticsTracker.getInstance().initialize(context);
		}
	}

	/**
	 * Sends an event to the analytics tracker. When params is not null, the
	 * SDK identification fields and the label as channel are added to it.
	 **/
	public static void trackEvent(String category, String action,
			String label, int value, ParamMap params) {

		Log.i("LenovoID_sdk_version", "**********LenovoID_sdk_version:************"
				+ T.VersionName);
		
		if (params != null) {
			
			params.putExtra("SPECIAL_TOKEN",
					"YOUR_ANALYTICS_APP_KEY");
			params.putExtra("SPECIAL_V_NAME", "SDK."
					+ T.VersionName);
			params.putExtra("SPECIAL_V_CODE",
					T.PrivateVersionCode);

			// The label is sent both as the event label and as the channel extra.
			params.putExtra("SPECIAL_CHANNEL", label);
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value, params);

		} else {

			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value);
		}
	}
}
