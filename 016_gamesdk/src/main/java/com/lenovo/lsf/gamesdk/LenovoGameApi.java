/*
 * Static entry point that connects a game to a payment SDK and an account SDK. doInit must run
 * first. It checks for a marker meta-data entry and runs its setup only once per process. Setup
 * reads the orientation declared for the pay hub activity, saves it to shared preferences, and
 * passes it with openappid to SDKApi.init. It then initializes LenovoIDApi with an id read from
 * manifest meta-data. doPay signs a request and starts payment, while doAutoLogin and getStData
 * fetch login data using that same manifest id.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;
import com.lenovo.mpay.tools.PayRequest;

@SuppressWarnings("deprecation")
public class LenovoGameApi {
	public interface IPayResult extends IPayResultCallback {
	}

	public interface IAuthResult extends LenovoIDApi.OnAuthenListener {
	}

	public static class GamePayRequest extends PayRequest {
	}

	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";

	private static final String UNIQUE_META_DATA = "lenovo.gamesdk.new";
	
	public static final int PAY_SUCCESS = 1001;
	public static final int PAY_FAIL = 1002;
	public static final int PAY_CANCEL = 1003;
	public static final int PAY_HANDLING = 1004;

	/**
	 * The int values 0 and 1 are what SDKApi.init receives as the pay screen orientation.
	 */
	public enum SCREEN_ORIENTATION {
		LANDSCAPE(0), PORTRAIT(1);
		private int value = 0;

		private SCREEN_ORIENTATION(int value) {
			this.value = value;
		}

		int value() {
			return this.value;
		}
	}

	/**
	 * Set by the first doInit call that passes the meta-data check, so later calls return early;
	 * volatile makes the write visible to other threads.
	 */
	private volatile static boolean init = false;

	/**
	 * initialize Lenovo Game SDK, should be called before the LenovoGameApi's functions
	 * 
	 * @param activity
	 *            the calling activity
	 * @param openappid
	 *            app open id
	 */
	public static void doInit(Activity activity, String openappid) {
		// This check comes before the init guard, so every call throws when the marker meta-data
		// is missing, even after a successful init.
		if(!Utility.isMetaDataExist(UNIQUE_META_DATA, activity)) {
			throw new RuntimeException("you must add meta-data:"+UNIQUE_META_DATA+" in the AndroidManifest.xml");
		}
		if (init) {
			return;
		}
		init = true;

		// Landscape stays as the result when the activity is not declared (the exception is
		// ignored), when info is null, or for any other orientation such as sensor.
		int payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
		try {
			String strPackageName = activity.getPackageName();
			ComponentName component = new ComponentName(strPackageName,
					"com.lenovo.pay.mobile.iapppaysecservice.activity.PayHubActivity");
			ActivityInfo info = activity.getPackageManager().getActivityInfo(component, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					payScreenOrientation = SCREEN_ORIENTATION.PORTRAIT.value();
				} else if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
				} else if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
					payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
				}
			}
		} catch (Exception e) {
		}

		// remember the pay screen orientation for the pay module
		SharedPreferences cfgInfoSave = activity.getSharedPreferences("mycfg", 0);
		SharedPreferences.Editor edit = cfgInfoSave.edit();
		edit.putInt("mykey", payScreenOrientation);
		edit.commit();

		// The pay SDK gets the caller's openappid, while the account SDK gets the manifest id from
		// getAppID.
		SDKApi.init(activity, payScreenOrientation, openappid);
		String appid = getAppID(activity);
		LenovoIDApi.init(activity, appid, null);
	}

	/**
	 * pay with the GamePayRequest and IPayResult, be sure that you had call doInit() before
	 * 
	 * @param activity
	 *            the calling activity
	 * @param appkey
	 *            key used to sign the pay request
	 * @param request
	 *            the pay request
	 * @param result
	 *            the pay result when finish paying process
	 */
	public static void doPay(Activity activity, String appkey, GamePayRequest request, IPayResult result) {
		// The signed parameter string built from the request fields and appkey becomes the payload
		// for startPay, which reports back through result.
		String url = request.genSignedUrlParamString(appkey);
		SDKApi.startPay(activity, url, result);
	}

	public static void doAutoLogin(Activity activity, IAuthResult authListener) {
		String realmID = getAppID(activity);
		LenovoIDApi.getStDataByQuickLogin(activity, realmID, authListener, true, null);
	}
	
	public static void getStData(Context context, IAuthResult callback) {
		String realmid = getAppID(context);
		LenovoIDApi.getStData(context, realmid, callback);
	}
	
	/**
	 * Tries lenovo.open.appid first and falls back to lenovoid:realm; an absent or empty value
	 * counts as missing, and if both are missing it throws.
	 */
	private static String getAppID(Context context) {
		String appID = Utility.getLenovoMetaData(GAME_APPID, context);
		if(!TextUtils.isEmpty(appID)) {
			return appID;
		}
		String realmid = Utility.getLenovoMetaData(OLD_REALMID, context);
		if(!TextUtils.isEmpty(realmid)) {
			return realmid;
		}
		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}
}
