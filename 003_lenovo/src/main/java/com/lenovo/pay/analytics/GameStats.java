/*
 * Sends payment analytics through AnalyticsTracker. initialize2 must run first: it starts the
 * tracker, stores the context, resolves openAppId from manifest meta-data and launches
 * UserIdFetchTask. That task fills lenovoId off the main thread and then signals StatsInitHandler
 * to send the Init event. The three track methods each put the shared static fields and their own
 * arguments into a ParamMap and post it as a GameCenterEvent.
 */
package com.lenovo.pay.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.service.message.parameter.PayContext;

public class GameStats {
	/**
	 * StatsInitHandler sets this after the Init event is sent, so that event goes out at most once
	 * while the class stays loaded.
	 */
	static boolean initialized = false;
	/**
	 * UserIdFetchTask writes this on its worker thread; while it is empty, the track methods send
	 * PayContext's appId in its place.
	 */
	static String lenovoId;
	/**
	 * UserIdFetchTask and StatsInitHandler read this, so it has to be set before the fetch starts.
	 */
	static Context context;
	private static String appId;
	private static int waresId;
	private static String transId;
	private static int price;
	static String childChannel;

	/**
	 * Order matters: context is stored before startUserIdFetch because the task reads it. If
	 * getAppId throws, the tracker is already initialized, but no user id fetch starts and no
	 * channel is read.
	 */
	public static void initialize2(Context c) {
		AnalyticsTracker.getInstance().initialize(c);
		LogUtil.e("联想统计：SDK初始化 …… 成功");
		context = c;
		openAppId = getAppId(context);
		startUserIdFetch();
		childChannel = AppUtil.readChannelFromApk(c);
	}

	/**
	 * 获取lenovoId
	 */
	private static void startUserIdFetch() {
		new UserIdFetchTask().execute();
	}

	/**
	 * 接收lenovoId并调用初始化接口。
	 */
	static Handler handler = new StatsInitHandler();

	/**
	 * The open app id.
	 */
	static String openAppId = "";

	/**
	 * Open app id.<br>
	 * Read from the "lenovo.open.appid" meta-data in AndroidManifest.xml,
	 * falling back to "lenovoid:realm".
	 * 
	 * @return the string
	 */
	private static String getAppId(Context c) {

		// An empty value counts as missing. With neither key present, the RuntimeException escapes
		// to initialize2.
		String appId = getMetaDataString("lenovo.open.appid", c);
		if (!TextUtils.isEmpty(appId)) {
			return appId;
		}
		String realmId = getMetaDataString("lenovoid:realm", c);
		if (!TextUtils.isEmpty(realmId)) {
			return realmId;
		}
		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	/**
	 * Get meta data string.
	 * 
	 * @param key
	 *            is meta data key
	 * @param context
	 *            is the context whose application meta data is read
	 * @return the string in manifest file
	 */
	public static String getMetaDataString(String key, Context context) {
		String result = null;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			// An app with no meta-data has a null bundle, so return null instead of dereferencing
			// it.
			if (bundle == null) {
				return null;
			}
			String metaData = bundle.getString(key);
			if (metaData == null) {
				return null;
			}
			result = bundle.getString(key);
		} catch (NameNotFoundException e) {
			// A missing package or any other exception leaves result null, so the caller sees the
			// same null as for an absent key.
			e.printStackTrace();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 具体数据上报。
	 */
	public static void trackPayment(String verb, String result) {
		ParamMap pp = new ParamMap();
		pp.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? PayContext
				.getInstance().appId : lenovoId);
		pp.putExtra("appid", appId == null ? "" : appId);
		// Zero or null means unset and is sent as an empty string. Price is sent as is, so an
		// unset price of 0 goes out as "0".
		pp.putExtra("waresid", waresId == 0 ? "" : waresId + "");
		pp.putExtra("transid", transId == null ? "" : transId);
		pp.putExtra("resultcode", result == null ? "" : result);
		pp.putExtra("price", price + "");
		pp.putExtra("openappid", openAppId);
		pp.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
		pp.putExtra("SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
		pp.putExtra("SPECIAL_V_CODE", "1");
		pp.putExtra("SPECIAL_CHANNEL", "lestore");
		pp.putExtra("childChannel",
				TextUtils.isEmpty(childChannel) ? "" : childChannel);

		try {
			// A null or empty verb becomes "action", so the event always has an action name.
			if (TextUtils.isEmpty(verb)) {
				verb = "action";
			}
			AnalyticsTracker.getInstance().trackEvent("GameCenterEvent", verb,
					null, 0, pp);

		} catch (final Exception e) {
			// Exceptions from tracking are reported to the tracker instead of being thrown to the
			// payment code.
			AnalyticsTracker.getInstance().trackThrowable(e);
		}
	}

	/**
	 * Like trackPayment, but for one attempt: it carries card type, transid and errorCode, and
	 * sends loospoints as amount, with 0 sent as empty.
	 */
	public static void trackPaymentDetail(String verb, String result,
			String payType, int loospoints, String transid, String errorCode) {

		ParamMap pp = new ParamMap();
		pp.putExtra("transid", transid == null ? "" : transid);
		pp.putExtra("errorCode", errorCode == null ? "" : errorCode);
		pp.putExtra("resultcode", result == null ? "" : result);
		pp.putExtra("cardtype", payType == null ? "" : payType);
		pp.putExtra("amount", loospoints == 0 ? "" : loospoints + "");
		pp.putExtra("price", price + "");
		pp.putExtra("openappid", openAppId);
		pp.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? PayContext
				.getInstance().appId : lenovoId);
		pp.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
		pp.putExtra("SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
		pp.putExtra("SPECIAL_V_CODE", "1");
		pp.putExtra("SPECIAL_CHANNEL", "lestore");
		pp.putExtra("childChannel",
				TextUtils.isEmpty(childChannel) ? "" : childChannel);

		try {
			if (TextUtils.isEmpty(verb)) {
				verb = "action";
			}
			AnalyticsTracker.getInstance().trackEvent("GameCenterEvent", verb,
					null, 0, pp);
		} catch (final Exception e) {
			AnalyticsTracker.getInstance().trackThrowable(e);
		}
	}

	/**
	 * param fills both slot 1 and the event label. A null cause is replaced by an empty string,
	 * but param is passed through unchanged.
	 */
	public static void trackError(String verb, String param, String cause) {

		cause = cause == null ? "" : cause;

		ParamMap pp = new ParamMap();
		pp.put(1, "param", param);
		pp.put(2, "cause", cause);
		pp.putExtra("openappid", openAppId);
		pp.putExtra("lenovoid", TextUtils.isEmpty(lenovoId) ? PayContext
				.getInstance().appId : lenovoId);
		pp.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
		pp.putExtra("SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
		pp.putExtra("SPECIAL_V_CODE", "1");
		pp.putExtra("SPECIAL_CHANNEL", "lestore");
		pp.putExtra("childChannel",
				TextUtils.isEmpty(childChannel) ? "" : childChannel);
		try {
			if (TextUtils.isEmpty(verb)) {
				verb = "action";
			}
			AnalyticsTracker.getInstance().trackEvent("GameCenterEvent", verb,
					param, 0, pp);
		} catch (final Exception e) {
			AnalyticsTracker.getInstance().trackThrowable(e);
		}
	}

}
