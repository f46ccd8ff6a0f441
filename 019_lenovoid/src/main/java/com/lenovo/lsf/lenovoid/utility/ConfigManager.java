/*
 * Keeps one shared object per process that holds login configuration. init reads the app's
 * manifest meta-data and asks Utility and UserAuthHelper whether SSO, game-center calls and a
 * phone layout are available, and the getters then return those cached values. init must run
 * before any getter, because until then the fields keep their defaults: the QQ and Weibo flags are
 * true, the other flags are false and the strings are null. isCanSSO() checks the account state
 * again on every call and uses the Context that init stored. clean only drops the static
 * reference, so the next getInstance builds a new object that has not been initialised.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;

public class ConfigManager {
	private static ConfigManager instance = null;

	private Context mContext;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void clean() {
		synchronized (ConfigManager.class) {
			// This does not reset the old object, so any caller still holding it keeps seeing its
			// values.
			instance = null;
		}
	}

	public void init(Context context) {
		mContext = context;
		isCanSSO = Utility.canSsoLogin(context);
		if (isCanSSO) {
			// When SSO is unavailable, isApkLogged stays false, so isApkLogged() then reports
			// false without asking UserAuthHelper.
			isApkLogged = UserAuthHelper.isAccountLogged(context);
		}
		getMetaData(context);
		isCanCallGameCenter = Utility.canCallGameCenter(context);

		// The context is cast to Activity, so init must be given an Activity or it throws
		// ClassCastException.
		isPhoneDevice = Utility.isPhoneDevice((Activity) context);
	}

	private void getMetaData(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// With no meta-data bundle, every flag and string keeps its field default.
			if (metaData == null) {
				return;
			}
			Object tempRealmID = metaData.get(Constants.REALM_FIRST_KEY);
			// REALM_FIRST_KEY wins, and REALM_SECOND_KEY is read only when the first is absent. A
			// numeric value such as 12345 still becomes "12345" through toString.
			if (tempRealmID == null) {
				tempRealmID = metaData.get(Constants.REALM_SECOND_KEY);
			}
			if (tempRealmID != null) {
				realmID = tempRealmID.toString();
			}

			Object strQQFlag = metaData.get(Constants.HAS_TENCENT_QQ);
			if (strQQFlag != null) {
				// Only an explicit "false", in any letter case, turns this option off; a missing
				// or different value leaves it on. The multi-user flag below works the other way
				// round: only "true" turns it on.
				if ("false".equalsIgnoreCase(strQQFlag.toString())) {
					hasTencentQQ = false;
				}
			}
			Object strSinaWeiboFlag = metaData.get(Constants.HAS_SINA_WEIBO);
			if (strSinaWeiboFlag != null) {
				if ("false".equalsIgnoreCase(strSinaWeiboFlag.toString())) {
					hasSinaWeibo = false;
				}
			}

			Object strMultiUserFlag = metaData.get(Constants.HAS_MULTI_USER);
			if (strMultiUserFlag != null) {
				if ("true".equalsIgnoreCase(strMultiUserFlag.toString())) {
					hasMultiUser = true;
				}
			}

			Object tempThirdPartyAppName = metaData
					.get(Constants.THIRDPARTY_APP_NAME);
			if (tempThirdPartyAppName != null) {
				thirdPartyAppName = tempThirdPartyAppName.toString();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasTencentQQ() {
		return hasTencentQQ;
	}

	public boolean hasSinaWeibo() {
		return hasSinaWeibo;
	}

	public boolean hasMultiUser() {
		return hasMultiUser;
	}

	public String getRealmID() {
		return realmID;
	}

	public String getThirdPartyAppName() {
		return thirdPartyAppName;
	}

	/**
	 * Returns true only when SSO is possible, the account is logged in, and the stored login
	 * source is either missing or equals LOGIN_SUCCESS_USER_FROM_APK. A stored
	 * LOGIN_SUCCESS_USER_FROM_LOCAL gives false. Each call also refreshes isApkLogged.
	 */
	public boolean isCanSSO() {
		if (isCanSSO) {
			isApkLogged = UserAuthHelper.isAccountLogged(mContext);
			if (isApkLogged) {
				String login_user_from = DataCache.getInstance()
						.getCommenData(mContext,
								Constants.LOGIN_SUCCESS_USER_FROM);
				if (login_user_from != null) {
					if (login_user_from
							.equalsIgnoreCase(Constants.LOGIN_SUCCESS_USER_FROM_APK)) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isApkLogged() {
		return isApkLogged;
	}

	/**
	 * Returns the cached SSO flag from init without the login and login-source checks that
	 * isCanSSO() adds.
	 */
	public boolean isCanOnekeyApk() {
		return isCanSSO;
	}

	public boolean isCanCallGameCenter() {
		return isCanCallGameCenter;
	}

	public boolean isPhoneDevice() {
		return isPhoneDevice;
	}

	private ConfigManager() {
	}

	private boolean hasTencentQQ = true;
	private boolean hasSinaWeibo = true;
	private boolean hasMultiUser = false;

	private boolean isCanSSO = false;
	private boolean isApkLogged = false;
	private boolean isCanCallGameCenter = false;
	private boolean isPhoneDevice = false;
	private String realmID;
	private String thirdPartyAppName;

}
