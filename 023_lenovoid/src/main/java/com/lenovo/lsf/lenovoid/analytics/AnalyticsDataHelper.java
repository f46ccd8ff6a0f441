/*
 * Reports sign-in results and other events to the AnalyticsTracker singleton, adding fixed version
 * extras to events sent with a parameter map. event_LoginSUCCESS works on a background thread: it
 * looks up the user id for the ticket, sets it on the tracker, then records success or failure
 * from the ticket string, and on success also records an ID/user event carrying the user name.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class AnalyticsDataHelper {
	public static void event_LoginSUCCESS(final Context context,final String st, final String rid) {
		// The lookups run on a new thread, so the caller returns at once and never sees their
		// results or exceptions.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String struserid = LenovoIDApi.getUserId(context, st, rid);
				LogUtil.i("debug_userid", "UserID is :" + struserid);
				// A null user id leaves the tracker's user id as it was and skips the ID/user
				// event.
				if (struserid != null) {
					AnalyticsTracker.getInstance().setUserId(struserid);
				}
				// Error codes start with "USS-"; "cancel" means the user aborted sign-in
				if (!st.startsWith("USS-") && !st.startsWith("uss-")
						&& !"cancel".equalsIgnoreCase(st)) {
					trackEvent("lenovoid_getst", "get_st_r_s", rid, 0, new ParamMap());
					if (struserid != null) {
						LogUtil.i("debug_userid", "UserID is :" + struserid
								+ " and trackEvent_IDUSER");
						// A failure in getUserName or in the tracking call is only logged; the
						// success event above has already been recorded.
						try{
							trackEvent_IDUSER("__IDUSER__",
									struserid,
									rid,
									0,
									LenovoIDApi.getUserName(context));
						}
						catch(Exception e)
						{
							LogUtil.i("debug_userid", "getUserName exception = " + e.toString() );
						}
					}
				} else {
					// For example, a ticket of "uss-0100" or "Cancel" lands here and records
					// get_st_r_f.
					trackEvent("lenovoid_getst", "get_st_r_f", rid, 0, new ParamMap());
				}
			}
		}).start();
	}
	

	public static void initAnalyticsTracker(Context context) {
		// This check keeps repeated calls from initializing the singleton again.
		if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
			AnalyticsTracker.getInstance().initialize(context);
		}
	}

	// ----------AnalyticsTracker wrapper-------------------
	public static void trackEvent(String category, String action) {
		// An empty map is passed, so this form still gets the version extras, with a null channel.
		trackEvent(category, action, null, 0, new ParamMap());
	}

	public static void trackEvent(String category, String action, String label, int value, ParamMap params) {
		// The extras are written into the caller's map. SPECIAL_CHANNEL repeats the label. A null
		// map sends the event with no extras.
		if (params != null) {
			params.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
			params.putExtra("SPECIAL_V_NAME", "SDK.V2.1.3");
			params.putExtra("SPECIAL_V_CODE", "20140722");
			params.putExtra("SPECIAL_CHANNEL", label);
			AnalyticsTracker.getInstance().trackEvent(category, action,label, value, params);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, label,value);
		}
	}
	
	
	public static void trackEvent_IDUSER(String category, String action_ID, String label, int value, String name) {
		// A null name sends the event with no extras. Otherwise a new map holds the name and
		// version extras, but not the token that trackEvent adds.
		if ( name != null) {
			ParamMap params = new ParamMap(); 
			params.putExtra("name", name);
			params.putExtra("SPECIAL_V_NAME", "SDK.V2.1.3");
			params.putExtra("SPECIAL_V_CODE", "20140722");
			params.putExtra("SPECIAL_CHANNEL", label);
			AnalyticsTracker.getInstance().trackEvent(category, action_ID,label, value, params);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action_ID, label,value);
		}
	}

}
