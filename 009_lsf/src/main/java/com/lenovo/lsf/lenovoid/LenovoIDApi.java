/*
 * Static entry point for callers in which every method forwards unchanged to the UserAuthManager
 * singleton and returns its result, so the behaviour lives there and this class keeps no state.
 * The private constructor keeps it from being instantiated.
 */
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;

public class LenovoIDApi {

	/**
	 * Public string keys exposed to callers; nothing in this class reads them.
	 */
	public static final String PRE_AUTHTOKEN = "authToken";
	public static final String PRE_USERNAME = "username";
	public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND_SSO = "auto_onekey_login_no_ui_sso";
	public static final String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";
	public static final String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";
	/**
	 * Status codes kept as strings, "1" for offline and "2" for online, built in the static block
	 * below.
	 */
	public static final String LENOVOUSER_OFFLINE;
	public static final String LENOVOUSER_ONLINE;

	static {
		LENOVOUSER_OFFLINE = String.valueOf(1);
		LENOVOUSER_ONLINE = String.valueOf(2);
	}

	public static void init(Context context, String appID,
			OnInitFinishListener listener) {
		UserAuthManager.getInstance().init(context, listener);
	}

	public static LOGIN_STATUS getStatus(Context context) {
		return UserAuthManager.getInstance().getStatus(context);
	}

	public static String getUserName(Context context) {
		return UserAuthManager.getInstance().getUserName(context);
	}

	public static String getUserId(Context context, String appIdSign,
			String packagename) {
		return UserAuthManager.getInstance()
				.getUserId(context, appIdSign, packagename);
	}

	/**
	 * Forwards to UserAuthManager.getRegistLocation; the public method keeps its own spelling, so
	 * renaming it changes the API callers link against.
	 */
	public static String getRegistLogcation(Context context, String appIdSign,
			String packagename) {
		return UserAuthManager.getInstance().getRegistLocation(context,
				appIdSign, packagename);
	}

	public static String getMD5AuthToken(Context context, String appidSign) {
		return UserAuthManager.getInstance().getMD5AuthToken(context, appidSign);
	}

	/**
	 * Blocking form: passes renew false, no listener and no extras, and returns the result
	 * directly.
	 */
	public static String getStData(Context context, String appIdSign) {
		return UserAuthManager.getInstance().getStData(context, appIdSign, false, null, null);
	}

	/**
	 * Same as the form above, but the caller chooses renew.
	 */
	public static String getStData(Context context, String appIdSign,
			boolean renew) {
		return UserAuthManager.getInstance().getStData(context, appIdSign, renew, null,
				null);
	}

	/**
	 * Listener forms return nothing; the result reaches the caller through OnAuthenListener. They
	 * default to renew false and null extras.
	 */
	public static void getStData(Context context, String appIdSign,
			OnAuthenListener listener) {
		UserAuthManager.getInstance().getStData(context, appIdSign, false,
				listener, null);
	}

	public static void getStData(Context context, String appIdSign,
			OnAuthenListener listener, boolean renew) {
		UserAuthManager.getInstance().getStData(context, appIdSign, renew, listener,
				null);
	}

	/**
	 * Most general form. Every other getStData overload reaches the same UserAuthManager.getStData
	 * with some of these arguments fixed to false or null.
	 */
	public static void getStData(Context context, String appIdSign,
			OnAuthenListener listener, boolean renew, Bundle extras) {
		UserAuthManager.getInstance().getStData(context, appIdSign, renew, listener,
				extras);
	}

	/**
	 * Separate UserAuthManager entry for quick login, with the same argument order as the general
	 * getStData.
	 */
	public static void getStDataByQuickLogin(Context context, String appIdSign,
			OnAuthenListener listener, boolean renew, Bundle bundle) {
		UserAuthManager.getInstance().getStDataByQuickLogin(context, appIdSign, renew,
				listener, bundle);
	}

	public static String getLastError(Context context) {
		return UserAuthManager.getInstance().getLastError(context);
	}

	public static String getLastErrorString(Context context) {
		return UserAuthManager.getInstance().getLastErrorString(context);
	}

	public static void showAccountPage(Context context, String callPackageName) {
		UserAuthManager.getInstance().showAccountPage(context, callPackageName);
	}

	public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
		UserAuthManager.getInstance().setLogoutFinishListener(listener);
	}

	public static String getDeviceId(Context context) {
		return UserAuthManager.getInstance().getDeviceId(context);
	}

	/**
	 * Passes the user name and password straight through; the returned string comes from
	 * UserAuthManager unchanged.
	 */
	public static String checkAccount(Context context, String appidSign,
			String packagename, String username, String pwd) {
		return UserAuthManager.getInstance().checkAccount(context, appidSign,
				packagename, username, pwd);
	}

	public static AccountInfo getAccountInfo(Context context,
			String appidSign, String userName) {
		return UserAuthManager.getInstance().getAccountInfo(context, appidSign, userName);
	}

	public static String showBindPage(Context context) {
		return UserAuthManager.getInstance().showBindPage(context);
	}

	public static String showActivePage(Context context) {
		return UserAuthManager.getInstance().showActivePage(context);
	}

	public static void unInit(Context context) {
		UserAuthManager.getInstance().unInit(context);
	}

	private LenovoIDApi() {
	}

}
