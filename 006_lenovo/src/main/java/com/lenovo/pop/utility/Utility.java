/*
 * Reads string values from the app's manifest meta-data, resolves an app id through two keys with
 * a fixed fallback, tests whether two timestamps fall on the same local calendar day, and stores
 * or reads the last ad display time in the private "ad" preferences.
 */
package com.lenovo.pop.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.TimeZone;

/**
 *	工具类
 */
public class Utility {
	
	private final static String TAG = Utility.class.getSimpleName();

	private final static String GAME_APPID = "lenovo.open.appid";
	private final static String OLD_REALMID = "lenovoid:realm";

	/**
	 * 从应用的meta-data中取出指定键的值
	 */
	public static String getLenovoMetaData(String DataName, Context context) {
		Bundle metaData = null;
		try {
			PackageManager pm = context.getPackageManager();
			String pkgName = context.getPackageName();

			ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

			// Returns null when the app has no meta-data bundle, the key is absent, or the lookup
			// throws.
			metaData = info.metaData;
			if (metaData == null) {
				return null;
			}
			if (metaData.getString(DataName) == null) {
				return null;
			}
			return metaData.getString(DataName);
		} catch (NameNotFoundException e) {
			Log.i(TAG, "meta-data : DataName is not Found !");
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	private Utility() {
	}
	//获取打包签名的realm名
	public static String getAppID(Context context) {
		String appID = Utility.getLenovoMetaData(GAME_APPID, context);
		if (!TextUtils.isEmpty(appID)) {
			return appID;
		}

		// The older key is consulted only when the first one yields null or empty.
		appID = Utility.getLenovoMetaData(OLD_REALMID, context);
		if (!TextUtils.isEmpty(appID)) {
			return appID;
		}

		return "YOUR_APP_ID";
	}
	
	public static final int SECONDS_IN_DAY = 86400;
	public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;
	public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
		final long interval = ms1 - ms2;
		// The one-day bound is checked first, so timestamps far apart fail without any time-zone
		// math; for example, at UTC+8, ms1 = 57,600,000 and ms2 = 0 give day numbers 1 and 0, so
		// the result is false.
		return interval < MILLIS_IN_DAY
				&& interval > -MILLIS_IN_DAY
				&& toDay(ms1) == toDay(ms2);
	}
	private  static long toDay(long ms) {
		// Shifts UTC millis by the default zone's offset at that instant, so the integer division
		// counts local days.
		ms += TimeZone.getDefault().getOffset(ms);
		return ms / MILLIS_IN_DAY;
	}

	public static void setAdShowTime(Context context) {
		SharedPreferences sp_ad = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
		Editor editor = sp_ad.edit();
		// commit writes synchronously; getAdShowTime returns 0 if this was never called.
		editor.putLong("showTime", System.currentTimeMillis());
		editor.commit();
	}

	public static long getAdShowTime(Context context) {
		SharedPreferences sp_ad = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
		return sp_ad.getLong("showTime", 0);
	}
	
}
