/*
 * Static entry points that read the signed-in account from AccountManager and obtain service
 * tokens for a realm. getStData chooses between a blocking path and an asynchronous one. The
 * blocking path, getStDataCached, reuses a cached token while it is fresh and otherwise calls
 * getAuthToken. The asynchronous path starts StTokenThread, whose TokenCallback hands the future
 * to parseAuthResult. The blocking methods return a token or null, and failures are recorded in
 * ErrorManager or EventTracker. Except in getStDataForUser, the account used is the first one of
 * the fixed type that getAccount returns.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.accountcache.AccountCacheManager;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.AuthInfo;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.IOException;

public class SingleUserAuth {

    /**
     * @param context
     * @return 1:offline 
     *         2:online 
     */
    public static int getStatus(Context context) {
        // Online only means that at least one account of this type is registered on the device; no
        // token or network check is made.
        Account account = UserAuthHelper.getAccount(context, "com.lenovo.lsf.account");
        if (null == account) {
            LogUtil.d("SSOSingleUserAuth", "getStatus offline");
            return 1;
        }

        return 2;
    }

    /**
     * 
     * @param context
     * @return account name
     */
    public static String getAccountName(Context context) {
        Account account = UserAuthHelper.getAccount(context, "com.lenovo.lsf.account");
        if (null == account) {
            return null;
        } else {
            return account.name;
        }
    }

    /**
     * @param context
     * @param realmId
     * @param username
     * @return
     */
    public static String getUserId(Context context, String realmId, String username) {
        // Tries three sources and stops at the first one that gives a non-empty value: the
        // user-data field on the device account, then the per-realm cache, then a network lookup
        // through loadAuthInfo.
        String result = null;

        LogUtil.d("SSOSingleUserAuth", "getUserId  case 0");
        // case 0, get from the account on the phone
        try {
            Account account = UserAuthHelper.getAccount(context, "com.lenovo.lsf.account");
            // With no account on the device the method returns null at once. The cache and network
            // fallbacks are therefore reached only when an account exists but has no stored user
            // id, or when reading it throws.
            if (null == account) {
                return null;
            }
            AccountManager mAccountManager = AccountManager.get(context);
            result = mAccountManager.getUserData(account, "LenovoUser#Userid");
        } catch (Exception e) {
        }

        if(TextUtils.isEmpty(result)) {
            LogUtil.d("SSOSingleUserAuth", "getUserId  case 1");
            // case 1, get cache
            result = AccountCacheManager.getInstance().getCache(context, realmId);

            // case 2, load auth info
            if (TextUtils.isEmpty(result)) {
                LogUtil.d("SSOSingleUserAuth", "getUserId  case 2");
                // realmId goes into loadAuthInfo's authToken parameter. That method passes the
                // same argument to saveCache along with the user id it receives, and case 1 passes
                // realmId to getCache.
                AuthInfo info = UserAuthHelper.loadAuthInfo(context, realmId, username);
                LogUtil.d("SSOSingleUserAuth", "info == " + info);
                if (info != null) {
                    LogUtil.d("SSOSingleUserAuth", "getUserId  case 3");
                    result = info.getUserId();
                }
            }
        }
        return result;
    }

	/**
	 * @param context
	 * @param realmId
	 * @param flag
	 * @param listener
	 * @param data
	 * @return
	 */
    public static String getStData(Context context, String realmId, boolean flag, OnAuthenListener listener, Bundle data) {
        // A null listener selects the blocking path and returns the token. A non-null listener
        // starts a background thread, returns null at once and delivers the outcome through the
        // listener. data is ignored on the blocking path; on the async path StTokenThread writes
        // its request fields into that same Bundle.
        String result = null;
        if (listener == null) {
            result = getStDataCached(context, realmId, flag);
        } else {
            result = getStDataAsync(context, realmId, flag, listener, data);
        }
        return result;
    }

    /**
	 * @param context
	 * @param realmId
	 * @param username
	 * @param flag
	 * @return
	 */
    public static String getStDataForUser(Context context, String realmId, String username, boolean flag) {
	    // Blocking token fetch for a named account rather than the first one. Unlike
	    // getStDataCached, it does not consult the local token cache and never starts a returned
	    // sign-in intent. getResult blocks the calling thread until the authenticator answers, and
	    // any exception ends in null.
	    LogUtil.i("SSOSingleUserAuth", "syncGetStData realmid=" + realmId + 
	            "username="+username+",flag=" + flag);

	    try {
    		String error = null;
    		String errormsg = null;
    
    		Bundle data = new Bundle();
    		data.putString("source", DeviceInfoUtil.getSource(context));
    		data.putString("androidPackageName", context.getPackageName());
    		data.putString("androidApplicationName", ConfigManager.getInstance().getThirdPartyAppName());
    		data.putBoolean("get_st_no_from_catche", flag);
    
    		// The Account is built from the given name and the fixed type without checking that
    		// such an account is registered.
    		Account account = new Account(username, "com.lenovo.lsf.account");
    		AccountManager mAccountManager = AccountManager.get(context);
    
    		AccountManagerFuture<Bundle> future = null;
    		Bundle result = null;
    		// Passing the Activity lets AccountManager start any needed sign-in screen itself.
    		// With a plain Context the activity argument is null, so such a screen comes back as
    		// an intent in the result bundle instead.
    		if (context instanceof Activity) {
    			future = mAccountManager.getAuthToken(account, realmId,
    					data, (Activity) context, null, null);
    			result = future.getResult();
    		} else {
    			future = mAccountManager.getAuthToken(account, realmId,
    					data, null, null, null);
    			result = future.getResult();
    		}
    
    		if (result == null) {
    			return null;
    		}
    
    		// A returned intent means the user has to sign in interactively; this method gives up
    		// with null instead of launching it.
    		Intent intent = (Intent) result.getParcelable("intent");
    		if (intent != null) {
    			return null;
    		}
    
    		error = result.getString(AccountManager.KEY_ERROR_CODE);
    		// An empty error code counts as no error. A non-empty one is logged and its message is
    		// queued in ErrorManager under an empty key, while the caller only sees null.
    		if (error != null && !"".equals(error)) {
    			LogUtil.d("SSOSingleUserAuth",
    					"[sdk onekey background] errorCode:********** " + error);
    			errormsg = result.getString(AccountManager.KEY_ERROR_MESSAGE);
    			ErrorManager.getInstance().addError("", errormsg);
    			return null;
    		}
    
    		String st = result.getString(AccountManager.KEY_AUTHTOKEN);
    		LogUtil.d("SSOSingleUserAuth", "HHHHHHHH st === " + (st == null ? "null" : "******"));
    		// A token starting with USS, ignoring case, is treated as an error code rather than a
    		// usable token and yields null. A token shorter than three characters makes substring
    		// throw, and the catch turns that into null as well.
    		if (st != null) {
    			String head = st.substring(0, 3);
    			if (head.equalsIgnoreCase("USS")) {
    				return null;
    			} else {
    				return st;
    			}
    		}
    
    		return null;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
    }

    /**
     * Blocking path of getStData for the first account. It reads the cached token with its stored
     * time and ttl. When flag is false and isStValid accepts the cache, it returns the cached
     * token without calling AccountManager. Otherwise it requests a token and returns it, or null
     * on any failure, recording the reason with EventTracker.
     */
    private static String getStDataCached(Context context, String realmId,
            boolean flag) {
        LogUtil.i("SSOSingleUserAuth", "syncGetStData realmid=" + realmId + ",flag="
                + flag);

        String errorMsg = null;
        try {
            // search account
			Account account = UserAuthHelper.getAccount(context,
					"com.lenovo.lsf.account");
			if (account == null) {
				LogUtil.d("SSOSingleUserAuth", "account == null");
				EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_sso_sync_f", "account == null");
				return null;
			}
			
			// cached st, or get st for the account
            String st = AccountCacheManager.getInstance().getUserInfo(context, account.name, realmId, "authtoken");
            String soldtime = AccountCacheManager.getInstance().getUserInfo(context, account.name, realmId, "authtokenTime");
            String soldttl = AccountCacheManager.getInstance().getUserInfo(context, account.name, realmId, "authtokenTtl");
            // With flag set the freshness check is skipped: the cached token is passed to saveFlag
            // with true, and the request below carries get_st_no_from_catche as true.
            if (flag) {
                AccountCacheManager.getInstance().saveFlag(context, st, true);
            } else {
                // isStValid is false whenever the token, time or ttl is null, so with an empty
                // cache the method always goes on to AccountManager.
                boolean isStValid = UserAuthHelper.isStValid(st, soldttl, soldtime);
                if (isStValid) {
                    return st;
                }
            }
            

            Bundle data = new Bundle();
            data.putString("source", DeviceInfoUtil.getSource(context));
            data.putString("androidPackageName", context.getPackageName());
            data.putString("androidApplicationName", ConfigManager.getInstance().getThirdPartyAppName());
            data.putBoolean("get_st_no_from_catche", flag);

            AccountManager mAccountManager = AccountManager.get(context);

            AccountManagerFuture<Bundle> future = null;
            Bundle result = null;
            if (context instanceof Activity) {
                future = mAccountManager.getAuthToken(account, realmId, data, (Activity) context,null, null);
                result = future.getResult();
            } else {
                future = mAccountManager.getAuthToken(account, realmId, data, null, null, null);
                result = future.getResult();
            }
            
            if (result == null) {
            	LogUtil.d("SSOSingleUserAuth", "getAuthToken result == null");
            	EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_sso_sync_f", "getAuthToken result == null");
                return null;
            }
            
            // Unlike getStDataForUser, a returned sign-in intent is launched here.
            // FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity. This
            // call still returns null, so the token is not available from it.
            Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserAuthManager.getInstance().startAuthIntent(context, intent);
                return null;
            }
            st = result.getString(AccountManager.KEY_AUTHTOKEN);
            LogUtil.d("SSOSingleUserAuth", "syncGetStData st === " + (st == null ? "null" : "******"));
            String errorcode = result.getString(AccountManager.KEY_ERROR_CODE);
            LogUtil.d("SSOSingleUserAuth", "syncGetStData error code === " +  errorcode);
			// A null token, or one starting with USS, counts as failure. For the recorded message
			// the first five characters are dropped, so a 12-character value keeps its last 7. A
			// null token records an empty message.
			if ((st == null) || (st.substring(0, 3).equalsIgnoreCase("USS"))) {
			    errorMsg = (st == null) ? "" : st.substring(5);
			    ErrorManager.getInstance().addError(errorMsg, context);
			    
			    EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_apk_f", errorMsg); 
			    return null;
			}
			
			return st;
        } catch (Exception e) {
            LogUtil.d("SSOSingleUserAuth", "syncGetStData exception === " + e.toString());
            EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_sso_sync_f", "syncGetStData exception === " + e.toString());
            return null;
        }
    }

    private static String getStDataAsync(Context context, String realmId,
			boolean flag, OnAuthenListener listener, Bundle data) {
		// The thread makes the AccountManager call, and this method never waits for it. It always
		// returns null, so the token reaches the caller only through the listener.
		Thread refreshThread = new StTokenThread(flag, context, realmId, data,
				listener);
		refreshThread.start();
		return null;
	}

    /**
     * to parse the result bundle, include token , errormessage
     * 
     * @param future
     * @param listener
     * @param realmId
     * @param context
     */
    static void parseAuthResult(AccountManagerFuture<Bundle> future,
            OnAuthenListener listener, String realmId, Context context) {
        // Reached through TokenCallback once AccountManager completes the future. The listener
        // gets success plus the token on success, or false plus an error code otherwise.
        LogUtil.d("SSOSingleUserAuth", "[sdk parseBuddleResult] ==AccountManagerCallback==");
        String st = null;
        String error = null;
        String errormsg = null;
        boolean success = false;
        Bundle bundle = null;
        try {
            bundle = future.getResult();
            if (bundle == null) {
                throw new AuthenticatorException();
            }
            error = bundle.getString(AccountManager.KEY_ERROR_CODE);
            if (error != null && !"".equals(error)) {
                LogUtil.d("SSOSingleUserAuth", "[sdk parseBuddleResult] errorCode:********** " + error);
                errormsg = bundle.getString(AccountManager.KEY_ERROR_MESSAGE);
            } else {
                st = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                // the token is handed to the listener in place of an error code
                error = st;
                // A bundle with neither an error code nor a token leaves success false and error
                // null, and that pair is what ErrorManager and the listener receive.
                if (st != null) {
                    success = true;
                }

                // This clean-up runs whenever no error code came back, even if the token itself
                // was null. It removes the cached old-username entry for the previously recorded
                // new name, the new-username entry for the current account and the username-source
                // marker.
                String userName = SingleUserAuth.getAccountName(context);
                if (userName != null && !"".equalsIgnoreCase(userName)) {
                    String oldName = AccountCacheManager.getInstance().getCacheValue(context, "login_in_new_username");
                    if (oldName != null && !"".equalsIgnoreCase(oldName)) {
                        AccountCacheManager.getInstance().removeCache(context, "login_in_old_username", oldName);
                    }
                    AccountCacheManager.getInstance().removeCache(context,
                            "login_in_new_username", userName);
                    AccountCacheManager.getInstance().removeCache(context,
                            "login_in_username_from", "login_in_username_from_apk");
                }
            }
        } catch (IOException e) {
            // An IOException sets no error code, so if getResult threw it, the listener receives
            // false with a null error.
            LogUtil.d("SSOSingleUserAuth", "[sdk parseBuddleResult] IOException:" + e.getMessage());
        } catch (OperationCanceledException e) {
            LogUtil.i("SSOSingleUserAuth", "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
            error = "USS-0x0001";
            errormsg = "OperationCanceledException";
        } catch (AuthenticatorException e) {
            LogUtil.i("SSOSingleUserAuth", "[sdk parseBuddleResult AuthenticatorException:" + e.getMessage());
            error = "USS-0x0000";
            errormsg = "AuthenticatorException";
        }
        // Every non-success path is recorded in ErrorManager and EventTracker before the listener
        // is told, including a missing token and an IOException.
        if (!success) {
            ErrorManager.getInstance().addError(error, errormsg);
            EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_sso_async_f", error);
        }

        if (listener != null) {
            listener.onFinished(success, error);
        }
    }
}
