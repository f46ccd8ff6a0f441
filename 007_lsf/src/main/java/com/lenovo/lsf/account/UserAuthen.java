/*
 * Finds the device's account of type com.lenovo.lsf.account through AccountManager and fetches
 * user ids and service tokens for it. Every lookup starts from getAccount, which takes the first
 * account of that type. getStData either answers synchronously, using a local token cache before
 * asking the account manager, or runs on a new thread and reports through a listener. The token
 * calls record the outcome in the static mErrorCode and mErrorString, which getLastError and
 * getLastErrorString read back. These fields are shared by all threads and callers, so the last
 * call to finish wins.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.util.AppUtils;
import com.lenovo.lsf.util.T;

import java.io.IOException;

/**
 * All members are static, so callers use the class directly and share one set of error fields.
 */
public class UserAuthen {

    public static final String ACCOUNT_MSISDN = "msisdn";
    public static final String ACCOUNT_EMAIL = "email";
    private static final String TAG = "RK_PUSHSDK";

    /**
     * Values returned by getStatus.
     */
    public static final int LENOVOUSER_OFFLINE = 1;
    public static final int LENOVOUSER_ONLINE = 2;
    /**
     * Account type used for every account lookup and every token invalidation.
     */
    private static final String accountType = "com.lenovo.lsf.account";
    /**
     * Stays null until the first token call finishes; after that it is "" on success or holds a
     * code on failure.
     */
    private static String mErrorCode = null;
    private static String mErrorString = null;
    private static Context mContext;

    /**
     * Reports online as soon as any account of the type exists; no token is fetched or checked.
     */
    public static int getStatus(Context context) {
        final Account account = getAccount(context);
        return null == account ? LENOVOUSER_OFFLINE : LENOVOUSER_ONLINE;
    }

    /**
     * Returns the first account's name, or null when there is no account.
     */
    public static String getUserName(Context context) {
        Account account = getAccount(context);
        return null == account ? null : account.name;
    }


    /**
     * Tries the account's user data first, then the "userid" shared preferences of the
     * com.lenovo.lsf package. If no account exists it returns null early and skips the fallback,
     * but if the account lookup throws, the catch below swallows it and the fallback still runs.
     */
    public static String getUserId(Context context) {
        String userid = null;
        try {
            Account account = getAccount(context);
            if (null == account) return null;

            userid = AccountManager.get(context).getUserData(account, "LenovoUser#Userid");

        } catch (Exception e) {

        }
        Log.d(TAG, "getUserId  case 0");
        // A null from the user data, or an exception that left userid unset, sends the lookup to
        // the other package's preferences.
        if (userid == null) {
            Log.d(TAG, "getUserId  case 1");
            Context ctx = null;
            try {
                Log.d(TAG, "getUserId  case 2");
                // Throws NameNotFoundException when that package is not installed; both catches
                // leave userid null.
                ctx = context.createPackageContext("com.lenovo.lsf", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                        "userid", Context.MODE_WORLD_READABLE);

                userid = sharedPreferences.getString("LenovoUser#Userid", null);

                Log.d(TAG, "getUserId  case 3" + "   userid = " + userid);
            } catch (PackageManager.NameNotFoundException ex) {
                Log.d(TAG, "getUserId  case 4");
            } catch (SecurityException ex) {
                Log.d(TAG, "getUserId  case 4");
            }
        }

        Log.d(TAG, "getUserId  case 5" + "  userid = " + userid);
        return userid;
    }

    /**
     * Needs an account to be present. The lookup runs in three steps: the account data or
     * preferences read by getUserId(Context), then the cache keyed by authToken, and last the
     * server query by token.
     */
    public static String getUserId(Context context, String authToken, String authTokenType) {
        Log.d(TAG, "getUserId(Context context,String authToken,String authTokenType)");

        Account account = getAccount(context);
        if (null == account) return null;

        String userid = getUserId(context);

        if (userid == null) {
            userid = LenovoIDSdkInnerDataCatche.getUserId(context,authToken);
            if (userid == null) {
                // The answer is cached only when it holds a non-null user id, so a later call with
                // the same token stops at the cache step.
                UserInfo info = LenovoIDSdkInnerService.getUserInfoByToken(context, authToken, authTokenType);
                Log.d(TAG, "info == " + info);
                if (info != null) {
                    userid = info.getUserId();
                    if (userid != null)
                        LenovoIDSdkInnerDataCatche.catcheUserId(context, authToken, userid);
                }

            }

        }

        return userid;

    }
    
