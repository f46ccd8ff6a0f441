/*
 * Static entry points for a game: both init methods check for a marker meta-data key, resolve the
 * app id from manifest meta-data, initialise the Lenovo ID layer and register with push under that
 * id. The other calls forward to the ID or payment layer. The init methods share one volatile
 * flag, so after the first call that passes the meta-data check, later calls to either method
 * return early. Methods that need an app id resolve it again on each call through getAppID, which
 * throws if neither app-id key is set.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.push.PushSDK;
import com.lenovo.pay.api.LenovoPayApi;
import com.lenovo.pay.mobile.utils.ToolUtils;

@SuppressWarnings("deprecation")
public class LenovoGameApi {

	private static int payScreenOrientation;
	/**
     * 支付成功
     */
	public static final int PAY_SUCCESS = 1001;
	/**
     * 支付失败
     */
	public static final int PAY_FAIL = 1002;
	/**
     * 支付取消
     */
	public static final int PAY_CANCEL = 1003;
	
	public static final int PAY_HANDLING = 1004;
    /**
     * Manifest meta-data key tried first when resolving the app id.
     */
    private static final String GAME_APPID = "lenovo.open.appid";
	/**
	 * Fallback key, read only when the key above is missing or empty.
	 */
	private static final String OLD_REALMID = "lenovoid:realm";
	/**
	 * Marker key that must be present in the manifest, or both init methods throw before doing any
	 * setup.
	 */
	private static final String UNIQUE_META_DATA = "lenovo.gamesdk.new";
    /**
     * Shared by doInit and doSingleInit and set before any SDK setup runs, so the second init path
     * is skipped once either one has run.
     */
    private volatile static boolean init = false;
    private static final String TAG="gamesdk-lenovo";
    private static final String SDK_NAME = "gamesdk-lenovo";
    private static final String PUBLISH_VERSION_NAME = "V2.6.3";
    /**
     * 联运sdk，初始化操作
     * @param activity	(#)
     * @param notUsed	(#)无用的
     * @throws RuntimeException
     */
    public static void doInit(Activity activity, String notUsed) {
        LogUtil.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
    	com.lenovo.lsf.gamesdk.LogUtils.LogUtil.e(" PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
    	// Uses Utility's meta-data check, while doSingleInit uses the local isMetaDataExist below.
    	if(!Utility.isMetaDataExist(UNIQUE_META_DATA, activity))
    		throw new RuntimeException("you must add meta-data:" + UNIQUE_META_DATA
    				 + " in the AndroidManifest.xml");
    	if(init)
    		return;
    	init = true;
    	String appid = getAppID(activity);
    	// No init listener is passed here, unlike WelcomeActivity, which passes a StInitListener.
    	LenovoIDApi.init(activity, appid, null);

        //pushsdk init
        Intent intent = new Intent();
        // Push registration carries the app id as "sid" and names the receiver class by string, so
        // renaming that class means changing this literal too.
        intent.putExtra("sid",appid);
        intent.putExtra("receiver_name", "com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
        PushSDK.register(activity, intent);
    }
    /**
     * 单机版sdk，初始化操作
     * @param activity	(#)
     * @param payAppKey	(#)单机版支付密钥
     * @throws RuntimeException
     */
	public static void doSingleInit(Activity activity, String payAppKey) {
		Log.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		com.lenovo.lsf.gamesdk.LogUtils.LogUtil.e(" PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		if (!isMetaDataExist(UNIQUE_META_DATA, activity)) {
			throw new RuntimeException("you must add meta-data:"
					+ UNIQUE_META_DATA + " in the AndroidManifest.xml");
		}
		if (init)
			return;
		init = true;
		String appid = getAppID(activity);
		LenovoIDApi.init(activity, appid, null);
		// The pay layer is told whether the Lenovo ID is already online at init time; because init
		// stays set, a later login does not re-run this.
		if(LenovoIDApi.getStatus(activity) == LOGIN_STATUS.ONLINE) {
			LenovoPayApi.singleInit(activity, payAppKey, true);
		} else {
			LenovoPayApi.singleInit(activity, payAppKey, false);
		}
		// pushsdk init
		Intent intent = new Intent();
		intent.putExtra("sid", appid);
		intent.putExtra("receiver_name",
				"com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
		PushSDK.register(activity, intent);
	}
	/**
	 * <b>联运版sdk退出接口</b><br>
	 * 此方法必须要根据游戏退出来选择性的调用
	 * @param activity	(#)
	 * @param iAuthResult	(#) 退出回调
	 */
	public static void doQuit(Activity activity, IAuthResult iAuthResult) {
	    LenovoIDApi.quit(activity, iAuthResult);
	}   	
	
    /**
     * 联运sdk，自动登录操作
     * @param activity	(#)
     * @param iAuthResult	(#)
     */
    public static void doAutoLogin(Activity activity, IAuthResult iAuthResult) {
    	String appid = getAppID(activity);
    	// The QuickLoginCallback is built from the activity, the resolved app id and the caller's
    	// callback.
    	LenovoIDApi.getStDataByQuickLogin(activity, appid, new QuickLoginCallback(activity, appid, iAuthResult), true, null);
    }
    /**
     * 统一收银台支付
     * @param activity	(#)
     * @param notUsed	(#)无用
     * @param request	(#)业务实体
     * @param iPayResult	(#)支付结果回调
     */
    public static void doPay(Activity activity, String notUsed, GamePayRequest request, IPayResult iPayResult) {
    	// The notUsed string is forwarded to the pay layer unchanged.
    	LenovoPayApi.pay(activity, notUsed, request, iPayResult);
    }
    /**
     * 
     * @param context	(#)
     * @param result	读取存取st
     */
    public static void getStData(Context context, IAuthResult result){
        String appid = getAppID(context);
        LenovoIDApi.getStData(context, appid, result);
    }
            
	/*********************************************** 下面是帮助方法 **************************************************/
    private static String getAppID(Context context){
        String appid = "" ;
        // Each condition assigns the looked-up value before testing it; TextUtils.isEmpty treats
        // null and "" alike, so either result falls through to the next key.
        if(!TextUtils.isEmpty(appid = Utility.getLenovoMetaData(GAME_APPID, context))){
            return appid;
        }else if(!TextUtils.isEmpty(appid = Utility.getLenovoMetaData(OLD_REALMID, context))){
            return appid ;
        }
        // Reached only when both keys give null or empty, so callers get an exception rather than
        // an empty id.
        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }

    public static void setType(int type){
    	// Delegates to the Lenovo ID utility.
    	Utility.setType(type);
    }

    public static void setIDType(int type){
    	// Delegates to the pay utility.
    	ToolUtils.setIDType(type);
    }
	// 判断对应name的meta-data是否存在
	public static boolean isMetaDataExist(String DataName, Context context) {
		// Returns true only when the app's meta-data bundle holds the key; a missing package or
		// any other exception gives false rather than throwing.
		boolean isExist = false;
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all.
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
