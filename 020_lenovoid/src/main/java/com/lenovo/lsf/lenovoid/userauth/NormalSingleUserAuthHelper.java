/*
 * Static helpers that sign a user in, keep their login ticket and per-app service tokens fresh,
 * and sign them out. Login paths call the server, split its colon-separated reply and hand the
 * ticket, ttl, user id and user name to saveLoginInfo. saveLoginInfo writes them to the DataCache
 * per-user store and sets a system setting; when called by an APK it also mirrors the values and
 * broadcasts a status change. Token requests first reuse a cached token, then renew the ticket
 * once half its lifetime has passed, then ask the server. The server may demand a permission page
 * shown in WebViewActivity while the calling thread polls static fields that all calls share.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.net.HttpUtil;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.net.LoginResultInfo;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class NormalSingleUserAuthHelper {

    private static final String TAG = "NormalSingleUserAuthHelper";

    private static final String USS_998 = "USS-998";

    /**
     * Reply-format error returned by addAccountByToken and bindingThirdPartyAccount when the reply
     * has fewer than four fields; the login paths return the "USS-0x0200" literal instead.
     */
    private static final String USS_200 = "USS-0200";
    private static final String USS_101 = "USS-0101";
    private static final String USS_103 = "USS-0103";
    private static final String USS_202 = "USS-0202";

    /**
     * Content provider whose rows delAllValue deletes by sid when an account is removed.
     */
    private static final Uri USERDATA_URI = Uri
            .parse("content://com.android.provider.pushsetting/userdata");

    /**
     * While true, renewTgtData, getStData and newStData return "USS-0x0202" at once, and a
     * "USS-0120" reply during renewal does not start another logout; removeLenovoAccount and the
     * account-removal callback set it back to false.
     */
    public static boolean isLogoutting = false;

    /**
     * Guard so only one caller starts a ticket renewal: getStData and newStData set it before
     * calling renewTgtData, which clears it once the server has answered.
     */
    private static boolean isRenewTgting = false;
    /**
     * Volatile because the page's callback clears it on another thread while handleGetStRequest
     * polls it; stData carries the page's result alongside it.
     */
    private static volatile boolean islock = true;
    private static String stData = null;

    /**
     * True unless the last name passed to setLoginUsername was already in the login history.
     */
    private static boolean isFirstLogin = true;

    public static int registerAccountNew(Context context, String id, String pd, String checkid,
            String checkcode, String countrycode) {
        int ret = LenovoIdServerApi.registerAccount(context, id, pd, checkid, checkcode, countrycode);
        return ret;
    }

    public static int getVerifyInfo(Context context, String verifytype, String id) {
        int ret = LenovoIdServerApi.getVerifyInfo(context, verifytype, id);
        return ret;
    };

    public static String getverificationstatus(Context context, String token) {
        String ret = LenovoIdServerApi.getverificationstatus(context, token);
        return ret;
    };

    /**
     * The force argument is not used, and the AccountManager step is always requested.
     */
    public static synchronized LoginResultInfo loginUser(Context context, String name, String pd,
            boolean force, boolean onekey, String rid) {

        return refreshTgt(context, name, pd, true, onekey, rid);
    }

    public static boolean isFirstLogin() {
        return isFirstLogin;
    }

    /**
     * Sets the flag to true first, so an empty or missing history, or a name not found in it,
     * counts as a first login; only an exact, case-sensitive match clears it.
     */
    public static void setLoginUsername(Context context, String name) {
        String[] histories = DataCache.getInstance().getHistories(context);
        isFirstLogin = true;
        if ((histories == null) || (histories.length == 0))
            return;
        for (String history : histories) {
            if (history.equals(name)) {
                isFirstLogin = false;
                return;
            }
        }
    }

    /**
     * Validates the name and password before any network call, so an empty name gives "USS-0x0103"
     * and an empty password "USS-0x0101" with errFlag still true.
     */
    public static LoginResultInfo refreshTgt(Context context, String name, String pd,
            boolean isNeedAccountManager, boolean isAccountAuth, String rid) {
        String loginUserame = null;
        LoginResultInfo loginResult = new LoginResultInfo();
        loginResult.errFlag = true;

        if (TextUtils.isEmpty(name)) {
            loginResult.setResultData("USS-0x0103");
            return loginResult;
        }

        if (TextUtils.isEmpty(pd)) {
            loginResult.setResultData("USS-0x0101");
            return loginResult;
        }

        String loginData = LenovoIdServerApi.getTgtData(context, name, pd, isAccountAuth);
        String loginData1 = loginData;
        // Any reply starting with "USS" in any letter case is a server error code and is passed
        // back unchanged as the result data.
        if (loginData1.substring(0, 3).equalsIgnoreCase("USS")) {
            loginResult.setResultData(loginData);
            return loginResult;
        }
        String loginData2 = loginData1;
        // A successful reply is colon-separated: ticket, ttl, user id, then user name; fewer than
        // three fields give "USS-0x0200", and a missing user name falls back to the login name.
        String[] values = loginData2.split(":");

        // For example "T:3600:42:alice" gives ticket T, ttl 3600 seconds, user id 42 and user name
        // alice; "T:3600" fails here.
        if ((values.length < 3) || (values[0] == null) || (values[1] == null)
                || (values[2] == null)) {
            loginResult.setResultData("USS-0x0200");
            return loginResult;
        }

        String username = values.length > 3 ? values[3] : null;
        loginUserame = username;

        if (username == null)
            loginUserame = name;

        if (isNeedAccountManager) {
            addAccountToAccountManager(context, rid, values[2], loginUserame, pd,
                    values[0], values[1]);
        }

        // Saving records TgtDatatime as the current epoch seconds, which isTgtValid later combines
        // with the ttl to decide when to renew.
        saveLoginInfo(context, loginUserame, values[0], values[1], values[2],
                isNeedAccountManager);
        loginResult.setResultData(values[0]);
        loginResult.setUsername(loginUserame);
        loginResult.errFlag = false;

        // Checks the history before addHistory adds this name, so isFirstLogin reflects whether
        // the user had signed in here before this call.
        setLoginUsername(context, name);
        DataCache c = DataCache.getInstance();
        c.addHistory(context, name);

        return loginResult;
    }

    /**
     * Convenience form that discards the result and passes no rid and a false account-auth flag.
     */
    public static void refreshTgt(Context context, String name, String pd,
            boolean isNeedAccountManager) {
        refreshTgt(context, name, pd, isNeedAccountManager, false, null);
    }

    /**
     * Same parsing as refreshTgt, but failure is judged by Utility.isFailed, the account step
     * always runs with an empty app name, login time is always stored, and neither the history nor
     * isFirstLogin is updated.
     */
    public static LoginResultInfo regLogin(Context context, String name, String pd, String rignion) {
        String loginUserame = null;
        LoginResultInfo loginResult = new LoginResultInfo();
        loginResult.errFlag = true;

        if (TextUtils.isEmpty(name)) {
            loginResult.setResultData("USS-0x0103");
            return loginResult;
        }

        if (TextUtils.isEmpty(pd)) {
            loginResult.setResultData("USS-0x0101");
            return loginResult;
        }

        String loginData = LenovoIdServerApi.regLogin(context, name, pd, rignion);

        if (Utility.isFailed(loginData)) {
            loginResult.setResultData(loginData);
            return loginResult;
        }
        String loginData2 = loginData;
        String[] values = loginData2.split(":");

        if ((values.length < 3) || (values[0] == null) || (values[1] == null)
                || (values[2] == null)) {
            loginResult.setResultData("USS-0x0200");
            return loginResult;
        }

        String username = values.length > 3 ? values[3] : null;
        loginUserame = username;
        if (username == null)
            loginUserame = name;

        boolean isNeedAccountManager = true;
        if (isNeedAccountManager) {
            addAccountToAccountManager(context, "", values[2], loginUserame, pd,
                    values[0], values[1]);
        }

        saveLoginInfo(context, loginUserame, values[0], values[1], values[2],
                isNeedAccountManager);
        loginResult.setResultData(values[0]);
        loginResult.setUsername(loginUserame);
        loginResult.errFlag = false;

        return loginResult;
    }

    /**
     * Stores every field under the user name, so a later login with the same name overwrites the
     * previous ticket; TgtDatatime and LoginTime use seconds and milliseconds respectively.
     */
    public static void saveLoginInfo(Context context, String name, String tgtData, String ttl,
            String userid, boolean isNeedAccountManager) {
        DataCache.getInstance().addAccount(context, name);
        DataCache.getInstance().setUserData(context, "Userid", userid, name);
        DataCache.getInstance().setUserData(context, "UserName", name, name);
        DataCache.getInstance().setUserData(context, "IsLogon", "1", name);
        DataCache.getInstance().setUserData(context, "TgtData", tgtData, name);
        DataCache.getInstance().setUserData(context, "TgtDatattl", ttl, name);
        DataCache.getInstance().setUserData(context, "TgtDatatime",
                String.valueOf(getUTCCurrentSeconds()), name);
        if (isNeedAccountManager)
            DataCache.getInstance().setUserData(context, "LoginTime",
                    String.valueOf(System.currentTimeMillis()), name);
        // 添加标识，判断用户是否已经登录
        Settings.System.putInt(context.getContentResolver(), "lenovoid_has_login", 1);

        // Besides the per-user store, an APK caller mirrors the same values under the "LenovoUser"
        // id for the account of this name and then broadcasts status 2.
        if (Utility.isCalledByAPK(context)) {
            Account account = UserAuthHelper.getAccountByName(context, name);

            DataCache.getInstance().setValue(context, "LenovoUser", "Userid", userid, account);
            DataCache.getInstance().setValue(context, "LenovoUser", "UserName", name, account);
            DataCache.getInstance().setValue(context, "LenovoUser", "IsLogon", "1", account);
            DataCache.getInstance().setValue(context, "LenovoUser", "TgtData", tgtData, account);
            DataCache.getInstance().setValue(context, "LenovoUser", "TgtDatattl", ttl, account);
            DataCache.getInstance().setValue(context, "LenovoUser", "TgtDatatime",
                    String.valueOf(getUTCCurrentSeconds()), account);
            DataCache.getInstance().setValue(context, "LenovoUser", "LoginTime",
                    String.valueOf(System.currentTimeMillis()), account);

            LogUtil.d(TAG, " login broadcast");
            sendStatusIntent(context, 2);

        }

    }

    /**
     * Unlike the login paths this requires all four reply fields, since the user name comes only
     * from the server; on success it returns the user name rather than the ticket.
     */
    public static String addAccountByToken(Context context, String packageName, String st) {
        String loginUserame = null;

        String loginData = LenovoIdServerApi.addAccountByToken(context, packageName, st);
        String loginData1 = loginData;
        if (loginData1.substring(0, 3).equalsIgnoreCase("USS")) {
            return loginData;
        }
        String loginData2 = loginData1;

        String[] values = loginData2.split(":");

        if ((values.length < 4) || (values[0] == null) || (values[1] == null)
                || (values[2] == null) || (values[3] == null)) {
            return USS_200;
        }

        loginUserame = values[3];

        addAccountToAccountManager(context, packageName, values[2], loginUserame, null,
                values[0], values[1]);

        saveLoginInfo(context, loginUserame, values[0], values[1], values[2],
                true);

        // Requests a service token for the package right after the account is saved, using the
        // just-stored ticket; its result is not used here.
        LenovoIdServerApi.getStData(context, packageName, loginUserame);

        return loginUserame;
    }

    /**
     * An empty or null user name skips the server call and returns "USS-0x0103"; on success
     * returns "ticket:username", e.g. "T:alice".
     */
    public static String bindingThirdPartyAccount(Context context, String userName, String st,
            String membId, String accesstoken, String refreshtoken, String oauthversion,
            String membName, String membThumbUrl, boolean isforce, int ignoreRegister) {
        String loginUserame = null;

        if ((userName != null) && (!userName.isEmpty())) {
            String bindingData = LenovoIdServerApi.bindingThirdPartyAccount(context, userName, st,
                    membId, accesstoken, refreshtoken, oauthversion, membName, membThumbUrl,
                    isforce, ignoreRegister);

            if (Utility.isFailed(bindingData)) {
                return bindingData;
            }

            String bindingData1 = bindingData;
            String[] values = bindingData1.split(":");

            if ((values.length < 4) || (values[0] == null) || (values[1] == null)
                    || (values[2] == null) || (values[3] == null)) {
                return USS_200;
            }

            loginUserame = values[3];

            addAccountToAccountManager(context, null, values[2], loginUserame, null,
                    values[0], values[1]);

            saveLoginInfo(context, loginUserame, values[0], values[1],
                    values[2], true);
            return values[0] + ":" + loginUserame;

        }

        return "USS-0x0103";

    }

    /**
     * Returns false when no ticket is stored, when stored numbers do not parse, or when the clock
     * reads earlier than the save time, so each of these cases leads to a renewal.
     */
    private static boolean isTgtValid(Context context, String userName) {
        boolean isTgtValid;

        String oldTgtData = DataCache.getInstance().getUserData(context, "TgtData", userName);
        LogUtil.i(TAG, "isTgtValid()");
        if (oldTgtData != null) {
            try {
                String oldTgtDataTime = DataCache.getInstance().getUserData(context,
                        "TgtDatatime", userName);
                String oldTgtDataTtL = DataCache.getInstance().getUserData(context, "TgtDatattl",
                        userName);
                long oldTTime = Long.valueOf(oldTgtDataTime).longValue();
                // the ticket is renewed once half of its lifetime has passed
                long overtime = oldTTime + Long.valueOf(oldTgtDataTtL).longValue() / 2L;
                long now = getUTCCurrentSeconds();
                if (now < oldTTime) {
                    LogUtil.d(TAG, "system changed, tgt invalid");
                    isTgtValid = false;
                } else {
                    isTgtValid = now < overtime;
                    if (isTgtValid) {
                        LogUtil.i(TAG, "oldtgt is valid, use it");
                    }
                }
            } catch (NumberFormatException nfe) {
                isTgtValid = false;
            }

        } else {
            isTgtValid = false;
        }
        return isTgtValid;
    }

    /**
     * Time.toMillis gives milliseconds since the epoch, so dividing by 1000 yields epoch seconds;
     * the same scale is used for every stored ...time value here.
     */
    private static long getUTCCurrentSeconds() {
        Time timenow = new Time();
        timenow.setToNow();
        long millis = timenow.toMillis(false);
        long currentime = millis / 1000;
        return currentime;
    }

    /**
     * Returns the new ticket, or an error string; nothing is stored unless the reply is a
     * non-error "ticket:ttl:userid" string.
     */
    private static String renewTgtData(Context context, String userName) {
        String[] accountNames = DataCache.getInstance().getAccounts(context);

        if ((accountNames == null) || (accountNames.length == 0) || isLogoutting) {
            return "USS-0x0202";
        }

        String newTgtData = LenovoIdServerApi.getNewTgtData(context, userName);
        // Cleared as soon as the server replies, whether it succeeded or not, so a later expired
        // ticket can trigger another renewal.
        if (isRenewTgting) {
            isRenewTgting = false;
        }

        if (newTgtData.substring(0, 3).equalsIgnoreCase("USS")) {
            // Only this exact code logs the user out; other error codes are returned without
            // changing stored data.
            if ((newTgtData.equalsIgnoreCase("USS-0120")) && (!isLogoutting)) {
                LogUtil.d(TAG, "renewTgtData USS-0120 logout");
                logout(context, userName);
            }
            return newTgtData;
        }

        String newdata = newTgtData;
        String[] values = newdata.split(":");
        if ((values[0] == null) || (values[1] == null) || (values[2] == null)) {
            return "USS-0x0200";
        }
        // Renewal keeps the user name key but refreshes the ticket, its ttl, the save time and the
        // user id.
        DataCache.getInstance().setUserData(context, "TgtData", values[0], userName);
        DataCache.getInstance().setUserData(context, "TgtDatattl", values[1], userName);
        DataCache.getInstance().setUserData(context, "TgtDatatime",
                String.valueOf(getUTCCurrentSeconds()), userName);
        DataCache.getInstance().setUserData(context, "Userid", values[2], userName);

        return values[0];
    }

    /**
     * Returns the cached token for this user and rid only when token, save time and ttl are all
     * stored and the token is still inside its shortened lifetime; otherwise null tells the caller
     * to fetch a new one.
     */
    private static String checkStValidAndReturn(Context context, String rid, String uname) {
        String oldSt = DataCache.getInstance().getAuthTokenByColumName(context, uname, rid,
                "authtoken");
        if (oldSt == null)
            return null;

        String oldStDataTime = DataCache.getInstance().getAuthTokenByColumName(context, uname, rid,
                "authtokenTime");
        String oldStDataTtl = DataCache.getInstance().getAuthTokenByColumName(context, uname, rid,
                "authtokenTtl");
        if ((oldStDataTime == null) || (oldStDataTtl == null))
            return null;

        long oldTTime = Long.valueOf(oldStDataTime).longValue();
        // treat the token as expired two hours before its real end
        long overtime = oldTTime + Long.valueOf(oldStDataTtl).longValue() - 7200L;
        long now = getUTCCurrentSeconds();

        if (now < oldTTime) {
            LogUtil.d(TAG, "system changed, st invalid");
            return null;
        }

        if (now < overtime) {
            return oldSt;
        }

        return null;
    }

    /**
     * A null package name means the caller's own package; the package lookup requests signatures,
     * so info.signatures feeds the public key when none is given.
     */
    public static String handleGetStRequest(Context context, String rid, String username,
            String appName, String pkgName, String pubKey) {
        if (pkgName == null) {
            pkgName = context.getPackageName();
        }
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(pkgName, 64);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "USS-0x1000";
        } catch (Exception e) {
            e.printStackTrace();
            return "USS-0x1000";
        }

        if (pubKey == null && info != null) {
            pubKey = Utility.getPublicKey(info.signatures[0].toByteArray());
        }

        if (appName == null && info != null) {
            appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        String results = null;

        String oldTgtData = DataCache.getInstance().getUserData(context, "TgtData", username);
        results = LenovoIdServerApi.getStCredentialByServer(context, rid, username, oldTgtData,
                pkgName, pubKey, appName);

        // Error replies stay in results, except that a "USS-0701" reply may be replaced by the
        // permission page's answer and "USS-0120" triggers a logout before being returned.
        if (results.substring(0, 3).equalsIgnoreCase("USS")) {
            if (results.startsWith("USS-0701")) {
                String headUrl = null;
                String url = null;
                // A "USS-0701" reply may carry the page address after a '#'; without it the reply
                // is returned as is.
                String[] resulttemp = results.split("#");
                if (resulttemp.length > 1) {
                    headUrl = resulttemp[1];
                } else {
                    return results;
                }
                String language = DeviceInfoUtil.getLanguage(context);
                String versionName = "gamesdkV2.4.0.520150610";
                // Query parameters alternate key and value and are URL-encoded by HttpUtil before
                // being appended after '?'.
                String[] params = {"ticket", oldTgtData, "realm", rid, "style", "1", "app_pkg",
                        pkgName, "app_name", appName, "sign", pubKey, "lang", language,
                        "lsf_version", versionName };
                url = headUrl + "?" + HttpUtil.urlencode(params);

                // An APK caller gets the code with the page address appended and must show the
                // page itself; otherwise the page is opened here and this thread waits for it.
                if (Utility.isCalledByAPK(context)) {
                    return "USS-0701" + url;
                } else {
                    // Set before the page is launched so a false value left by an earlier request
                    // cannot end the wait early.
                    islock = true;
                    OnAuthenListener authen = new OnAuthenListener() {
                        @Override
                        public void onFinished(boolean isSucceed, String data) {
                            islock = false;
                            stData = data;
                        }
                    };
                    stcallback(context, url, authen);
                    // wait until the permission page reports back
                    while (islock) {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the page reports null data, the original "USS-0701..." reply is returned.
                    if (stData != null)
                        results = stData;

                }
            } else if (results.equalsIgnoreCase("USS-0120")) {
                LogUtil.d(TAG, "handleGetStRequest USS-0120 logout");
                logout(context, username);
            }
        }
        return results;
    }

    /**
     * Clears stData so a result from a previous page cannot be mistaken for this request's answer.
     */
    public static String getStData(Context context, String rid, String name, String appName,
            String pkgName, String pubKey) {
        stData = null;

        String[] accountNames = DataCache.getInstance().getAccounts(context);

        if ((accountNames == null) || (accountNames.length == 0) || isLogoutting) {
            return "USS-0x0202";
        }

        String tmp = null;

        tmp = checkStValidAndReturn(context, rid, name);
        if (tmp != null) {
            return tmp;
        }

        // Renewal is attempted once when the ticket is stale and no renewal is running; its result
        // is ignored and the token request proceeds with whatever ticket is then stored.
        if ((!isTgtValid(context, name)) && (!isRenewTgting)) {
            isRenewTgting = true;
            renewTgtData(context, name);
        }

        String results = handleGetStRequest(context, rid, name, appName, pkgName, pubKey);

        if (Utility.isFailed(results)) {
            return results;
        }
        // A successful reply is "token:ttl" or "token:ttl:ticket:ticketttl"; e.g. "S:86400" caches
        // S with ttl 86400 under this user and rid, and the four-field form also replaces the
        // stored ticket.
        String[] value1 = results.split(":");
        DataCache.getInstance().setAuthToken(context, name, rid, value1[0], value1[1],
                String.valueOf(getUTCCurrentSeconds()));
        if (value1.length == 4) {
            DataCache.getInstance().setUserData(context, "TgtData", value1[2], name);
            DataCache.getInstance().setUserData(context, "TgtDatattl", value1[3], name);
            DataCache.getInstance().setUserData(context, "TgtDatatime",
                    String.valueOf(getUTCCurrentSeconds()), name);
        }
        return value1[0];
    }

    /**
     * The callback is registered on WebViewActivity before the launch is posted, so it is in place
     * when the page finishes; the launch runs on the context's main looper.
     */
    private static void stcallback(Context context, String url, OnAuthenListener callback) {
        Context tmpContext = context;
        final String tmpUrl = url;

        final Context activity = context;
        WebViewActivity.setCallBack(callback);
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                it.setClass(tmpContext, WebViewActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (!(tmpContext instanceof Activity)) {
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                it.putExtra("url", tmpUrl);
                tmpContext.startActivity(it);
            }
        });

    }

    /**
     * Same as getStData but skips the cached-token check, so a valid cached token is always
     * replaced by a fresh server request.
     */
    public static String newStData(Context context, String rid, String name, String appName,
            String pkgName, String pubKey) {
        stData = null;

        String[] accountNames = DataCache.getInstance().getAccounts(context);

        if ((accountNames == null) || (accountNames.length == 0) || isLogoutting) {
            return "USS-0x0202";
        }

        if ((!isTgtValid(context, name)) && (!isRenewTgting)) {
            isRenewTgting = true;
            renewTgtData(context, name);
        }

        String results = handleGetStRequest(context, rid, name, appName, pkgName, pubKey);

        if (Utility.isFailed(results)) {
            return results;
        }
        String[] value1 = results.split(":");
        DataCache.getInstance().setAuthToken(context, name, rid, value1[0], value1[1],
                String.valueOf(getUTCCurrentSeconds()));
        if (value1.length == 4) {
            DataCache.getInstance().setUserData(context, "TgtData", value1[2], name);
            DataCache.getInstance().setUserData(context, "TgtDatattl", value1[3], name);
            DataCache.getInstance().setUserData(context, "TgtDatatime",
                    String.valueOf(getUTCCurrentSeconds()), name);
        }
        return value1[0];
    }

    /**
     * Any missing input means a new token is needed; otherwise the token is renewed from one hour
     * before its end, e.g. time 1000 and ttl 7200 give overtime 4600.
     */
    static boolean shouldGetNewToken(String token, String oldStDataTtl, String oldStDataTime) {
        if ((token == null) || (oldStDataTime == null) || (oldStDataTtl == null))
            return true;
        long oldTTime = Long.valueOf(oldStDataTime).longValue();
        long overtime = oldTTime + Long.valueOf(oldStDataTtl).longValue() - 3600L;
        long now = getUTCCurrentSeconds();
        return now >= overtime;
    }

    public static int setPasswdInfo(Context context, String oldPd, String newPd, String username) {
        int ret = LenovoIdServerApi.setPasswdInfo(context, oldPd, newPd, username);
        return ret;
    }

    public static int forgetPassword(Context context, String id, String checkid, String checkcode) {
        int ret = LenovoIdServerApi.forgetPassword(context, id, checkid, checkcode);
        return ret;
    }

    /**
     * Tells the server only when the login source is marked local, broadcasts status 1 for APK
     * callers and runs the manager's onLogout on the UI thread; stored user data is not removed
     * here, and the result is always 0.
     */
    public static synchronized int logout(Context context, String name) {
        String tgtData = DataCache.getInstance().getUserData(context, "TgtData", name);

        String usernamefrom = DataCache.getInstance().getCommenData(context,
                "login_in_username_from");
        if ((usernamefrom != null)
                && (usernamefrom.equalsIgnoreCase("login_in_username_from_local"))) {
            LogUtil.d(TAG, " logout user from local");
            LenovoIdServerApi.logout(context, name, tgtData);
        }
        // broadcast logout status
        if (Utility.isCalledByAPK(context)) {
            LogUtil.d(TAG, " logout broadcast");
            sendStatusIntent(context, 1);

        }

        // onLogout is reached only through an Activity context; other contexts get the broadcast
        // alone.
        if (context instanceof Activity) {

            try {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        UserAuthManager.getInstance().onLogout();
                    }
                });

            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
            }

        }
        return 0;
    }

    /**
     * Callers send 2 after a login and 1 after a logout; the value travels as a string extra named
     * "status".
     */
    public static void sendStatusIntent(Context context, int status)
    {
        Intent intent = new Intent("android.intent.action.LENOVOUSER_STATUS");
        intent.putExtra("status", String.valueOf(status));

        context.sendBroadcast(intent);
    }

    /**
     * Removes the user from DataCache, then, for APK callers, the first AccountManager account of
     * the type whose name matches case-insensitively, then the push provider rows, and finally
     * clears isLogoutting.
     */
    public static void removeLenovoAccount(Context context, String username) {
        DataCache.getInstance().removeAccount(context, username);

        if (Utility.isCalledByAPK(context)) {
            try {
                AccountManager am = AccountManager.get(context);

                Account[] accounts = am.getAccountsByType("com.lenovo.lsf.account");
                int len = accounts.length;
                for (int i = 0; i < len; i++) {
                    Account maccount = accounts[i];
                    if (maccount.name.equalsIgnoreCase(username)) {
                        removeLenovoAccount(context, maccount);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((Utility.isPushEngineInstalled(context)) || (Utility.isOldPushEngineInstalled(context))) {
            delAllValue(context, "LenovoUser");
        }
        isLogoutting = false;
    }

    /**
     * Deletes the provider rows whose sid matches and reports whether at least one row was
     * removed.
     */
    private static boolean delAllValue(Context context, String sid) {
        String where = "(sid=\"" + sid + "\")";
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = null;
        int i = resolver.delete(USERDATA_URI, where, selectionArgs);
        if (i > 0)
            return true;
        return false;
    }

    public static void addAccountToAccountManager(Context context, String appName, String token,
            String name, String pd, String tgtData, String ttl) {
    }

    /**
     * Removal is asynchronous; isLogoutting is cleared in the callback once the result is read,
     * and errors there are ignored.
     */
    public static void removeLenovoAccount(Context context, Account account) {
        try {
            AccountManager mAccountManager = AccountManager.get(context);
            if (account != null) {
                LogUtil.i(TAG, "removeLenovoAccount:" + account.name);
                mAccountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {

                    public void run(AccountManagerFuture<Boolean> future) {
                        try {
                            LogUtil.i(TAG, " Logout AccountManagerCallback:" + future.getResult());
                            isLogoutting = false;

                        } catch (Exception e) {
                        }
                    }

                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes to the first account of the type; returns false only when an exception is thrown,
     * including when no account exists.
     */
    static boolean setUserDataTOAccount(Context context, String key, String value) {
        try {
            Account account = getAccount(context);

            AccountManager mAccountManager = AccountManager.get(context);
            mAccountManager.setUserData(account, key, value);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the first matching account, or null when none exist.
     */
    private static Account getAccount(Context context) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccountsByType("com.lenovo.lsf.account");

        if ((accounts != null) && (accounts.length > 0))
            return accounts[0];
        return null;
    }

    /**
     * Only static members are used, so no instances are created.
     */
    private NormalSingleUserAuthHelper() {
    }
}