    /**
     * 
     * @param context
     * @param uuid
     * @return md5Token
     */
    public static String getMD5AuthToken(Context context, String uuid) {
    	
        // The token type is the uuid with "_MD5::" in front, so uuid "abc" asks for "_MD5::abc".
        // blockingGetAuthToken waits for the authenticator and, because notifyAuthFailure is
        // false, gives null rather than a notification when login is needed. The token is
        // invalidated right after it is fetched, so the next call asks the authenticator again
        // instead of reading AccountManager's cache. The caller still gets the string, and any
        // exception gives null.
        try {
            AccountManager mAccountManager = AccountManager.get(context);
            Account account = getAccount(context);
            if (account == null) {
                return null;
            }
            
            String MD5_PRIFIX = "_MD5::";
            uuid = MD5_PRIFIX+uuid;
            String st = mAccountManager.blockingGetAuthToken(account, uuid, false);
            // invalidateAuthToken takes the account type as its first argument.
            mAccountManager.invalidateAuthToken(accountType, st);
            return st;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

	/**
	 * Holds the last token that the synchronous getStData got from the account manager. It is
	 * shared by all callers.
	 */
	private static String st = null;

    /**
     * Blocks the caller: getResult waits until the authenticator answers. A cached token, looked
     * up by account name and authtype, is returned directly unless invalite is set, no token is
     * cached, or shouldGetNewToken judges the token from its time and ttl columns.
     */
    public static String getStData(Context context, String authtype, boolean invalite) {
        String threadPatyAppName = AppUtils.getLenovoMetaData("lenovoid:threadPatyAppName", context);
		Log.i(TAG, "rid="+authtype+",flag="+invalite);	
        try {
            AccountManager mAccountManager = AccountManager.get(context);
            Account account = getAccount(context);
            if (account == null) {
                return null;
            }

            Bundle info = new Bundle();
            info.putString("source", PsDeviceInfo.getSource(context));
            info.putString("androidPackageName", context.getPackageName());
            info.putString("androidApplicationName", threadPatyAppName);
			
            Bundle bundle=null;
			
			String authtoken = LenovoIDSdkInnerDataCatche.getSsoAuthTokenByColumName(context, account.name,authtype,"authtoken");
			String authtokenTime = LenovoIDSdkInnerDataCatche.getSsoAuthTokenByColumName(context, account.name,authtype,"authtokenTime");
			String authtokenTtl =LenovoIDSdkInnerDataCatche.getSsoAuthTokenByColumName(context, account.name,authtype,"authtokenTtl");
			// The time and ttl are read but passed on only to shouldGetNewToken.
			if(invalite||authtoken==null || LenovoIDSdkInnerService.shouldGetNewToken(authtoken, authtokenTtl, authtokenTime)){
				if(invalite)
					LenovoIDSdkInnerDataCatche.deleteAuthToken(context, authtoken, true);//to invate the old token
				// Passes the same flag to the authenticator, so it also skips its own cache.
				info.putBoolean("get_st_no_from_catche", invalite);
            	// With an Activity, the account manager can show a login screen itself. Otherwise
            	// the result may carry a KEY_INTENT instead of a token.
            	if (context instanceof Activity) {
                	bundle = mAccountManager.getAuthToken(account, authtype, info, ((Activity) context), null, null).getResult();
            	} else {
                	bundle = mAccountManager.getAuthToken(account, authtype, info, null, null, null).getResult();
            	}

            	if (bundle == null) {
                	return null;
            	}

            	// A login intent is started in a new task because the context may not be an
            	// Activity. Null is returned, so the caller has to ask again after the user logs
            	// in.
            	Parcelable p = bundle.getParcelable(AccountManager.KEY_INTENT);
           		if (p != null) {
					Intent intent = (Intent) p;
            		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	context.startActivity(intent);
					return null;
            	}
			
            	st = bundle.getString("authtoken");
            	Log.d(TAG, "HHHHHHHH st received: " + (st != null));
            	// A token that starts with "USS" in any case is treated as an error code. The code
            	// is taken from index 5 onward, so "USS-0101" records "101", which setErrorString
            	// maps to error4. A null token records "", which falls to error8.
            	if (st == null || st.substring(0, 3).equalsIgnoreCase("USS") == true) {
                	// This code is returned as it is, instead of null, so the caller can tell it
                	// apart from other failures.
                	if ("USS-0195".equalsIgnoreCase(bundle.getString("errorCode"))) {
                    	return "USS-0195";
                	}
                	mErrorCode = st == null ? "" : st.substring(5);
                	setErrorString(context);
                	return null;
            	}
			}else{
				// A cache hit returns without contacting the account manager and leaves st and the
				// error fields unchanged.
				return authtoken;
			}
			return st;
        } catch (Exception e) {
            // Any exception ends with null and leaves the error fields as they were.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Defaults to not invalidating the cached token.
     */
    public static void getStData(Context context, String rid, OnAuthenListener listener) {
        getStData(context, rid, listener, false);
    }

    public static void getStData(Context context, String rid, OnAuthenListener callback, boolean flag) {
        // A fresh Bundle is made for each call, so nothing passed in by the caller is changed.
        getStData(context, rid, callback, flag, new Bundle());
    }

    /**
     * Runs on a new thread and reports through the callback. An Activity context lets the account
     * manager start any needed login screen itself; any other context is passed as no Activity.
     * The loginOption bundle is changed in place and sent both as feature options and as
     * auth-token options.
     */
    public static void getStData(final Context context, final String rid, final OnAuthenListener callback, final boolean flag, final Bundle loginOption) {
        mContext = context;
        // The app name is read on the calling thread, before the worker thread starts.
        final String appName = AppUtils.getLenovoMetaData("lenovoid:threadPatyAppName", context);
        new Thread() {
            public void run() {
                try {
                    // Invalidating first keeps getAuthTokenByFeatures from handing back the cached
                    // token.
                    if (flag) {
                        invalidateAuthToken(context, rid);
                    }

                    loginOption.putString("androidPackageName", context.getPackageName());
                    loginOption.putString("androidApplicationName", appName);
                    loginOption.putString("source", PsDeviceInfo.getSource(context));
                    loginOption.putBoolean("get_st_no_from_catche", flag);
                    // No features are required. The handler is null, so AccountManager runs the
                    // callback on the main thread and not on this worker.
                    AccountManager.get(context).getAuthTokenByFeatures(accountType, rid, null, context instanceof Activity ? (Activity) context : null, loginOption, loginOption, new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            Bundle bundle = null;
                            try {
                                bundle = future.getResult();

                                String errorCode = bundle.getString("errorCode");
                                // A non-empty errorCode reports failure through the two-argument
                                // onFinished. An empty string counts as no error.
                                if (errorCode != null && !"".equals(errorCode)) {
                                    mErrorCode = errorCode;
                                    mErrorString = bundle.getString("errorMessage");
                                    callback.onFinished(false, errorCode);
                                } else if (bundle.getString("authtoken") == null) {
                                    // Without an Activity the account manager answers with its
                                    // login intent, or with no account, in place of a token.
                                    throw new AuthenticatorException();
                                } else {
                                    // Success resets the code to "" and uses the three-argument
                                    // onFinished with the token and account name.
                                    mErrorCode = "";
                                    mErrorString = bundle.getString("errorMessage");
                                    callback.onFinished(true, bundle.getString("authtoken"), bundle.getString("authAccount"));
                                }
                            } catch (OperationCanceledException oce) {
                                // Cancellation and authenticator failure both report the code
                                // "cancel" with the same message.
                                mErrorCode = "cancel";
                                mErrorString = "用户取消";
                                Log.i("LenovoID:", "OperationCanceledException!!!!!!!!!!!!");
                                callback.onFinished(false, mErrorCode);
                            } catch (AuthenticatorException ae) {
                                mErrorCode = "cancel";
                                mErrorString = "用户取消";
                                Log.i("LenovoID:", "AuthenticatorException!!!!!!!!!!!!");
                                callback.onFinished(false, mErrorCode);
                            } catch (Exception e) {
                                // Any other exception, such as an IOException from getResult, is
                                // only printed, and the listener is not called.
                                e.printStackTrace();
                            }
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     * Works like the asynchronous getStData but reports through OnSSOAuthenListener and uses its
     * own failure codes: "USS-0x0001" for cancellation and "USS-0x0000" for authenticator failure
     * or a missing result.
     */
    public static void getStDataBysso(final Context context, final String rid, final OnSSOAuthenListener callback, final boolean flag, final Bundle loginOption) {
        mContext = context;
        final String appName = AppUtils.getLenovoMetaData("lenovoid:threadPatyAppName", context);
        new Thread() {
            public void run() {
                try {
                    if (flag) {
                        invalidateAuthToken(context, rid);
                    }

                    T.log("LenovoID_ipc", "PackageName:" + context.getPackageName());

                    loginOption.putString("androidPackageName", context.getPackageName());
                    loginOption.putString("androidApplicationName", appName);
                    loginOption.putString("source", PsDeviceInfo.getSource(context));
                    loginOption.putBoolean("get_st_no_from_catche", flag);
                    AccountManager.get(context).getAuthTokenByFeatures(accountType, rid, null, context instanceof Activity ? (Activity) context : null, loginOption, loginOption, new AccountManagerCallback() {
                        @Override
                        public void run(AccountManagerFuture future) {
                            Log.d("yisongokb", "[sdk onekey background] ==AccountManagerCallback==");
                            Bundle bundle = null;
                            try {
                                try {
                                    // An IOException is only logged. It leaves bundle null, and
                                    // the null then turns into the AuthenticatorException path
                                    // below.
                                    bundle = (Bundle) future.getResult();
                                } catch (IOException ioe) {
                                    Log.d("yisongokb", "[sdk onekey background] AuthenticatorException:" + ioe.getMessage());
                                }

                                if (bundle == null) {
                                    throw new AuthenticatorException();
                                }
                                String errorCode = null;
                                try {
                                    errorCode = bundle.getString("errorCode");
                                } catch (Exception e) {
                                    Log.i("yisongokb", "errorCode Exception:" + e.getMessage());
                                }
                                if (errorCode != null && !"".equals(errorCode)) {
                                    Log.d("yisongokb", "[sdk onekey background] errorCode:********** " + errorCode);
                                    mErrorCode = errorCode;
                                    mErrorString = bundle.getString("errorMessage");
                                    callback.onFinished(false, errorCode, false, null);
                                } else if (bundle.getString("authtoken") == null) {
                                    // Without an Activity the account manager answers with its
                                    // login intent, or with no account, in place of a token.
                                    throw new AuthenticatorException();
                                } else {
                                    String okbssoFlag = null;
                                    try {
                                        okbssoFlag = bundle.getString(AUTO_SUSS);
                                    } catch (Exception e) {
                                        Log.i("yisongokb", "okbssoFlag Exception:" + e.getMessage());
                                    }
                                    boolean isSUSSandFromCache = false;
                                    String name = null;
                                    // AUTO_SUSS serves as both the bundle key and the value
                                    // expected under it. Only when they match is the result
                                    // flagged, and only then is the account name passed on;
                                    // otherwise the flag is false and the name is null.
                                    if (okbssoFlag != null && AUTO_SUSS.equals(okbssoFlag)) {
                                        Log.i("okbsso", "recieve  isSUSSandFromCache");
                                        isSUSSandFromCache = true;
                                        name = bundle.getString("authAccount");
                                    } else {
                                        Log.i("okbsso", "not recieve  isSUSSandFromCache");
                                    }
                                    mErrorCode = "";
                                    mErrorString = bundle.getString("errorMessage");
                                    callback.onFinished(true, bundle.getString("authtoken"), isSUSSandFromCache, name);
                                }
                            } catch (OperationCanceledException oce) {
                                Log.d("yisongokb", "[sdk onekey background] android.accounts.OperationCanceledException");
                                mErrorCode = "USS-0x0001";
                                mErrorString = "OperationCanceledException";
                                callback.onFinished(false, mErrorCode, false, null);
                            } catch (AuthenticatorException ae) {
                                Log.d("yisongokb", "[sdk onekey background] AuthenticatorException:" + ae.getMessage());

                                mErrorCode = "USS-0x0000";
                                mErrorString = "AuthenticatorException";
                                callback.onFinished(false, mErrorCode, false, null);
                            }
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends the given credentials and ticket data as options for token type rid, then records only
     * the error fields. No listener is called and the token is not returned or stored.
     */
    static void ssoLogin(final Context context, final String rid, final String userId, final String username, final String password, final String tgtData, final String tgtExpiredTime) {
        mContext = context;
        final String appName = AppUtils.getLenovoMetaData("lenovoid:threadPatyAppName", context);
        new Thread() {
            public void run() {
                try {
                    Bundle loginOption = new Bundle();
                    loginOption.putString("source", PsDeviceInfo.getSource(context));
                    loginOption.putString("userId", userId);
                    loginOption.putString("username", username);
                    loginOption.putString("password", password);
                    loginOption.putString("tgtData", tgtData);
                    loginOption.putString("tgtExpiredTime", tgtExpiredTime);
                    loginOption.putString("androidApplicationName", appName);
                    // Cancellation and authenticator failures are ignored, so the error fields
                    // keep their earlier values in those cases.
                    AccountManager.get(context).getAuthTokenByFeatures(accountType, rid, null, context instanceof Activity ? (Activity) context : null, loginOption, loginOption, new AccountManagerCallback() {
                        @Override
                        public void run(AccountManagerFuture future) {
                            Bundle bundle = null;
                            try {
                                bundle = (Bundle) future.getResult();
                                String errorCode = bundle.getString("errorCode");
                                if (errorCode != null && !"".equals(errorCode)) {
                                    mErrorCode = errorCode;
                                    mErrorString = bundle.getString("errorMessage");
                                } else {
                                    mErrorCode = "";
                                    mErrorString = bundle.getString("errorMessage");
                                }
                            } catch (OperationCanceledException oce) {
                            } catch (AuthenticatorException ae) {
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fetches the current token without a failure notification and invalidates it, so the next
     * request goes back to the authenticator. It is called only from the worker threads above
     * because the fetch blocks. Errors are ignored so the request that follows still runs.
     */
    private static void invalidateAuthToken(Context context, String rid) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account account = getAccount(context);
        if (account != null) {
            try {
                String st = mAccountManager.blockingGetAuthToken(account, rid, false);
                if (null != st) {
                    mAccountManager.invalidateAuthToken(accountType, st);
                }
            } catch (OperationCanceledException e) {
            } catch (AuthenticatorException e) {
            } catch (IOException e) {
            }
        }

    }

    /**
     * Used both as a bundle key and as the value expected under that key.
     */
    private static final String AUTO_SUSS = "okbSSO";

    /**
     * Maps mErrorCode to a string resource looked up by name in the caller's own package, so the
     * app must bundle the com_lenovo_lsf_psauthen_errorN strings. mErrorCode must be non-null on
     * entry; the only caller in this class sets it just before. Codes with no branch, "" included,
     * get the same error8 text as "200".
     */
    static void setErrorString(Context context) {
        String package_name;
        int id;
        Resources resources = null;
        try {
            // If the package name or resources cannot be read, mErrorString keeps its earlier
            // value.
            package_name = context.getPackageName();
            resources = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (mErrorCode.equalsIgnoreCase("-1")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error1", null, null);
            mErrorString = resources.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("101")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error4", null, null);
            mErrorString = resources.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("100") ||
                mErrorCode.equalsIgnoreCase("103") ||
                mErrorCode.equalsIgnoreCase("135")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error3", null, null);
            mErrorString = resources.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("105")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error5", null, null);
            mErrorString = resources.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("111")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error6", null, null);
            mErrorString = resources.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("151")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error7", null, null);
            mErrorString = resources.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("200")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error8", null, null);
            mErrorString = resources.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("202")) {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error2", null, null);
            mErrorString = resources.getString(id);
        } else {
            id = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error8", null, null);
            mErrorString = resources.getString(id);
        }
    }

    /**
     * The two-argument form reports a failure code; the three-argument form reports success with
     * the token and account name.
     */
    public interface OnAuthenListener {
        public void onFinished(boolean state, String result);

        public void onFinished(boolean state, String st, String account);
    }

    /**
     * On success, result is the token; on failure, it is the error code and the flag is false with
     * a null name.
     */
    public interface OnSSOAuthenListener {
        public void onFinished(boolean state, String result, boolean isSUSSandFromCache, String name);
    }

    /**
     * Reflects whichever call finished last, from any thread.
     */
    public static String getLastError() {
        return mErrorCode;
    }

    public static String getLastErrorString() {
        return mErrorString;
    }

    /**
     * Takes the first account in the order AccountManager returns, so a device with several
     * accounts of this type always uses that one. Returns null when none exists.
     */
    public static Account getAccount(Context context) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccountsByType(accountType);
        if (accounts != null && accounts.length > 0) {
            return accounts[0];
        }
        return null;
    }
}
