/*
 * Static helpers around the locally stored account, where the first name in AccountStore is
 * treated as the signed-in account and its secure values feed the user ID, signature and ticket
 * requests. login starts AuthThread when an account exists and showLoginDialog otherwise.
 * showLoginDialog tries an SMS one-key login through OneKeyLogin and AuthHandler before falling
 * back to SingleUserAuth or PsLoginActivity. The static flags are shared with AuthHandler, and
 * notifyResult is the common way results reach a listener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.network.UserInfo;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.sns.OneKeyLogin;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.Md5Util;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

public final class LocalAccountHelper {
	/**
	 * Set from the caller's options on the one-key path and kept for later calls until
	 * overwritten; when true, AuthHandler reports failures instead of falling back.
	 */
	static boolean handleBySelf = false;

	static boolean noUiSsoLogin = false;

	/**
	 * Returns 1 when no account name is stored and 2 when one is.
	 */
	public static int getStatus(Context context) {
		if (getAccountName(context) == null) {
			Logger.debug("NormalSingleUserAuth", "getStatus offline");

			return 1;
		}
		return 2;
	}

	public static String getAccountName(Context context) {
		AccountStore.getInstance();
		String[] accounts = AccountStore.getAccountNames(context);
		if (accounts == null || accounts.length <= 0) {
			return null;
		}
		return accounts[0];
	}

	public static String getUserId(Context context) {
		String accountName = getAccountName(context);
		if (accountName == null) {
			return null;
		}
		AccountStore.getInstance();
		return AccountStore.getSecureValue(context, "Userid", accountName);
	}

	/**
	 * Returns the value cached under the rid key if present; otherwise asks the server and returns
	 * the UserInfo location, or null when both fail.
	 */
	public static String getToken(Context context, String rid,
			String productID) {
		AccountStore.getInstance();
		String token = AccountStore.getUserValue(context, rid);
		if (token != null) {
			return token;
		}
		UserInfo userInfo = ServerApi.getUserInfoByToken(context, rid,
				productID);
		if (userInfo != null) {
			token = userInfo.getLocation();
		}
		return token;
	}

	/**
	 * Hashes accountName + password + rid with MD5 and returns null for a missing or empty name,
	 * or when any step throws. A null password is joined as the text null.
	 */
	public static String getSignature(Context context, String rid) {
		try {
			String accountName = getAccountName(context);
			if ((accountName == null) || (accountName.equalsIgnoreCase(""))) {
				return null;
			}
			AccountStore.getInstance();
			String password = AccountStore.getSecureValue(context, "Password", accountName);

			return Md5Util.getInstance().md5(accountName + password + rid);
		} catch (Exception e) {
		}

		return null;
	}

	public static String getServiceTicket(Context context, String appName,
			boolean isByFGP) {
		String accountName = getAccountName(context);

		String retTicket = requestServiceTicket(context, appName, accountName,
				isByFGP, null);
		// The analytics user ID is set whether or not a ticket came back.
		String mUserId = getUserId(context);
		if (mUserId != null)
			AnalyticsTracker.getInstance().setUserId(mUserId);
		return retTicket;
	}

	/**
	 * Returns null for no user, a null ticket or most USS errors. USS-0195 and codes starting with
	 * USS-0701 go back unchanged so callers can act on them, without an error message being
	 * loaded.
	 */
	public static String requestServiceTicket(Context context,
			final String oriAppName, String oriUserName,
			final boolean isByFGP, String productID) {
		if (oriUserName == null) {
			return null;
		}

		String svcTicket = null;
		if (isByFGP)
			svcTicket = NormalSingleUserAuthHelper.fetchServiceTicket(context,
					oriAppName, oriUserName, productID);
		else {
			svcTicket = NormalSingleUserAuthHelper.getServiceTicket(context,
					oriAppName, oriUserName, null, productID, null);
		}

		if (svcTicket == null) {
			AnalyticsHelper.trackFailure("lenovoid_st",
					"lenovoid_getst_normal_f", "st == null");
			return null;
		}

		// Server error results start with "USS"
		if (svcTicket.substring(0, 3).equalsIgnoreCase("USS")) {
			if (svcTicket.equalsIgnoreCase("USS-0195")) {
				return svcTicket;
			}
			if (svcTicket.startsWith("USS-0701")) {
				return svcTicket;
			}

			String errorCode = svcTicket.substring(5);
			ErrorManager.getInstance().loadErrorMessage(errorCode, context);

			AnalyticsHelper.trackFailure("lenovoid_st",
					"lenovoid_getst_normal_f", svcTicket);

			return null;
		}

		ErrorManager.getInstance().loadErrorMessage("", context);

		return svcTicket;
	}

	public static void login(final Context context, final String rid,
			final OnAuthenListener listener, final boolean isByFGP,
			Bundle options) {
		// With no stored account the login UI path runs on the caller's thread; with one,
		// AuthThread fetches the ticket in the background.
		String userName = getAccountName(context);

		if (userName == null) {
			showLoginDialog(context, rid, listener, options);
		} else
			new AuthThread(context, rid, isByFGP, userName, listener, options)
					.start();
	}

	public static void fetchAuthToken(final Context context, String name,
			String productID, final OnAuthenListener listener) {
		// productID is handed to TokenTask as its scope.
		new TokenTask(context, name, productID, listener).execute(new Void[0]);
	}

	static void showLoginDialog(final Context context, final String rid,
			OnAuthenListener listener, Bundle options) {
		// options must be non-null; it is read here and written in the fallback path below, so the
		// caller's Bundle is changed.
		boolean isAutonLogin = options.getBoolean("auto_onekey_login", false);
		if (isAutonLogin) {
			noUiSsoLogin = options.getBoolean("auto_onekey_login_no_ui_sso",
					false);
			// One-key login is tried only while the daily count is below 40.
			int goneTimes = LenovoIdUtils.getDailyCount(context);
			if (goneTimes < 40) {
				Logger.debug("NormalSingleUserAuth",
						"showLoginRegisterDialog onekey");

				handleBySelf = options.getBoolean(
						"auto_onekey_login_handle_by_self", false);
				// Needs a valid SIM and airplane mode off; otherwise the flow goes on to the
				// handleBySelf check or the fallback login.
				if (TelephonyUtil.hasValidSim(context)
						&& !TelephonyUtil.isAirplaneModeOn(context)) {
					long timeOutValue = options
							.getLong("auto_onekey_login_time_out");
					// Keeps the timeout within 5 to 40: a missing key reads as 0 and becomes 40, 3
					// becomes 40, and 20 stays 20.
					if ((timeOutValue < 5L) || (timeOutValue > 40L)) {
						timeOutValue = 40L;
					}
					final String rid1 = rid;
					Context context1 = context;

					// Any earlier auth callback is cleared before the new OneKeyLogin starts, and
					// the new one is registered with UserAuthManager after it.
					UserAuthManager.getInstance().clearAuthCallback();

					AnalyticsHelper.trackSimpleEvent("lenovoid_login",
							"clk_login_auto_onekey_native");

					AuthHandler handler = new AuthHandler(context1, listener,
							rid1);
					long timeout = 40L;
					final String appId = "native";
					final String packageName = context1.getPackageName();

					if ((timeOutValue >= 5L) && (timeOutValue <= 40L)) {
						timeout = timeOutValue;
					}
					String signature = getAppSignature(context1);
					OneKeyLogin oneKeyLogin = new OneKeyLogin(context1,
							handler, null, null, timeout, rid1, appId,
							packageName, signature);

					oneKeyLogin.start(true);

					UserAuthManager.getInstance().setAuthCallback(oneKeyLogin);

					return;
				}

				if (handleBySelf) {
					int stringValueId = ResourceUtil.getResourceId(context,
							"string", "sim_error");
					String tipsSim = context.getResources().getString(
							stringValueId);
					notifyResult(context, listener, false, tipsSim);

					return;
				}
			} else if (noUiSsoLogin) {
				if (goneTimes >= 40) {
					int stringValueId = ResourceUtil.getResourceId(context,
							"string", "auto_oneKeyLogin_times_more_than_limit");
					String tipsSim = context.getResources().getString(
							stringValueId);

					notifyResult(context, listener, false, tipsSim);
				} else {
					int stringValueId = ResourceUtil.getResourceId(context,
							"string", "auto_oneKeyLogin_application_no_permissions");

					String tipsSim = context.getResources().getString(
							stringValueId);
					notifyResult(context, listener, false, tipsSim);
				}
				return;
			}
		}

		// Fallback login: the one-key flag is turned off in options before SingleUserAuth uses
		// them, and results return through ListenerForwarder.
		if (AppConfig.isAvailable(context)) {
			options.putBoolean("auto_onekey_login", false);
			SingleUserAuth.getServiceToken(context, rid, false,
					new ListenerForwarder(context, listener), options);
		} else {
			// PsLoginActivity gets the listener through a static setter, and rid and source are
			// added to the extras.
			PsLoginActivity.setAuthenListener(listener);
			Intent intent = new Intent(context, PsLoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			options.putString("rid", rid);
			options.putString("source", DeviceInfo.getUserAgent(context));
			intent.putExtras(options);
			context.startActivity(intent);
		}
	}

	/**
	 * Hashes the first signing certificate of this package; returns null if any step throws.
	 */
	private static String getAppSignature(Context context) {
		String hash = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);

			byte[] bytes = info.signatures[0].toByteArray();

			hash = LenovoIdUtils.getPublicKeyHash(bytes);
		} catch (Exception localException) {
		}
		return hash;
	}

	/**
	 * With an Activity the callback is posted to its UI thread through FinishRunnable; otherwise
	 * it runs at once on the calling thread.
	 */
	static void notifyResult(Context context, OnAuthenListener listener,
			boolean isSuccess, String result) {
		if ((context instanceof Activity)) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(new FinishRunnable(listener, isSuccess,
					result));
		} else {
			listener.onFinished(isSuccess, result);
		}
	}
}
