/*
 * Entry points for the device's Lenovo ID account: whether it exists, its name, its user id, and
 * service tokens (ST) for a realm. getServiceToken either runs syncGetServiceToken on the calling
 * thread or hands the work to AuthTokenThread and answers through the listener.
 * syncGetServiceToken returns a token cached in AccountStore while it is fresh and otherwise
 * blocks on AccountManager.getAuthToken. getUserId tries local sources in turn before asking the
 * server and saves what the server returns.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.network.UserInfo;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;

import java.util.concurrent.TimeUnit;

public final class SingleUserAuth {
    /**
     * Returns 1 when no account of the fixed type exists, and 2 otherwise.
     */
    public static int getStatus(Context context) {
        Account account = AccountUtils.getAccount(context, "com.lenovo.lsf.account");
        if (account == null) {
            Logger.info("SSOSingleUserAuth", "getStatus offline");
            return 1;
        } else {
            return 2;
        }
    }

    public static String getAccountName(Context context) {
        Account account = AccountUtils.getAccount(context, "com.lenovo.lsf.account");
        if (account == null) {
            return null;
        }
        return account.name;
    }

    /**
     * 获取UserId
     */
    public static String getUserId(Context context, String token, String realmId) {
        String userId = null;
        // Case 0 applies only when isRunningInLsf is true and reads AccountManager user data. A
        // missing account here ends the whole search with null, while exceptions fall through to
        // the next case.
        if (LenovoIdUtils.isRunningInLsf(context)) {
            Logger.info("SSOSingleUserAuth", "getUserId  case 0");
            try {
                AccountManager manager = AccountManager.get(context);
                Account account = AccountUtils.getAccount(context, "com.lenovo.lsf.account");
                if (account == null) {
                    return null;
                }
                userId = manager.getUserData(account, "LenovoUser#Userid");
                if (!TextUtils.isEmpty(userId)) {
                    return userId;
                }
            } catch (Exception e) {
            }
        }
        Logger.info("SSOSingleUserAuth", "getUserId  case 1");
        // get userinfo from lds
        userId = AccountStore.getInstance().getLdsValue(context, token);
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        Logger.info("SSOSingleUserAuth", "getUserId  case 2");
        // get userid from local database
        String accountName = getAccountName(context);
        // Case 2 reads the id stored under the account name; accountName is null when no account
        // exists.
        userId = AccountStore.getInstance().getUserData(context, "Userid", accountName, null);
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        Logger.info("SSOSingleUserAuth", "getUserId  case 3");
        // get userid from server
        Logger.debug("UserAuthHelper",
                "authToken::" + (token == null ? "null" : "***") + "::authTokenType::" + realmId);
        UserInfo info = null;
        // Case 3 runs only with both token and realmId, and saves the server's id and name in
        // AccountStore keyed by the token.
        if (token != null && realmId != null) {
            info = ServerApi.getUserInfo(context, token, realmId);
            if (info != null) {
                String infoUserId = info.getUserId();
                if (infoUserId != null) {
                    AccountStore.getInstance().saveLdsValue(context, token, infoUserId);
                }
                String infoUserName = info.getUserName();
                if (infoUserName != null) {
                    AccountStore.getInstance().saveLdsUserName(context, token, infoUserName);
                }
            }
        }
        Logger.info("SSOSingleUserAuth", "info == " + info);
        if (info != null) {
            Logger.info("SSOSingleUserAuth", "getUserId  case 4");
            userId = info.getUserId();
            // Case 4 also stores the id under the account name, where case 2 looks; if every
            // source fails the method returns null.
            AccountStore.getInstance().saveUserDataWithAccount(context, "Userid", accountName, userId, null);
        }
        return userId;
    }

    /**
     * 获取保存在AccountManager里的ST
     */
    public static String getStoredToken(Context context, String realmId) {
        try {
            String str_st = null;
            AccountManager manager = AccountManager.get(context);
            Account account = AccountUtils.getAccount(context, "com.lenovo.lsf.account");
            if (account == null) {
                return null;
            }
            // The token is read under the "_MD5::" prefixed type without a failure notification,
            // and passed to invalidateAuthToken before it is returned. Any exception yields null.
            str_st = manager.blockingGetAuthToken(account, "_MD5::" + realmId, false);
            manager.invalidateAuthToken("_MD5::" + realmId, str_st);

            return str_st;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取st
     */
    public static String getServiceToken(Context context, String realmId, boolean flag, OnAuthenListener listener,
                                         Bundle args) {
        // Without a listener the call is synchronous: it returns the token or null and passes any
        // resolved user id to the analytics tracker. With a listener it returns null at once and
        // the result arrives through onFinished.
        if (listener == null) {
            String str_st = syncGetServiceToken(context, realmId, flag);
            String str_userId = getUserId(context, str_st, realmId);
            if (str_userId != null) {
                AnalyticsTracker.getInstance().setUserId(str_userId);
            }
            return str_st;
        } else {
            AuthTokenThread getStTh = new AuthTokenThread(flag, context, realmId, args, listener);
            getStTh.start();
            return null;
        }
    }

    /**
     * 同步获取st
     */
    private static String syncGetServiceToken(Context context, String realmId, boolean flag) {
        Logger.debug("SSOSingleUserAuth", "syncGetStData realmid=" + realmId + ",flag=" + flag);
        try {
            Account account = AccountUtils.getAccount(context, "com.lenovo.lsf.account");
            if (account == null) {
                Logger.info("SSOSingleUserAuth", "account == null");
                AnalyticsHelper.trackFailure("lenovoid_st", "lenovoid_getst_sso_sync_f", "account == null");
                return null;
            }
            // The cached token, its issue time and its lifetime are kept per account name and
            // realm.
            String authToken = AccountStore.getInstance().getAccountData(context, account.name, realmId, "authtoken");
            String srtTime = AccountStore.getInstance().getAccountData(context, account.name, realmId, "authtokenTime");
            String strTtl = AccountStore.getInstance().getAccountData(context, account.name, realmId, "authtokenTtl");

            boolean isValid = false;
            if (flag) { // 强制走服务端
                // Forcing a refresh clears the cached entry and skips the freshness check
                // entirely.
                AccountStore.getInstance().clearAccountValue(context, authToken);
                authToken = null;
                isValid = false;
            } else {
                if (authToken != null) {
                    Logger.debug("UserAuthHelper", "getStData(): cache soldtime == " + srtTime);
                    Logger.debug("UserAuthHelper", "getStData(): cache soldttl == " + strTtl);

                    if (srtTime != null && strTtl != null) {
                        long soldTime = Long.valueOf(srtTime);
                        long soldTtl = Long.valueOf(strTtl);
                        // Times are in seconds, and a token is treated as stale two hours before
                        // its lifetime ends: saved at 1000 with a ttl of 10000, it is fresh until
                        // 3800. A clock earlier than the save time, a missing time or a missing
                        // ttl also counts as stale.
                        long stExpTime = soldTime + soldTtl - 2 * 60 * 60;
                        Time time = new Time();
                        time.setToNow();
                        long currentTime = time.toMillis(false) / 1000;

                        if (currentTime < soldTime) {
                            Logger.debug("UserAuthHelper", "getStData(): system time changed, st is invalid");
                        } else {
                            if (currentTime >= stExpTime) {
                                isValid = false;
                            } else {
                                Logger.debug("UserAuthHelper", "getStData(): cache stdata is valid");
                                isValid = true;
                            }
                        }

                    }
                }
            }
            if (isValid) {
                return authToken;
            }
            Bundle options = new Bundle();
            options.putString("source", DeviceInfo.getUserAgent(context));
            options.putString("androidPackageName", context.getPackageName());
            options.putString("androidApplicationName", AppConfig.getInstance().getAppName());
            // The authenticator receives the same refresh flag.
            options.putBoolean("get_st_no_from_catche", flag);

            AccountManager manager = AccountManager.get(context);
            Bundle bundleResult = null;
            if (context instanceof Activity) {
                AccountManagerFuture future = manager.getAuthToken(account, realmId, options, (Activity) context, null, null);
                bundleResult = (Bundle) future.getResult();
            } else {
                // The non-Activity branches wait at most 120 seconds; from API 14 they use the
                // overload with notifyAuthFailure set to false. The Activity branch waits with no
                // limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    AccountManagerFuture future = manager.getAuthToken(account, realmId, options, false, null, null);
                    bundleResult = (Bundle) future.getResult(120L, TimeUnit.SECONDS);
                } else {
                    AccountManagerFuture future = manager.getAuthToken(account, realmId, options, null, null, null);
                    bundleResult = (Bundle) future.getResult(120L, TimeUnit.SECONDS);
                }

            }

            String authToken2 = null;

            if (bundleResult != null) {
                // An Intent in the result means the user must act, for example to sign in again;
                // it is started in a new task and the call returns null.
                Intent intent = bundleResult.getParcelable(AccountManager.KEY_INTENT);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UserAuthManager.getInstance().launchIntent(context, intent);
                    return null;
                }
                authToken2 = bundleResult.getString(AccountManager.KEY_AUTHTOKEN);
                Logger.info("SSOSingleUserAuth", "syncGetStData st === " + (authToken2 == null ? "null" : "***"));
                String str_errorCode = bundleResult.getString(AccountManager.KEY_ERROR_CODE);
                Logger.info("SSOSingleUserAuth", "syncGetStData error code === " + str_errorCode);
                // A token starting with USS is taken as an error code, not a token. An error code
                // of USS-0195 is returned as is. Other failures load a message keyed by the text
                // after the fifth character, for example 540 for USS-0540, and return null.
                if (authToken2 == null || authToken2.substring(0, 3).equalsIgnoreCase("USS")) {
                    if ("USS-0195".equalsIgnoreCase(str_errorCode)) {
                        return "USS-0195";
                    }
                    String key = authToken2 == null ? "" : authToken2.substring(5);
                    ErrorManager.getInstance().loadErrorMessage(key, context);
                    AnalyticsHelper.trackFailure("lenovoid_st", "lenovoid_getst_sso_sync_f", str_errorCode);
                    return null;
                }
            } else {
                // A null result Bundle is logged and tracked, and authToken2 stays null.
                Logger.info("SSOSingleUserAuth", "getAuthToken result == null");
                AnalyticsHelper.trackFailure("lenovoid_st", "lenovoid_getst_sso_sync_f",
                        "getAuthToken result == null");
            }
            return authToken2;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("SSOSingleUserAuth", "syncGetStData exception === " + "" + e.toString());
            return null;
        }
    }
}
