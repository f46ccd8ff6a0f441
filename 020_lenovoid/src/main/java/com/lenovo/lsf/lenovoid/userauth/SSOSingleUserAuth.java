/*
 * Reads the one signed-in account of type "com.lenovo.lsf.account" through Android's
 * AccountManager and asks its authenticator for service tokens (st) for a realm id. getStData
 * picks a path by callback: with no callback it blocks and returns the token. With a callback it
 * starts a background thread, returns null at once, and delivers the result later. Before asking
 * the authenticator, the blocking path returns a cached DataCache token if
 * UserAuthHelper.isStValid accepts it, unless forcefetch is set. Async results pass through
 * parseBuddleResult, which reports a success flag plus a token or "USS-" code to OnAuthenListener
 * and records failures. A value starting with "USS" is treated as an error code, never as a token.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.net.UserInfo;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.IOException;

public class SSOSingleUserAuth {
	private static final String TAG = "SSOSingleUserAuth";


	// 1: no account signed in, 2: account signed in
	public static int getStatus(Context context) {
		// Starts as 2 and drops to 1 only when no account of the type exists, so 1 and 2 are the
		// only values returned.
		int status = 2;
		Account account = UserAuthHelper.getAccount(context,"com.lenovo.lsf.account");

		if (null == account) {
			status = 1;
			LogUtil.d(TAG, "getStatus offline");
		}
		return status;
	}

	public static String getUserName(Context context) {
		Account account = UserAuthHelper.getAccount(context,"com.lenovo.lsf.account");
		if(null == account)
			return null;
		return account.name;
	}

	/**
	 * Tries up to three sources in order: the userid stored as account user data, then DataCache
	 * keyed by authToken, then the server API. Each later source is tried only when the earlier
	 * result is null or empty. With no signed-in account it returns null before trying the cache
	 * or the server.
	 */
	public static String getUserId(Context context, String authToken,
			String authTokenType) {
		LogUtil.d(TAG, "getUserId  case 0");
		String userid = null;
		try {
			Account account = UserAuthHelper.getAccount(context,
					"com.lenovo.lsf.account");
            if(null == account)            
                return null;
			// An exception here is swallowed and leaves userid null, so the lookup falls through
			// to the cache.
			userid = AccountManager.get(context).getUserData(account, "LenovoUser#Userid");
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(userid)) {
		LogUtil.d(TAG, "getUserId  case 1");
			userid = DataCache.getInstance().getUserId(context, authToken);
			if (TextUtils.isEmpty(userid)) {
		LogUtil.d(TAG, "getUserId  case 2");
				UserInfo info = LenovoIdServerApi.getUserInfoByToken(context, authToken, authTokenType);
				LogUtil.d(TAG, "info == " + info);
				// A null info leaves userid null, and that null is returned.
				if (info!=null) {
		LogUtil.d(TAG, "getUserId  case 3");
					userid = info.getUserId();
				}
			}
		}
		return userid;
	}

	/**
	 * The token type is built by putting "_MD5::" in front of the caller's random value.
	 * blockingGetAuthToken waits for the authenticator, with notifyAuthFailure false. No account
	 * or any exception yields null.
	 */
	public static String getMD5AuthToken(Context context, String random) {
		String st = null;
		try {
			AccountManager mAccountManager = AccountManager.get(context);
			Account account = UserAuthHelper.getAccount(context,
					"com.lenovo.lsf.account");
	        if(account == null)           
	            return null;
			st = mAccountManager.blockingGetAuthToken(account, "_MD5::"
					+ random, false);
			mAccountManager.invalidateAuthToken("_MD5::" + random, st);
			return st;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param context
	 * @param realmid
	 * @param forcefetch
	 *            true-force fetch from network false-from local then network
	 * @param callback
	 *            null-will block
	 * @param loginOption
	 * 
	 * @return st
	 */
	public static String getStData(final Context context, final String realmid,
			final boolean forcefetch, final OnAuthenListener callback,final Bundle loginOption) {
		// Only the blocking path returns a token; asyncGetStData always returns null and reports
		// through the callback instead.
		if (callback == null) {
			return syncGetStData(context, realmid, forcefetch);
		} else {
			return asyncGetStData(context, realmid, forcefetch, callback,loginOption);
		}
	}

	/**
	 * Works like asyncGetStData, but it returns nothing and records no analytics event. If an
	 * exception is thrown, the callback is told only when it is non-null.
	 */
	public static void getStDataBysso(final Context context, final String realmid,
			final OnAuthenListener callback, final boolean forcefetch,final Bundle loginOption) {
		Thread th = new Thread() {
			@Override
			public void run() {

				try {
					if (forcefetch) {
						// Drops the cached st for this realm before the request, matching the
						// get_st_no_from_catche flag sent to the authenticator.
						UserAuthHelper.invalidateStToken(context, realmid);
					}

					// loginOption is written to, so it must be non-null; a null bundle throws
					// inside the thread and is reported to the callback as "USS-0x1000".
					loginOption.putString("androidPackageName", context.getPackageName());
					String appName = ConfigManager.getInstance().getThirdPartyAppName();
					loginOption.putString("androidApplicationName", appName);
					loginOption.putString("source", DeviceInfoUtil.getSource(context));
					loginOption.putBoolean("get_st_no_from_catche", forcefetch);

					Account account = UserAuthHelper.getAccount(context, "com.lenovo.lsf.account");

					// A null handler makes AccountManager run this callback, and so
					// parseBuddleResult and onFinished, on the main thread.
					AccountManager.get(context).getAuthToken(account, realmid, loginOption, false,
							new AccountManagerCallback<Bundle>() {
						@Override
						public void run(AccountManagerFuture<Bundle> amf) {
							parseBuddleResult(amf, callback, realmid,
									context);
						}
					}, null
					);
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFinished(false, "USS-0x1000");
					}
				}

			}

		};
		th.start();

	}
	
	/**
	 * Public blocking variant for a named user. It builds the Account from userName instead of
	 * looking up the signed-in one and never consults DataCache. It also never launches the
	 * authenticator's prompt and records no analytics. future.getResult blocks until the
	 * authenticator answers.
	 */
	public static String syncGetStData(Context context, String realmid, 
			String userName,boolean forcefetch) {
		LogUtil.i(TAG, "syncGetStData realmid="+realmid+"username=" +userName+",flag="+forcefetch);
		String st = null;
		try {			
			Bundle options = new Bundle();

			options.putString("source", DeviceInfoUtil.getSource(context));
			options.putString("androidPackageName", context.getPackageName());
			String appName = ConfigManager.getInstance().getThirdPartyAppName();
			options.putString("androidApplicationName", appName);
			options.putBoolean("get_st_no_from_catche", forcefetch);

			final Account account = new Account(userName, "com.lenovo.lsf.account");
            Bundle bundle = null;
			final AccountManager mAccountManager = AccountManager.get(context);
			// When an Activity is passed, AccountManager starts any prompt the authenticator needs
			// by itself. Without one, the prompt comes back as KEY_INTENT in the bundle.
			if (context instanceof Activity) {
				AccountManagerFuture<Bundle> future = mAccountManager.getAuthToken(account,
                        realmid, options,(Activity)context,null,null);
				bundle = future.getResult();

			} else {
				AccountManagerFuture<Bundle> future = mAccountManager.getAuthToken(account,
                        realmid, options,null,null,null);
				bundle = future.getResult();
			}

			if (bundle == null) {
				return null;
			}

			Parcelable intentp = bundle.getParcelable(AccountManager.KEY_INTENT);

			// User interaction is required; here it is not launched, and the caller just gets
			// null.
			if (intentp != null) {
				return null;
			}

			String errorCode = bundle.getString(AccountManager.KEY_ERROR_CODE);
			if (errorCode != null && !"".equals(errorCode)) {
				LogUtil.d(TAG, "[sdk onekey background] errorCode:********** "
						+ errorCode);
				String errorMessage = bundle
						.getString(AccountManager.KEY_ERROR_MESSAGE);
				// Only the message is recorded, under an empty code; the error code itself is just
				// logged.
				ErrorManager.getInstance().addError("", errorMessage);
				return null;
			}

			st = bundle.getString(AccountManager.KEY_AUTHTOKEN);
			LogUtil.d(TAG, "HHHHHHHH st === " + (st == null ? "null" : "<hidden>"));

			// A string shorter than three characters makes substring throw, and the catch below
			// turns that into null as well.
			if ((st == null) || st.substring(0, 3).equalsIgnoreCase("USS")) {
				return null;
			}

			return st;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Blocking path used by getStData: cached token first, then the authenticator, with analytics
	 * events on each failure.
	 */
	private static String syncGetStData(Context context, String realmid,
			boolean forcefetch) {
		LogUtil.i(TAG, "syncGetStData realmid="+realmid+",flag="+forcefetch);
		String st = null;
		try {
			Account account = UserAuthHelper.getAccount(context,
					"com.lenovo.lsf.account");

			if (account == null) {
				LogUtil.d(TAG, "account == null");
				AnalyticsDataHelper.trackEventFail(
						"lenovoid_getst",
						"lenovoid_getst_sso_sync_f",
						"account == null");
				return null;
			}

			// The cached token, its issue time and its ttl are all read for the same account name
			// and realm. isStValid then judges the token from these three values.
			String token = DataCache.getInstance().getSsoAuthTokenByColumName(
					context, account.name, realmid,
					"authtoken");
			String soldtime = DataCache.getInstance().getSsoAuthTokenByColumName(
					context,account.name,	realmid, "authtokenTime");
			String soldttl = DataCache.getInstance().getSsoAuthTokenByColumName(
					context,account.name,	realmid, "authtokenTtl");
			
			if (forcefetch) {
				// forcefetch deletes the cached token so it cannot be reused. Without forcefetch,
				// a valid cached token is returned without calling AccountManager.
				DataCache.getInstance().deleteAuthToken(context, token, true);
			} else {
				boolean tokenValid = UserAuthHelper.isStValid(token, soldttl,
						soldtime);
				if (tokenValid) {
					return token;
				}
			}
			
			Bundle options = new Bundle();

			options.putString("source", DeviceInfoUtil.getSource(context));
			options.putString("androidPackageName", context.getPackageName());
			String appName = ConfigManager.getInstance().getThirdPartyAppName();
			options.putString("androidApplicationName", appName);
			options.putBoolean("get_st_no_from_catche", forcefetch);

			Bundle bundle = null;

			final AccountManager mAccountManager = AccountManager.get(context);
			if (context instanceof Activity) {
				AccountManagerFuture<Bundle> future = mAccountManager.getAuthToken(account,
						realmid, options,(Activity)context,null,null);
				bundle = future.getResult();				
				
			} else {				
				AccountManagerFuture<Bundle> future = mAccountManager.getAuthToken(account,
						realmid, options,null,null,null);
				bundle = future.getResult();
			}

			if (bundle == null) {
				LogUtil.d(TAG, "getAuthToken result == null");
				AnalyticsDataHelper.trackEventFail(
						"lenovoid_getst",
						"lenovoid_getst_sso_sync_f",
						"getAuthToken result == null");
				return null;
			}

			Parcelable intentp = bundle.getParcelable(AccountManager.KEY_INTENT);

			// FLAG_ACTIVITY_NEW_TASK lets the prompt start from a non-Activity context. The method
			// still returns null, so the caller gets no token from this call.
			if (intentp != null) {
				((Intent) intentp).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UserAuthManager.getInstance().startActivity(context,
						(Intent) intentp);
				return null;
			}

			st = bundle.getString(AccountManager.KEY_AUTHTOKEN);
			LogUtil.d(TAG, "syncGetStData st === " + (st == null ? "null" : "<hidden>"));
			// KEY_ERROR_CODE is only logged; success and failure are decided from the token string
			// alone.
			String errorcode = bundle.getString(AccountManager.KEY_ERROR_CODE);
			LogUtil.d(TAG, "syncGetStData error code === " + errorcode);

			if ((st != null) && !st.substring(0, 3).equalsIgnoreCase("USS")) {
				return st;
			}

			// A null token records an empty code. Otherwise the first five characters are dropped,
			// e.g. "USS-0x1000" becomes "x1000".
			String tmpErrCode = "";
			if (st != null) {
				tmpErrCode = st.substring(5);
			}

			ErrorManager.getInstance().addError(tmpErrCode, context);
			AnalyticsDataHelper.trackEventFail(
					"lenovoid_getst",
					"lenovoid_getst_apk_f",
					tmpErrCode);

			return null;

		} catch (Exception e) {
			// Any exception, including a cancelled or failed future, becomes null with an
			// analytics event.
			LogUtil.d(TAG, "syncGetStData exception === " + e.toString());
			AnalyticsDataHelper.trackEventFail(
					"lenovoid_getst",
					"lenovoid_getst_sso_sync_f",
					"syncGetStData exception === " + e.toString());
			return null;
		}
	}

	/**
	 * loginOption is written to inside the thread, so a null bundle throws and is reported as
	 * "USS-0x1000". callback must be non-null because the catch calls it unconditionally;
	 * getStData only comes here with a callback.
	 */
	private static String asyncGetStData(final Context context, final String realmid,
			final boolean forcefetch, final OnAuthenListener callback,final Bundle loginOption) {
		Thread th = new Thread() {
			@Override
			public void run() {

				try {
					if (forcefetch) {
						UserAuthHelper.invalidateStToken(context, realmid);
					}

					loginOption.putString("androidPackageName", context.getPackageName());
					String appName = ConfigManager.getInstance().getThirdPartyAppName();
					loginOption.putString("androidApplicationName", appName);

					loginOption.putString("source", DeviceInfoUtil.getSource(context));
					loginOption.putBoolean("get_st_no_from_catche", forcefetch);

					Account account = UserAuthHelper.getAccount(context, "com.lenovo.lsf.account");
					final AccountManager mAccountManager = AccountManager.get(context);
					mAccountManager.getAuthToken(account, realmid, loginOption, false,
							new AccountManagerCallback<Bundle>() {
						@Override
						public void run(AccountManagerFuture<Bundle> amf) {
							parseBuddleResult(amf, callback, realmid,
									context);
						}
					}, null
					);
				} catch (Exception e) {
					callback.onFinished(false, "USS-0x1000");

					AnalyticsDataHelper.trackEventFail(
							"lenovoid_getst",
							"lenovoid_getst_sso_async_f",
							"USS-0x1000 === " + e.toString());
					LogUtil.d(TAG, e.toString());
				}

			}

		};
		th.start();

		// The token never comes back through this return value; it reaches the caller only via
		// callback.onFinished.
		return null;

	}

	// resultString carries the error code on failure and the auth token on success
	private static void parseBuddleResult(final AccountManagerFuture<?> amf,
			final OnAuthenListener callback, final String realmid, final Context context) {
		LogUtil.d(TAG, "[sdk parseBuddleResult] ==AccountManagerCallback==");
		// result becomes true only when the bundle has no error code and holds a non-null token.
		// For an error code, resultString is that code and errorMessage the authenticator's
		// message. A cancelled request gives "USS-0x0001". A null bundle or an authenticator
		// failure gives "USS-0x0000".
		String resultString = null;
		String errorMessage = null;
		boolean result = false;
		Bundle bundle;

		try {
			bundle = (Bundle) amf.getResult();

			if (bundle == null) {
				// A missing bundle is handled like an authenticator failure, so it ends as
				// "USS-0x0000".
				throw new AuthenticatorException();
			}

			resultString = bundle.getString(AccountManager.KEY_ERROR_CODE);
			if (resultString != null && !"".equals(resultString)) {
				LogUtil.d(TAG, "[sdk parseBuddleResult] errorCode:********** "
						+ resultString);
				errorMessage = bundle.getString(AccountManager.KEY_ERROR_MESSAGE);
			} else {				
				resultString = bundle.getString(AccountManager.KEY_AUTHTOKEN);							
				if (resultString != null) {
					result = true;
				}
				// Runs for any non-error bundle, even one without a token. The stored new username
				// becomes the old one, the account name becomes the new one, and the source is
				// marked as the apk.
				String apkUsername = getUserName(context);
				if(apkUsername != null && !"".equalsIgnoreCase(apkUsername)){
					String loginusername = DataCache.getInstance().getCommenData(context, "login_in_new_username");
					if(loginusername != null && !"".equalsIgnoreCase(loginusername)){
						DataCache.getInstance().setCommenData(context,"login_in_old_username",loginusername);
					}
					DataCache.getInstance().setCommenData(context,"login_in_new_username",apkUsername);
					DataCache.getInstance().setCommenData(context,"login_in_username_from","login_in_username_from_apk");					
					
				}								
			}

		} catch (OperationCanceledException e) {
			LogUtil.i(TAG,
					"[sdk parseBuddleResult] android.accounts.OperationCanceledException");
			resultString = "USS-0x0001";
			errorMessage = "OperationCanceledException";
		} catch (android.accounts.AuthenticatorException e) {
			LogUtil.i(TAG, "[sdk parseBuddleResult" +
					" AuthenticatorException:" + e.getMessage());
			resultString = "USS-0x0000";
			errorMessage = "AuthenticatorException";
		} catch (IOException e1) {
			// An IOException leaves resultString and errorMessage null, so the failure is recorded
			// and reported with a null code.
			LogUtil.d(TAG,
					"[sdk parseBuddleResult] IOException:" + e1.getMessage());
		}

		if (!result) {
			ErrorManager.getInstance().addError(resultString, errorMessage);
			AnalyticsDataHelper
					.trackEventFail("lenovoid_getst",
							"lenovoid_getst_sso_async_f",
							resultString);
		}

		// The callback gets the token on success and the error code, possibly null, on failure.
		if (callback != null) {
			callback.onFinished(result, resultString);
		}
	}

	private SSOSingleUserAuth() {

	}
}
