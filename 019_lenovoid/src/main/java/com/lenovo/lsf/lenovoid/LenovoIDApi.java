package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;

/**
 * Static facade over the UserAuthManager singleton. Each call gets the instance again, and no
 * state is kept in this class.
 */
public class LenovoIDApi {

	/**
	 * 登录状态
	 */
	public enum LOGIN_STATUS {
		/**
		 * Codes 1 and 2 belong to the constants. value() is package-private, so only this package
		 * can read them.
		 */
		ONLINE(1), OFFLINE(2);
		
		private int value;
		
		private LOGIN_STATUS(int value) {
			this.value = value;
		}
		
		int value() {
			return value;
		}
	}

	public interface OnInitFinishListener {
		void onInitFinish();
	}
	
	public interface OnAuthenListener {
		/**
		 * @param result
		 * @param errMsg
		 */
		void onFinished(boolean result, String errMsg);
	}
	
	public interface OnLogoutFinishListener {
		
		void onLogoutFinish();
	}
	
	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param realmid
	 * @param listener
	 */
	public static void init(Context context, String realmid,
			OnInitFinishListener listener) {
		UserAuthManager.getInstance().init(context, realmid, listener);
	}
	
	/**
	 * 获取当前登录状态
	 * 
	 * @param context
	 * @return
	 */
	public static LOGIN_STATUS getStatus(Context context) {
		return UserAuthManager.getInstance().getStatus(context);
	}
	
	/**
	 * 获取当前登录的用户名
	 * 
	 * @return
	 */
	public static String getUserName(Context context) {
		return UserAuthManager.getInstance().getUserName(context);
	}
	
	/**
	 * 根据token获取用户ID
	 * 
	 * @param context
	 * @param userToken
	 * @param realmid
	 * @return
	 */
	public static String getUserId(Context context, String userToken,
			String realmid) {
		return UserAuthManager.getInstance().getUserId(context, userToken, realmid);
	}
	
	/**
	 * 同步获取指定realmid对应的ST
	 * 
	 * @param context
	 * @param realmid
	 * @return
	 */
	public static String getStData(Context context, String realmid) {
		// Synchronous form: forcefetch false, no listener and no login option. The ST comes back
		// as the return value.
		return UserAuthManager.getInstance().getStData(context, realmid, false,
				null, null);
	}
	
	/**
	 * 同步获取指定realmid对应的ST
	 * 
	 * @param context
	 * @param realmid
	 * @param forcefetch
	 * @return
	 */
	public static String getStData(Context context,String realmid,
			boolean forcefetch) {
		// Same as the two-argument form, but the caller chooses forcefetch.
		return UserAuthManager.getInstance().getStData(context, realmid,
				forcefetch, null, null);
	}
	
	/**
	 * 异步获取指定realmid对应的ST
	 * 
	 * @param context
	 * @param realmid
	 * @param listener
	 */
	public static void getStData(Context context, String realmid, 
			OnAuthenListener listener) {
		// Passing a listener makes this the asynchronous form, so the result reaches
		// OnAuthenListener.onFinished. Forcefetch is false and there is no login option.
		UserAuthManager.getInstance().getStData(context, realmid, false,
				listener, null);
	}
	
	/**
	 * 异步获取指定realmid对应的ST
	 * 
	 * @param context
	 * @param realmid
	 * @param listener
	 * @param forcefetch
	 */
	public static void getStData(Context context, String realmid, 
			OnAuthenListener listener, boolean forcefetch) {
		UserAuthManager.getInstance().getStData(context, realmid, forcefetch,
				listener, null);
	}
	
	/**
	 * 获取指定realmid对应的ST
	 * 
	 * @param context
	 * @param realmid
	 * @param listener
	 * @param forcefetch
	 * @param loginOption
	 */
	public static void getStData(Context context, String realmid, 
			OnAuthenListener listener, boolean forcefetch, Bundle loginOption) {
		// Widest form. The Bundle goes to UserAuthManager unchanged, and the other getStData
		// overloads pass null for it.
		UserAuthManager.getInstance().getStData(context, realmid, forcefetch,
				listener, loginOption);
	}
	
	/**
	 * 使用当前登录用户信息通过快速登录返回登录状态及ST
	 * 
	 * @param context
	 * @param realmid
	 * @param listener
	 * @param forcefetch
	 * @param loginOption
	 */
	public static void getStDataByQuickLogin(Context context, String realmid,
			OnAuthenListener listener, boolean forcefetch, Bundle loginOption) {
		// Parameter order differs from the public signature: forcefetch goes before the listener.
		UserAuthManager.getInstance().getStDataByQuickLogin(context,
				realmid, forcefetch, listener, loginOption);
	}
	
	/**
	 * 当StartAccountCenter登录失败时，获取错误码
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastError(Context context) {
		return UserAuthManager.getInstance().getLastError(context);
	}
	
	/**
	 * 当StartAccountCenter登录失败时，获取错误信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastErrorString(Context context) {
		return UserAuthManager.getInstance().getLastErrorString(context);
	}
	
	/**
	 * 启动SDK 账户中心Activity
	 * 
	 * @param context
	 * @param realmid
	 * @param listener
	 */
	public static void showAccountPage(Context context,String realmid,
			OnAuthenListener listener) {
		UserAuthManager.getInstance()
				.showAccountPage(context, realmid, listener);
	}
	
	/**
	 * 启动SDK 账户中心Activity
	 * 
	 * @param context
	 * @param realmid
	 */
	public static void showAccountPage(Context context,String realmid) {
		// Null listener, so this account page call reports no result to the caller.
		UserAuthManager.getInstance().showAccountPage(context, realmid, null);
	}
	
	/**
	 * Plain key strings. Changing a value changes the key that data is stored or looked up under.
	 */
	public static final String PRE_USERNAME = "username";
	public static final String PRE_AUTHTOKEN = "authToken";
	public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";
	public static final String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND_SSO = "auto_onekey_login_no_ui_sso";
	public static final String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";
	
	/**
	 * 设置退出监听
	 * 
	 * @param listener
	 */
	public static void setLogoutFinishListener(
			OnLogoutFinishListener listener) {
		// Only one listener is passed per call. Whether a later call replaces the earlier one is
		// decided by UserAuthManager.
		UserAuthManager.getInstance().setLogoutFinishListener(listener);
	}

	/**
	 * 清理资源，可在程序退出时调用
	 * 
	 * @param context
	 */
	public static void unInit(Context context) {
		// Releases what UserAuthManager holds, through clean(). The comment above says it can be
		// called on exit.
		UserAuthManager.getInstance().clean(context);
	}
	
}
