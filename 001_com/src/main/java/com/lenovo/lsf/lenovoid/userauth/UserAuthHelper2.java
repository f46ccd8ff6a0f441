/*
 * Static helpers around the Android AccountManager for this app's account type. getStData2 either
 * starts SsoAuthThread when given a listener or, without one, gets the ST synchronously. The
 * synchronous path first checks the ticket, time and TTL kept in DataCache, then asks the account
 * manager and reads the returned bundle. parseAuthResult turns the asynchronous callback result
 * into an STInfo for the listener. buildStInfo builds every result, putting its info string in the
 * ticket slot or the error-code slot according to the success flag.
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
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.model.AuthResult;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Provides helper methods for retrieving service tickets through the system account manager.
 */
public class UserAuthHelper2 {
    /**
     * Returns 1 when no account of this app's type exists, otherwise 2.
     */
    public static int getStatus(Context context) {

        Account account = UserAuthHelper2.getAccount(context, Utility.getAccountType(context));
        if (account == null) {
            Logger.debug("SSOSingleUserAuth", "getStatus offline");
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Name of the first account of this app's type, or null when none exists.
     */
    public static String getAccountName(Context context) {
        Account account = getAccount(context, Utility.getAccountType(context));
        return account == null ? null : account.name;
    }

    public static STInfo getStData2(Context context, String authTokenType, boolean getStNoFromCache, OnSTInfoListener listener, Bundle bundle) {
        // With a listener the call is asynchronous: SsoAuthThread does the work and reports to the
        // listener, and the empty STInfo returned here carries no result.
        STInfo stInfo = new STInfo();
        if (listener != null) {
            new SsoAuthThread(getStNoFromCache, context, authTokenType, bundle, listener).start();
            return stInfo;
        }
        try {
            // 1、get account
            Account account = UserAuthHelper2.getAccount(context, Utility.getAccountType(context));
            // A missing account gives a failure with a null error code, which SingleUserAuthThread
            // turns into USS-C1000.
            if (account == null) {
                Logger.debug("SSOSingleUserAuth", "account == null");
                stInfo = buildStInfo(false, null, null);
                return stInfo;
            }

            //2、get cache and time
            String cacheSt = DataCache.getInstance().getSsoAuthTokenByColumName(context, account.name,
                    authTokenType, "authtoken");
            String cacheSoldTime = DataCache.getInstance().getSsoAuthTokenByColumName(context, account.name,
                    authTokenType, "authtokenTime");
            String cacheSoldTtl = DataCache.getInstance().getSsoAuthTokenByColumName(context, account.name,
                    authTokenType, "authtokenTtl");

            // A forced refresh deletes the cached ticket before asking again. Otherwise a
            // still-valid cached ticket is returned without contacting the account manager, along
            // with its TTL.
            if (getStNoFromCache) {
                if (cacheSt != null) {
                    DataCache.getInstance().deleteAuthToken(context, cacheSt, true);
                }
            } else if (isCachedStValid(cacheSt, cacheSoldTtl, cacheSoldTime)) {
                stInfo = buildStInfo(true, cacheSt, cacheSoldTtl);
                return stInfo;
            }

            // These options carry the same keys SsoAuthThread puts in its bundle: the user agent,
            // the caller's package, the app name and the no-cache flag.
            Bundle optionsBuddle = new Bundle();
            optionsBuddle.putString("source", DeviceInfo2.getUserAgent(context));
            optionsBuddle.putString("androidPackageName", context.getPackageName());
            optionsBuddle.putString("androidApplicationName", SdkConfig.getInstance().getThirdPartyAppName());
            optionsBuddle.putBoolean("get_st_no_from_catche", getStNoFromCache);
            AccountManager am = AccountManager.get(context);
            Bundle result;
            // getResult blocks, so this path must not run on the main thread. With an Activity it
            // waits without a timeout and the account manager can show UI itself. Other contexts
            // wait at most 120 seconds; below API 14 they use the Activity overload with null, and
            // later the notifyAuthFailure overload with false.
            if (context instanceof Activity) {
                AccountManagerFuture<Bundle> getAuthtokenFuture =
                        am.getAuthToken(account, authTokenType, optionsBuddle, (Activity) context, null, null);
                result = getAuthtokenFuture.getResult();
            } else if (Build.VERSION.SDK_INT < 14) {
                result = am.getAuthToken(account, authTokenType, optionsBuddle, null, null, null)
                        .getResult(120L, TimeUnit.SECONDS);
            } else {
                result = am.getAuthToken(account, authTokenType, optionsBuddle, false, null, null)
                        .getResult(120L, TimeUnit.SECONDS);
            }

            if (result == null) {
                Logger.debug("SSOSingleUserAuth", "getAuthToken result == null");
                stInfo = buildStInfo(false, null, null);
                return stInfo;
            }

            // A KEY_INTENT means the authenticator needs the user. That intent is started as a new
            // task, and the method still returns a failure with a null code.
            Intent stIntent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
            if (stIntent == null) {
                String authtoken = result.getString(AccountManager.KEY_AUTHTOKEN);
                String errorCode = result.getString("errorCode");
                Logger.debug("SSOSingleUserAuth", "syncGetStData error code === " + errorCode);
                String authTokenTTL = result.getString("authtoken_ttl");

                // A token that does not start with USS is a ticket, returned with the TTL from
                // authtoken_ttl. A USS-prefixed value in the token slot is an error.
                if (authtoken != null && !authtoken.substring(0, 3).equalsIgnoreCase("USS")) {
                    stInfo = buildStInfo(true, authtoken, authTokenTTL);
                    return stInfo;
                } else if ("USS-0195".equalsIgnoreCase(errorCode)) {
                    stInfo = buildStInfo(false, "USS-0195", null);
                    return stInfo;
                } else {
                    // Other failures drop the first five characters of the token, so USS-C0208
                    // becomes 0208. That shortened value is both recorded and returned; a null or
                    // short token leaves an empty code.
                    String errInfo = "";
                    if (authtoken != null && authtoken.length() >= 5) {
                        errInfo = authtoken.substring(5);
                    }
                    Logger.debug("SSOSingleUserAuth", "syncGetStData errorCode === " + errInfo);
                    ErrorManager.getInstance().addError(errInfo, context);
                    stInfo = buildStInfo(false, errInfo, null);
                    return stInfo;
                }
            }
            // 1 << 28 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when the context is not
            // an Activity.
            stIntent.addFlags(1 << 28);
            context.startActivity(stIntent);
        } catch (Exception e) {
            // Timeouts, cancellation and any other exception fall through to a failure with a null
            // error code.
            Logger.debug("SSOSingleUserAuth", "syncGetStData exception === " + e.toString());
        }
        return buildStInfo(false, null, null);
    }

    /**
     * Runs when the SsoAuthThread future completes. A non-empty errorCode in the bundle wins over
     * a token. A bundle with neither becomes USS-C1000, and a null bundle is handled like an
     * AuthenticatorException.
     */
    public static void parseAuthResult(AccountManagerFuture mFuture, OnSTInfoListener listener, String authTokenType, Context context) {
        String authtoken = null;
        String errorCode = null;
        String errorMsg = null;
        boolean isStInfo = false;
        String authTokenTTL = null;

        Logger.debug("SSOSingleUserAuth", "[sdk parseBuddleResultInfo] ==AccountManagerCallback==");

        try {
            Bundle bundle = (Bundle) mFuture.getResult();
            if (bundle != null) {
                errorCode = bundle.getString("errorCode");
                if (errorCode != null && !"".equals(errorCode)) {
                    Logger.debug("SSOSingleUserAuth", "[sdk parseBuddleResult] errorCode:********** " + errorCode);
                    errorMsg = bundle.getString("errorMessage");
                } else if ((authtoken = bundle.getString(AccountManager.KEY_AUTHTOKEN)) != null) {
                    isStInfo = true;
                    authTokenTTL = bundle.getString("authtoken_ttl");
                } else {
                    errorCode = "USS-C1000";
                }
            } else {
                throw new AuthenticatorException();
            }
        } catch (android.accounts.OperationCanceledException opc) {
            Logger.info("SSOSingleUserAuth", "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
            errorCode = "USS-C0001";
            errorMsg = "OperationCanceledException";
        } catch (AuthenticatorException ae) {
            Logger.info("SSOSingleUserAuth",
                    "[sdk parseBuddleResult] AuthenticatorException:" + ae.getMessage());
            errorCode = "USS-C0208";
            errorMsg = "AuthenticatorException";
        } catch (IOException e) {
            Logger.debug("SSOSingleUserAuth",
                    "[sdk parseBuddleResult] IOException:" + e.getMessage());
            errorCode = "USS-C1000";
        } catch (Exception e) {
            Logger.info("SSOSingleUserAuth",
                    "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
            errorCode = "USS-C0208";
            errorMsg = "AuthenticatorException";
        }

        // Failures are recorded as the full code plus message, unlike getStData2, which stores a
        // shortened code.
        if (!isStInfo) {
            ErrorManager.getInstance().addError(errorCode, errorMsg);
        }

        // With a null listener the error is still recorded but no result is delivered. The TTL is
        // set only on success.
        if (listener != null) {
            listener.onFinished(buildStInfo(isStInfo, isStInfo ? authtoken : errorCode, authTokenTTL));
        }
    }

    /**
     * Asks the server for user info by token and stores the returned tgt through setUserId and the
     * uid through setLocation, both keyed by the token. A field missing from the response is not
     * written. Returns the server result, which may be null, or null when either argument is null.
     */
    public static AuthResult cacheAuthToken(Context context, String authToken, String authTokenType) {
        if (authToken != null && authTokenType != null) {
            AuthResult authRes = LenovoIdServerApi.getUserInfoByToken(context, authToken, authTokenType);
            if (authRes != null) {
                String tgt = authRes.getTgt();
                if (tgt != null) {
                    DataCache.getInstance().setUserId(context, authToken, tgt);
                }

                String uid = authRes.getUid();
                if (uid != null) {
                    DataCache.getInstance().setLocation(context, authToken, uid);
                }
            }

            return authRes;
        } else {
            Logger.info("UserAuthHelper", "authToken is null or authTokenType is null");
            return null;
        }
    }

    /**
     * Returns the first account of the given type.
     *
     * @param a_objContext Application context.
     * @param accountType  The type of account to search for.
     * @return The first account of that type, or null if there is none.
     */
    static public Account getAccount(Context a_objContext, String accountType) {
        AccountManager objAccountManager = AccountManager.get(a_objContext);
        Account[] accounts = objAccountManager.getAccountsByType(accountType);

        // With several accounts of the type, only the first in getAccountsByType order is ever
        // used.
        if (null != accounts && accounts.length > 0) {
            return accounts[0];
        }

        return null;
    }

    /**
     * Finds the account of this app's account type with the given name.
     *
     * @param context   Application context.
     * @param aAccName The account username to look for.
     * @return The matching account, or null if there is none.
     */
    public static Account getAccountByName(Context context, String aAccName) {
        Account account;
        AccountManager mgr = AccountManager.get(context);
        Account[] accts = mgr.getAccountsByType(Utility.getAccountType(context));
        Log.d("UserAuthHelper", "getAccountByName:accounts.length ==" + accts.length);
        for (int i = 0, len = accts.length; i < len; i++) {
            account = accts[i];
            // Names are compared exactly and case-sensitively, and the first match wins.
            if (account.name.equals(aAccName)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Checks if the saved ST is valid. Soldtime + Soldttl - 7200 is the time we believe the st will
     * expire. If we find that the current time is earlier than Soldtime, we know that the user has
     * updated the time, and discard the ST.
     */
    public static boolean isCachedStValid(String cacheSt, String cacheSoldTtl, String cacheSoldTime) {
        if (cacheSt != null) {
            Logger.info("UserAuthHelper", "getStData(): cache soldtime == " + cacheSoldTime);
            Logger.info("UserAuthHelper", "getStData(): cache soldttl == " + cacheSoldTtl);

            if (cacheSoldTime != null && cacheSoldTtl != null) {
                // Time and TTL are parsed as decimal seconds, and non-numeric text throws
                // NumberFormatException. For example, a ticket stored at 1000 with TTL 10000 gives
                // expiredTime 3800, so it is valid while the clock reads 1000 to 3799. A TTL of
                // 7200 or less is never valid.
                long soldTime = Long.valueOf(cacheSoldTime);
                long expiredTime = soldTime + Long.valueOf(cacheSoldTtl) - 2 * 60 * 60;
                Time now = new Time();
                now.setToNow();
                // toMillis(false) gives epoch milliseconds, divided down to whole seconds to match
                // the stored values.
                long curTime = now.toMillis(false) / 1000;
                if (curTime < soldTime) {
                    Logger.info("UserAuthHelper", "getStData(): system time changed, st is invalid");
                    return false;
                } else if (curTime < expiredTime) {
                    Logger.info("UserAuthHelper", "getStData(): cache stdata is valid");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Success sets the ticket and TTL and leaves the error code unset. Failure sets only the error
     * code, so a failure built with null info has no code.
     */
    public static STInfo buildStInfo(boolean isStInfo, String info, String authTokenTTL) {
        STInfo stInfo = new STInfo();
        stInfo.setStinfo(isStInfo);
        if (isStInfo) {
            stInfo.setSt(info);
            stInfo.setStTTL(authTokenTTL);
        } else {
            stInfo.setErrorCode(info);
        }

        return stInfo;
    }
}
