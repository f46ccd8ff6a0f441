/*
 * Thin wrapper over the AnalyticsTracker singleton that initialises it on demand and sends events.
 * It adds fixed token and version extras whenever a ParamMap is used.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public final class AnalyticsHelper {

	public AnalyticsHelper() {
	}

	/**
	 * Guarded, so repeated calls initialise the tracker only once.
	 */
	public static void initTracker(Context context) {
		if (!AnalyticsTracker.getInstance().isTrackerInitialized())
			AnalyticsTracker.getInstance().initialize(context);
	}

	public static void trackEvent2(String category, String action, String label, int value,
			ParamMap parammap) {
		// A null map takes the four-argument trackEvent and sends no extras at all.
		if (parammap != null) {
			parammap.putExtra("SPECIAL_TOKEN", "ANALYTICS_TOKEN_PLACEHOLDER");
			parammap.putExtra("SPECIAL_V_NAME", "SDK.V4.3.0");
			parammap.putExtra("SPECIAL_V_CODE", "20141108");
			AnalyticsTracker.getInstance().trackEvent(category, action, label, value, parammap);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
		}
	}

	/**
	 * The map here is never null, so the event always carries the fixed extras, with value 1 and
	 * no label.
	 */
	public static void trackSimpleEvent(String category, String action) {
		ParamMap parammap = new ParamMap();
		trackEvent2(category, action, null, 1, parammap);
	}

	public static void trackEventWithResult(String category, String action, String label) {
		ParamMap parammap = new ParamMap();
		trackEvent2(category, action, label, 1, parammap);
	}

	public static void trackFailure(String category, String action, String label) {
		ParamMap parammap = new ParamMap();
		parammap.putExtra("SPECIAL_TOKEN", "ANALYTICS_TOKEN_PLACEHOLDER");
		parammap.putExtra("SPECIAL_V_NAME", "SDK.V4.3.0");
		parammap.putExtra("SPECIAL_V_CODE", "20141108");
		// Besides the fixed extras, slot 1 carries the label again under "fail_result".
		parammap.put(1, "fail_result", label);
		AnalyticsTracker.getInstance().trackEvent(category, action, label, 1, parammap);
	}
}
