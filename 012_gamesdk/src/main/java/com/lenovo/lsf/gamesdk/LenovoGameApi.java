/*
 * Wraps the Lenovo ID, pay and push libraries in static calls that a game makes. The game calls
 * doInit or doSingleInit first. Each one requires the marker meta-data, sets a shared init flag so
 * that only the first call does the setup, starts the ID library with the manifest app id, and
 * registers for push messages. doSingleInit also starts pay, telling it whether the user is
 * already online. doAutoLogin runs in stages: an APK pay check, then a quick login, then pay init.
 * The remaining methods hand straight through to the ID or pay library.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnQuitListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.push.PushSDK;
import com.lenovo.pay.api.IApkCheckResultCallback;
import com.lenovo.pay.api.IPayResultCallback;
import com.lenovo.pay.api.LenovoPayApi;
import com.lenovo.pay.api.PayRequest;
import com.lenovo.pay.mobile.utils.ToolUtils;

/*****************************************************
 * 游戏对接SDK
 *****************************************************/
public class LenovoGameApi {

	public static final int PAY_SUCCESS = 1001; // 支付成功
	public static final int PAY_FAIL = 1002; // 支付失败
	public static final int PAY_CANCEL = 1003; // 支付取消
	public static final int PAY_HANDLING = 1004; // 支付正在处理

	private static int payScreenOrientation;

	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";
	private static final String UNIQUE_META_DATA = "lenovo.gamesdk.new";

	/**
	 * doInit and doSingleInit share this flag, so whichever runs first does the setup. Every later
	 * call to either one returns right after the meta-data check. Nothing in this class resets it.
	 */
	private static volatile boolean init = false;
	private final static String TAG = "gamesdk-lenovo";
	private final static String SDK_NAME = "gamesdk-lenovo";
	private final static String PUBLISH_VERSION_NAME = "V2.4.1.1";

	/**
	 * 横竖屏 枚举类型
	 */
	public enum SCREEN_ORIENTATION {
		LANDSCAPE(0), PORTRAIT(1);

		/**
		 * Numeric code returned by value(): 0 for LANDSCAPE and 1 for PORTRAIT.
		 */
		private int value = 0;

		private SCREEN_ORIENTATION(int value) {
			this.value = value;
		}

		int value() {
			return this.value;
		}
	}

	/**
	 * 游戏支付参数
	 */
	public static class GamePayRequest extends PayRequest {
	}

	/**
	 * 授权和查询结果回调类
	 */
	public interface IAuthResult extends OnAuthenListener {
	}

	/**
	 * 支付结果回调类
	 */
	public interface IPayResult extends IPayResultCallback {
	}

	/**
	 * 退出结果回调类
	 */
	public interface IQuitCallback extends OnQuitListener {
	}

