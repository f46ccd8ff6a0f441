/*
 * A static entry point for a game SDK that links account login, push registration and payment.
 * doInit first checks for a manifest marker. It then initialises the ID service once and registers
 * for push. doAutoLogin works out the pay screen orientation from the manifest, runs quick login
 * and initialises the pay SDK on success. The app ID that every step uses comes from manifest
 * metadata, with a second key as a fallback.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.push.PushSDK;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;
import com.lenovo.mpay.tools.PayRequest;

public class LenovoGameApi {
	
	public static class GamePayRequest extends PayRequest{
	}
	
	
	/**
	 * These int values are handed to SDKApi.init as the pay orientation: LANDSCAPE is 0 and
	 * PORTRAIT is 1.
	 */
	public enum SCREEN_ORIENTATION{
		LANDSCAPE(0),
		PORTRAIT(1);
		
		private int value; 
		SCREEN_ORIENTATION(int value){ 
	        this.value = value; 
		} 
		int value(){ 
			return this.value; 
		}
	}
	
	public static final int PAY_SUCCESS = 1001;
	public static final int PAY_FAIL = 1002;
	public static final int PAY_CANCEL = 1003;
	public static final int PAY_HANDLING = 1004;
	private static final String GAME_APPID="lenovo.open.appid"; 
	private static final String OLD_REALMID="lenovoid:realm";
	private static final String UNIQUE_META_DATA = "lenovo.gamesdk.new";
	/**
	 * The first doInit that passes the metadata check sets this flag, and later calls return
	 * before reinitialising anything.
	 */
	private static volatile boolean init = false;
	private static final String TAG="gamesdk-lenovo";
	private static final String SDK_NAME = "gamesdk-lenovo";
	private static final String PUBLISH_VERSION_NAME = "V2.3.2.0";

	public interface IPayResult extends IPayResultCallback{}

	public interface IAuthResult extends LenovoIDApi.OnAuthenListener{}
	
	public interface IQuitCallback extends LenovoIDApi.OnQuitListener{}
	
	/**
	 * doAutoLogin writes this before login, and the login callback reads it when initialising pay;
	 * it stays 0, meaning landscape, if doAutoLogin never ran.
	 */
	private static int payScreenOrientation;
	
	public static void doInit(Activity activity,String openappid){
		LogUtil.d(TAG, SDK_NAME+" PUBLISH_VERSION_NAME = "+PUBLISH_VERSION_NAME);

		// This check comes before the init flag, so a missing marker throws on every call, not
		// only the first.
		if (Utility.isMetaDataExist(UNIQUE_META_DATA, activity) == false) {
			throw new RuntimeException(
					"you must add meta-data:lenovo.gamesdk.new in the AndroidManifest.xml");
		}
		if (init) {
			return;
		}
		init = true;
		String appid = getAppID(activity);
		LenovoIDApi.init(activity, appid, null);
		//if you want to use lenovo push ,should regist
		Intent data = new Intent();
		// The push registration intent carries the app ID as "sid" and the name of the receiver
		// class.
		data.putExtra("sid", appid);
		data.putExtra("receiver_name",
				"com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
		PushSDK.register(activity, data);
	}
	
	/**
	 * do quit.
	 * @param activity
	 */
	public static void doQuit(Activity activity,IQuitCallback callback){
		LenovoIDApi.quit(activity, callback);
	}
	
	/**
	 * 
	 * Auto Login and init pay context.
	 * @param activity
	 * @param callback
	 */
	public static void doAutoLogin(Activity activity, IAuthResult callback){
		final String realmID = getAppID(activity);
		// Landscape is the default and is kept when the lookup fails or when the declared
		// orientation is none of the three cases below, for example a sensor orientation.
		payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
		try{
			String pluginName = activity.getPackageName();
			ComponentName comp = new ComponentName(pluginName, "com.lenovo.mpay.ifmgr.PayManagerActivity");
			// PayManagerActivity is looked up in the host app's own package, so its manifest
			// declaration is what decides the orientation; a lookup failure is swallowed by the
			// catch below.
			ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(comp,PackageManager.GET_ACTIVITIES);
			if(activityInfo != null){
				if(activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					payScreenOrientation = SCREEN_ORIENTATION.PORTRAIT.value();
				}
				else if(activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
				}
				else if(activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
					payScreenOrientation = SCREEN_ORIENTATION.LANDSCAPE.value();
				}
			}
		}catch(Exception e){
			
		}
		
		// Final copies let the anonymous callback capture the activity and the caller's callback.
		final Activity tempactivity = activity;
		final IAuthResult callback_f = callback;
		IAuthResult tempCallBack = new IAuthResult() {
			@Override
			public void onFinished(boolean bLogined, String data) {
				// A failed login is passed on to the caller as well. On success the pay SDK is
				// initialised first, so doPay works once the caller is notified.
				if(bLogined){
					SDKApi.init(tempactivity,payScreenOrientation, realmID);
				}
				callback_f.onFinished(bLogined, data);
			}
		};
		// The wrapper is passed instead of the caller's callback, so the pay SDK setup happens
		// before the caller learns the result.
		LenovoIDApi.getStDataByQuickLogin(activity, realmID, tempCallBack, true, null);
	}
	
	/**
	 * Sign the payment request on client and start the payment.
	 * @param activity
	 * @param appkey Th appkey from the app of lenovo open platform.
	 * @param request
	 * @param callback
	 */
	public static void doPay(Activity activity,String appkey,GamePayRequest request,IPayResult callback){
		// The request is signed with the appkey on the client, and the signed parameter string
		// becomes the url for the pay SDK.
		String url = request.genSignedUrlParamString(appkey);
		SDKApi.startPay(activity, url, callback);
	}
	
	
	public static void getStData(Context context,IAuthResult callback){
		String realmid = getAppID(context);
		// This reuses the same app ID as the realm but skips quick login and pay setup.
		LenovoIDApi.getStData(context, realmid, callback);
	}
	
	
	/**
	 * The new key is read first, then the old realm key; a null or empty value falls through, and
	 * if neither key is set, doInit, doAutoLogin and getStData all throw.
	 */
	private static String getAppID(Context context){
		String appID = Utility.getLenovoMetaData(GAME_APPID, context);
		if(TextUtils.isEmpty(appID)==false){
			return appID;
		}
		String realmid = Utility.getLenovoMetaData(OLD_REALMID, context);
		if(TextUtils.isEmpty(realmid)==false){
			return realmid;
		}
		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	
}