	/*
	 * SDK 初始化
	 */
	public static void doInit(final Activity activity, final String openappid) {
		LogUtil.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		// The marker check runs before the init flag is tested, so a missing marker throws on
		// every call, not only the first.
		if (!Utility.isMetaDataExist(UNIQUE_META_DATA, activity)) {
			throw new RuntimeException(
					"you must add meta-data:lenovo.gamesdk.new in the AndroidManifest.xml");
		}
		if (init == true) {
			return;
		} else {
			init = true;
		}

		// Throws a RuntimeException if neither app id meta-data key has a non-empty value.
		final String appid = getAppID(activity);
		LenovoIDApi.init(activity, appid, null);

		// The push library gets the app id as "sid" and the name of the receiver class that its
		// messages go to.
		Intent intent = new Intent();
		intent.putExtra("sid", appid);
		intent.putExtra("receiver_name",
				"com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
		com.lenovo.lsf.push.PushSDK.register(activity, intent);
	}
	
	/*
	 * SDK 单例初始化
	 */
	public static void doSingleInit(final Activity activity,final String openappid) {
		LogUtil.d(TAG, SDK_NAME+" PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		if (!Utility.isMetaDataExist(UNIQUE_META_DATA, activity)) {
			throw new RuntimeException(
					"you must add meta-data:lenovo.gamesdk.new in the AndroidManifest.xml");
		}
		if (init == true) {
			return;
		} else {
			init = true;
		}

		final String appid = getAppID(activity);
		LenovoIDApi.init(activity, appid,null);
		
		// The third argument tells pay whether the ID library already reports the user as ONLINE
		// when init runs.
		if(LenovoIDApi.getStatus(activity) == LOGIN_STATUS.ONLINE) {
			// Pay gets the openappid that the caller passed in, while the ID library and push use
			// the id read from the manifest.
			LenovoPayApi.singleInit(activity, openappid, true);
		} else {
			LenovoPayApi.singleInit(activity, openappid, false);
		}
		
		Intent intent = new Intent();
		intent.putExtra("sid", appid);
		intent.putExtra("receiver_name",
				"com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
		com.lenovo.lsf.push.PushSDK.register(activity, intent);
	}

	/*
	 * 游戏退出时调用
	 * 
	 * @param activity 当前activity
	 * 
	 * @param callback 退出的结果
	 */
	public static void doQuit(final Activity activity, final IQuitCallback callback) {
		LenovoIDApi.quit(activity, callback);
	}

	/**
	 * 在游戏开始时调用，检查支付环境后自动登录
	 * @param activity 主activity
	 * @param callback 授权结果
	 */
	public static void doAutoLogin(final Activity activity,
			final IAuthResult callback) {
		// Read before the asynchronous check starts, so a missing app id throws here before any
		// callback is set up.
		final String realmID = getAppID(activity);
		final Activity tempactivity = activity;
		IApkCheckResultCallback installcallback = new IApkCheckResultCallback() {
			@Override
			public void onResult(int ret) {
				// Only a check result of 1 goes on to login; any other value reports a failed
				// login to the caller.
				if(1 == ret){
					IAuthResult tempCallBack = new IAuthResult() {
						@Override
						public void onFinished(boolean ret, String data) {
							// Pay is initialised only after a successful login, and before the
							// game hears about it; a failed login is passed on to the caller.
							if(ret){
								LenovoPayApi.init(tempactivity, realmID);
							}
							callback.onFinished(ret, data);
						}
					};
					LenovoIDApi.getStDataByQuickLogin(tempactivity, realmID, tempCallBack, true, null);
				} else {
					callback.onFinished(false, null);
				}	
			}	
		};
		// Only starts the check. The login and the caller's callback run later inside
		// installcallback, so this method returns before any result.
		LenovoPayApi.checkApkCanPay(activity, installcallback);
	}

	/**
	 * 支付接口
	 * @param activity 主activity
	 * @param appkey 接入支付SDK的APPKEY
	 * @param request 游戏支付参数，具体需要的参数参考GamePayRequest
	 * @param callback 支付结果
	 */
	public static void doPay(final Activity activity, final String appkey,
			final GamePayRequest request, final IPayResult callback) {
		LenovoPayApi.pay(activity, appkey, request, callback);
	}

	/**
	 * 查询接口
	 * 
	 * @param context Context
	 * @param callback 查询结果
	 */
	public static void getStData(Context context, final IAuthResult callback) {
		// The realm id comes from the manifest, so the caller does not supply it.
		final String realmid = getAppID(context);
		LenovoIDApi.getStData(context, realmid, callback);

	}

	/**
	 * Prefers "lenovo.open.appid" and falls back to the older realm key, treating an absent or
	 * empty value as missing. For example, an empty appid with a realm of "abc" returns "abc". If
	 * both are missing it throws.
	 */
	private static String getAppID(Context context) {
		String appID = Utility.getLenovoMetaData(GAME_APPID, context);
		if (!TextUtils.isEmpty(appID))
			return appID;

		String realmid = Utility.getLenovoMetaData(OLD_REALMID, context);
		if (!TextUtils.isEmpty(realmid))
			return realmid;

		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	public static void setIDType(int type){
		// Passes the type straight to the pay utilities and keeps no copy here.
		ToolUtils.setIDType(type);
	}
	// 判断对应name的meta-data是否存在
	public static boolean isMetaDataExist(String DataName, Context context) {
		boolean isExist = false;
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			// metaData is null when the app declares no meta-data at all, which counts as not
			// found.
			if (metaData != null && metaData.containsKey(DataName)) {
				isExist = true;
			}
		} catch (NameNotFoundException e) {
			isExist = false;
			LogUtil.i(TAG, "meta-data : DataName is not Found !");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}
	/**
	 * 实名认证检测实名认证字段是否合法
	 * @param activity
	 * @param userName
	 * @param IdCardNum
	 * @param result
	 */
	public static void doCheckRealAuth(Activity activity, String userName, 
			String IdCardNum, IAuthResult result){
		LenovoIDApi.doCheckRealAuth(activity, userName, IdCardNum, result);
	}
	/**
	 * 注册时实名认证接口
	 * @param activity
	 * @param userName
	 * @param IdCardNum
	 * @param flag
	 * @param result
	 */
	public static void doRegistRealAuth(Activity activity,  String userName, 
			String IdCardNum, boolean flag,  IAuthResult result){
		LenovoIDApi.doRegistRealAuth(activity, userName, IdCardNum, flag, result);
	}
}
