/*
 * Signs a user in with a password or a ticket, stores the returned TGT, its lifetime and its issue
 * time as per-user data, and trades that TGT for per-app service tickets. A service-ticket request
 * first tries a cached token for the app and renews the TGT when it is stale. It can also pause
 * for a web verification step when the server asks for one. Server replies are colon-separated
 * fields, and error replies come back to the caller as codes. Static flags shared across calls
 * track blocking, an in-progress renewal and the web-view result.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.data.AccountHistoryManager;
import com.lenovo.lsf.lenovoid.api.HttpHelper;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.LoginInfo;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class NormalSingleUserAuthHelper {

    private static final Uri userDataUri = Uri.parse("content://com.android.provider.pushsetting/userdata");
    /**
     * When true, loginWithCache, fetchServiceTicket and renewTgtData return USS-0x0202 at once,
     * and renewTgtData skips its logout on USS-0120.
     */
    public static boolean authBlocked = false;
    /**
     * Becomes false once loginUser is called for a username already in the recorded-account
     * history, because refreshLoginAllowed runs before recordAccount.
     */
    private static boolean loginAllowed = true;
    /**
     * Set just before renewTgtData is called and cleared inside it after the server replies, so a
     * caller arriving meanwhile skips starting a second renewal.
     */
    private static boolean tgtRenewing = false;

    /**
     * Polled by handleGetStRequest while the verification web view is open; the wait ends only
     * when this turns false.
     */
    static boolean waitingForResult = true;

    /**
     * Read once the wait loop ends; when non-null it replaces the USS-0701 reply. The two
     * service-ticket entry points reset it so an older result is not reused.
     */
    static String callbackResult = null;

    /**
     * Synchronized on the class, so it serializes with logout. It always passes true as
     * storeAccount to loginUser.
     */
    public static synchronized LoginInfo loginAndStore(Context context, String username, String password, boolean storeAccount, boolean useThirdParty, String packagename) {
        return loginUser(context, username, password, true, useThirdParty, packagename);
    }

    public static boolean isLoginAllowed() {
        return loginAllowed;
    }

    /**
     * Does a linear scan of the recorded usernames with exact, case-sensitive matching. The flag
     * is reset to true first, so an empty or null history always leaves login allowed.
     */
    public static void refreshLoginAllowed(Context context, String username) {
        String[] recordedUsers = AccountHistoryManager.getInstance().getRecordedAccounts(context);
        loginAllowed = true;
        if (recordedUsers != null && recordedUsers.length != 0) {
            for (String recordedUser : recordedUsers) {
                if (recordedUser.equals(username)) {
                    loginAllowed = false;
                    return;
                }
            }
        }
    }
    /**
     * Same validation as loginUser, but it calls the package-scoped server login and detects
     * failure with Utility.isFailed. It does not touch the recorded-account history. An empty
     * username yields USS-0x0103, and an empty password yields USS-0x0101.
     */
    public static LoginInfo loginWithPackage(Context context, String username, String password, String packagename) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.failed = true;

        if (TextUtils.isEmpty(username)) {
            loginInfo.setResult("USS-0x0103");
        } else if (TextUtils.isEmpty(password)) {
            loginInfo.setResult("USS-0x0101");
        } else {
            String loginInfoString = LenovoIdServerApi.loginForPackage(context, username, password, packagename);
            if (Utility.isFailed(loginInfoString)) {
                loginInfo.setResult(loginInfoString);
            } else {
                // A success reply has the form tgt:ttl:userid, with an optional fourth nickname
                // field. Fewer than three fields is reported as USS-0x0200.
                String[] loginResultStr = loginInfoString.split(":");
                if (loginResultStr.length < 3 || loginResultStr[0] == null || loginResultStr[1] == null || loginResultStr[2] == null) {
                    loginInfo.setResult("USS-0x0200");
                    return loginInfo;
                }
                // Only the presence of a fourth field is checked here. Without one, the display
                // name falls back to the typed username.
                String nickName = loginResultStr.length > 3 ? loginResultStr[3] : null;
                if (nickName == null) {
                    nickName = username;
                }

                boolean storeAccount = true;
                if (storeAccount) {
                    emptyHook(context, "", loginResultStr[2], nickName, password, loginResultStr[0], loginResultStr[1]);
                }
                // The login time is always written because storeAccount is fixed at true. The
                // result carries the TGT, not the user id.
                saveLoginState(context, nickName, loginResultStr[0], loginResultStr[1], loginResultStr[2], storeAccount);
                loginInfo.setResult(loginResultStr[0]);
                loginInfo.setUserName(nickName);
                loginInfo.failed = false;
            }
        }

        return loginInfo;
    }

    /**
     * Makes a password login and returns a LoginInfo with failed=true and an error code unless the
     * reply parses. On success it stores the session and records the typed username in history.
     * For example, the reply "T:3600:42:Bob" stores TGT T, TTL 3600 and id 42 under Bob, and
     * returns result T with user name Bob.
     */
    public static LoginInfo loginUser(Context context, String username, String password, boolean storeAccount, boolean useThirdParty, String packagename) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.failed = true;
        if (TextUtils.isEmpty(username)) {
            loginInfo.setResult("USS-0x0103");
        } else if (TextUtils.isEmpty(password)) {
            loginInfo.setResult("USS-0x0101");
        } else {
            String loginResult = LenovoIdServerApi.login(context, username, password, useThirdParty);
            // Any reply whose first three characters are USS, in any case, is treated as an error
            // code and returned unchanged.
            if (loginResult.substring(0, 3).equalsIgnoreCase("USS")) {
                loginInfo.setResult(loginResult);
            } else {
                String[] split = loginResult.split(":");
                if (!(split.length < 3 || split[0] == null || split[1] == null || split[2] == null)) {
                    String nickName = split.length > 3 ? split[3] : null;
                    // An empty or missing nickname falls back to the typed username. That name
                    // then keys all stored user data.
                    String userName = TextUtils.isEmpty(nickName) ? username : nickName;
                    if (storeAccount) {
                        emptyHook(context, packagename, split[2], userName, password, split[0], split[1]);
                    }
                    saveLoginState(context, userName, split[0], split[1], split[2], storeAccount);
                    loginInfo.setResult(split[0]);
                    loginInfo.setUserName(userName);
                    loginInfo.failed = false;
                    // This must run before recordAccount. Otherwise the first login of a user
                    // would already find itself in the history and clear loginAllowed.
                    refreshLoginAllowed(context, username);
                    AccountHistoryManager.getInstance().recordAccount(context, username);
                    return loginInfo;
                }
                // Reached only when the reply has fewer than three fields.
                loginInfo.setResult("USS-0x0200");
            }
        }
        return loginInfo;
    }

    public static void emptyHook(Context context, String packageName, String userid, String userName, String password, String tgt, String ttl) {
    }

    /**
     * Writes the session under the given userName: the TGT issue time in seconds, and the optional
     * login time in milliseconds.
     */
    public static void saveLoginState(Context context, String userName, String tgt, String ttl, String userId, boolean updateLoginTime) {
        AccountHistoryManager.getInstance().addAccount(context, userName);
        AccountHistoryManager.getInstance().setUserData(context, "Userid", userId, userName);
        AccountHistoryManager.getInstance().setUserData(context, "UserName", userName, userName);
        AccountHistoryManager.getInstance().setUserData(context, "IsLogon", "1", userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtData", tgt, userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatattl", ttl, userName);
        // isTgtValid2 measures the TGT age from this seconds value, so the units must stay in
        // seconds.
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatatime", String.valueOf(currentTimeSeconds()), userName);
        if (updateLoginTime) {
            AccountHistoryManager.getInstance().setUserData(context, "LoginTime", String.valueOf(System.currentTimeMillis()), userName);
        }
        // The cast requires an Activity context. A ClassCastException or a settings write refusal
        // is caught and only logged, so the rest of the save still runs.
        try {
            Settings.System.putInt(((Activity) context).getContentResolver(), "lenovoid_has_login", 1);
        } catch (Exception e) {
            Log.i("NormalSingleUserAuthHelper", "e==4==" + e.getMessage());
        }
        // When called by the APK, the same fields are mirrored into the system account for
        // userName. LoginTime is written there regardless of updateLoginTime, and then the status
        // broadcast with value 2 is sent.
        if (Utility.isCalledByAPK(context)) {
            Account account = UserInfoHelper.getAccount(context, userName);
            AccountHistoryManager.getInstance().setAccountData(context, "LenovoUser", "Userid", userId, account);
            AccountHistoryManager.getInstance().setAccountData(context, "LenovoUser", "UserName", userName, account);
            AccountHistoryManager.getInstance().setAccountData(context, "LenovoUser", "IsLogon", "1", account);
            AccountHistoryManager.getInstance().setAccountData(context, "LenovoUser", "TgtData", tgt, account);
            AccountHistoryManager.getInstance().setAccountData(context, "LenovoUser", "TgtDatattl", ttl, account);
            AccountHistoryManager.getInstance().setAccountData(context, "LenovoUser", "TgtDatatime", String.valueOf(currentTimeSeconds()), account);
            AccountHistoryManager.getInstance().setAccountData(context, "LenovoUser", "LoginTime", String.valueOf(System.currentTimeMillis()), account);
            LogUtil.d("NormalSingleUserAuthHelper", " login broadcast");
            sendStatusBroadcast(context, 2);
        }
    }

    /**
     * Logs in with an external ticket. On success it returns the username; on failure it returns a
     * code starting with USS.
     */
    public static String getLoginToken(Context context, String source, String ticket) {
        String loginResult = LenovoIdServerApi.loginByTicket(context, source, ticket);
        if (loginResult.substring(0, 3).equalsIgnoreCase("USS")) {
            return loginResult;
        }
        // A ticket reply needs four fields: tgt:ttl:userid:username. Any shorter reply returns
        // USS-0200.
        String[] split = loginResult.split(":");
        if (split.length < 4 || split[0] == null || split[1] == null || split[2] == null || split[3] == null) {
            return "USS-0200";
        }
        String userName = split[3];
        String tgt = split[0];

        emptyHook(context, source, split[2], userName, null, tgt, split[1]);
        // The session is saved before afterTicketLogin, so that call sees the new TGT stored for
        // userName.
        saveLoginState(context, userName, tgt, split[1], split[2], true);
        LenovoIdServerApi.afterTicketLogin(context, source, userName);
        return userName;
    }

    /**
     * A stored TGT counts as valid only while now lies in [issue time, issue time + ttl/2). For
     * example, issued at 1000 with ttl 3600, it is valid from 1000 up to 2799 and invalid from
     * 2800. A missing TGT gives false.
     */
    private static boolean isTgtValid2(Context context, String userName) {
        String tgt = AccountHistoryManager.getInstance().getUserData(context, "TgtData", userName);
        LogUtil.i("NormalSingleUserAuthHelper", "isTgtValid()");
        if (tgt != null) {
            try {
                String tgtTime = AccountHistoryManager.getInstance().getUserData(context, "TgtDatatime", userName);
                String tgtTtl = AccountHistoryManager.getInstance().getUserData(context, "TgtDatattl", userName);
                long parseLong = Long.valueOf(tgtTime).longValue();
                // the TGT is renewed once half of its lifetime has passed
                long parseLong2 = parseLong + (Long.valueOf(tgtTtl).longValue() / 2);
                long currentTimeSeconds = currentTimeSeconds();
                // A clock earlier than the stored issue time means the system time was moved back,
                // so the TGT is treated as stale.
                if (currentTimeSeconds < parseLong) {
                    LogUtil.d("NormalSingleUserAuthHelper", "system changed, tgt invalid");
                    return false;
                } else if (currentTimeSeconds >= parseLong2) {
                    return false;
                } else {
                    LogUtil.i("NormalSingleUserAuthHelper", "oldtgt is valid, use it");
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns wall-clock Unix time in whole seconds, truncated from milliseconds. Every stored
     * issue time and every comparison here uses this scale.
     */
    private static long currentTimeSeconds() {
        Time time = new Time();
        time.setToNow();
        return time.toMillis(false) / 1000;
    }

    /**
     * Asks the server for a fresh TGT. On success it overwrites the stored TGT, TTL, issue time
     * and user id. The callers here ignore the returned string; what they need is the stored TGT,
     * which handleGetStRequest reads back.
     */
    private static String renewTgtData(Context context, String userName) {
        String[] accounts = AccountHistoryManager.getInstance().getAccounts(context);
        if (accounts == null || accounts.length == 0 || authBlocked) {
            return "USS-0x0202";
        }
        String renewResult = LenovoIdServerApi.renewTgt(context, userName);
        // Cleared right after the server call returns, so the next stale check may trigger a new
        // renewal.
        if (tgtRenewing) {
            tgtRenewing = false;
        }
        if (renewResult.substring(0, 3).equalsIgnoreCase("USS")) {
            // USS-0120 signs the user out unless authBlocked is set. The error code is still
            // returned either way.
            if (renewResult.equalsIgnoreCase("USS-0120") && !authBlocked) {
                LogUtil.d("NormalSingleUserAuthHelper", "renewTgtData USS-0120 logout");
                logout(context, userName);
            }
            return renewResult;
        }
        // A success reply is tgt:ttl:userid.
        String[] split = renewResult.split(":");
        if (split[0] == null || split[1] == null || split[2] == null) {
            return "USS-0x0200";
        }
        AccountHistoryManager.getInstance().setUserData(context, "TgtData", split[0], userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatattl", split[1], userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatatime", String.valueOf(currentTimeSeconds()), userName);
        AccountHistoryManager.getInstance().setUserData(context, "Userid", split[2], userName);
        return split[0];
    }

    /**
     * Returns the cached token for this app and user only while now lies in [issue time, issue
     * time + ttl − 7200). For example, issued at 1000 with ttl 86400, it is returned until 80199.
     * A ttl of 7200 or less is never served from cache. Any other case returns null, which forces
     * a fresh request.
     */
    private static String getCachedAuthToken(Context context, String appName, String userName) {
        String authToken = AccountHistoryManager.getInstance().getAuthTokenData(context, userName, appName, "authtoken");
        if (authToken != null) {
            String authTime = AccountHistoryManager.getInstance().getAuthTokenData(context, userName, appName, "authtokenTime");
            String authTtl = AccountHistoryManager.getInstance().getAuthTokenData(context, userName, appName, "authtokenTtl");
            // Both the time and the ttl must be stored; otherwise the cache is skipped.
            if (authTime != null && authTtl != null) {
                long parseLong = Long.valueOf(authTime).longValue();
                long parseLong2 = parseLong + Long.valueOf(authTtl).longValue();
                // keep a two hour margin before the token expires
                long margin = 7200;
                long currentTimeSeconds = currentTimeSeconds();
                if (currentTimeSeconds < parseLong) {
                    LogUtil.d("NormalSingleUserAuthHelper", "system changed, st invalid");
                } else if (currentTimeSeconds < parseLong2 - margin) {
                    return authToken;
                }
            }
        }
        return null;
    }

    /**
     * Requests a service ticket for app_url, using the stored TGT and the calling package's
     * identity. A null package name defaults to the current app. A package that cannot be looked
     * up yields USS-0x1000.
     */
    public static String handleGetStRequest(Context context, String app_url, String username, String appname, String package_name, String signature) {
        if (package_name == null) {
            package_name = context.getPackageName();
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 64 requests the signatures read just below.
            packageInfo = packageManager.getPackageInfo(package_name, 64);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "USS-0x1000";
        } catch (Exception e2) {
            e2.printStackTrace();
            return "USS-0x1000";
        }
        if (signature == null && packageInfo != null) {
            // A signature not passed in is derived from the public key of the package's first
            // signing certificate.
            signature = Utility.getPublicKey(packageInfo.signatures[0].toByteArray());
        }
        if (appname == null && packageInfo != null) {
            // An app name not passed in defaults to the package's visible label.
            appname = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        String tgtData = AccountHistoryManager.getInstance().getUserData(context, "TgtData", username);
        String getSTRequest = LenovoIdServerApi.getServiceTicket(context, app_url, username, tgtData, package_name, signature, appname);

        if (getSTRequest.substring(0, 3).equalsIgnoreCase("USS")) {
            // USS-0701 asks for extra verification. The reply carries the verification URL after a
            // '#'; without one, the raw code is returned.
            if (getSTRequest.startsWith("USS-0701")) {
                String verifyUrl = null;
                String language = DeviceInfoUtil.getLanguage(context);
                String lsfVersion = "gamesdkV2.6.120151224";
                String[] split = getSTRequest.split("#");
                if (split.length > 1) {
                    verifyUrl = split[1];
                } else {
                    return getSTRequest;
                }

                String[] params = {"ticket", tgtData, "realm", app_url, "style", "1", "app_pkg", package_name,
                        "app_name", appname, "sign", signature, "lang", language, "lsf_version", lsfVersion};
                String url = verifyUrl + "?" + HttpHelper.buildQueryString(params);
                // Inside the app, the verification page opens in a web view and this thread waits
                // for its result, so the method must not run on the UI thread. When called by the
                // APK, the code with the full URL appended is returned instead, for that caller to
                // handle.
                if (!Utility.isCalledByAPK(context)) {
                    waitingForResult = true;
                    openWebViewForAuth(context, url, new AuthenCallback());
                    // block until the web view callback delivers a result
                    while (waitingForResult) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e4) {
                            e4.printStackTrace();
                        }
                    }
                    getSTRequest = callbackResult != null ? callbackResult : getSTRequest;
                } else {
                    getSTRequest = "USS-0701" + url;
                }
            } else if (getSTRequest.equalsIgnoreCase("USS-0120")) {
                LogUtil.d("NormalSingleUserAuthHelper", "handleGetStRequest USS-0120 logout");
                logout(context, username);
            }
        }
        return getSTRequest;
    }

    /**
     * Returns a service ticket for appUri: the cached token when it is still fresh, otherwise a
     * new one after a TGT check and renewal. Errors come back as codes. Each fresh ticket is
     * cached together with its ttl and the current time.
     */
    public static String loginWithCache(Context context, String appUri, String userName, String appName, String packageName, String signature) {
        callbackResult = null;
        String[] accounts = AccountHistoryManager.getInstance().getAccounts(context);
        if (accounts == null || accounts.length == 0 || authBlocked) {
            return "USS-0x0202";
        }
        String cachedAuthToken = getCachedAuthToken(context, appUri, userName);
        if (cachedAuthToken != null) {
            return cachedAuthToken;
        }
        // Renewal runs only when the TGT is stale and no other renewal is flagged. A failed
        // renewal still falls through to the ticket request, which then uses whatever TGT is
        // stored.
        if (!(isTgtValid2(context, userName) || tgtRenewing)) {
            tgtRenewing = true;
            renewTgtData(context, userName);
        }
        String handleGetSTRequest = handleGetStRequest(context, appUri, userName, appName, packageName, signature);
        if (Utility.isFailed(handleGetSTRequest)) {
            return handleGetSTRequest;
        }
        // A success reply is either st:ttl or st:ttl:tgt:tgtttl. The four-field form also
        // refreshes the stored TGT and resets its issue time.
        String[] split = handleGetSTRequest.split(":");
        AccountHistoryManager.getInstance().saveAuthToken(context, userName, appUri, split[0], split[1], String.valueOf(currentTimeSeconds()));
        if (split.length != 4) {
            return split[0];
        }
        AccountHistoryManager.getInstance().setUserData(context, "TgtData", split[2], userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatattl", split[3], userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatatime", String.valueOf(currentTimeSeconds()), userName);
        return split[0];
    }

    /**
     * The callback is registered before the page opens so that it is in place before the activity
     * loads. The context must be an Activity, because the runnable is posted to its UI thread.
     */
    private static void openWebViewForAuth(Context context, String url, OnAuthenListener authenCallback) {
        WebViewActivity.setCallBack(authenCallback);
        ((Activity) context).runOnUiThread(new OpenWebViewRunnable(context, url));
    }

    /**
     * Same flow as loginWithCache, but it skips the cached-token check and always asks the server
     * for a new ticket.
     */
    public static String fetchServiceTicket(Context context, String realm, String userName, String appName, String packageName, String signature) {
        callbackResult = null;
        String[] accounts = AccountHistoryManager.getInstance().getAccounts(context);
        if (accounts == null || accounts.length == 0 || authBlocked) {
            return "USS-0x0202";
        }
        if (!(isTgtValid2(context, userName) || tgtRenewing)) {
            tgtRenewing = true;
            renewTgtData(context, userName);
        }
        String handleGetSTRequest = handleGetStRequest(context, realm, userName, appName, packageName, signature);
        if (Utility.isFailed(handleGetSTRequest)) {
            return handleGetSTRequest;
        }
        String[] split = handleGetSTRequest.split(":");
        AccountHistoryManager.getInstance().saveAuthToken(context, userName, realm, split[0], split[1], String.valueOf(currentTimeSeconds()));
        if (split.length != 4) {
            return split[0];
        }
        AccountHistoryManager.getInstance().setUserData(context, "TgtData", split[2], userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatattl", split[3], userName);
        AccountHistoryManager.getInstance().setUserData(context, "TgtDatatime", String.valueOf(currentTimeSeconds()), userName);
        return split[0];
    }

    /**
     * Synchronized with loginAndStore.
     */
    public static synchronized int logout(Context context, String userName) {
        String tgt = AccountHistoryManager.getInstance().getUserData(context, "TgtData", userName);
        String loginSource = AccountHistoryManager.getInstance().getSetting(context, "login_in_username_from");
        // The server is told of the logout only when the stored login source is the local username
        // login. The TGT read above is sent with it.
        if (loginSource != null && loginSource.equalsIgnoreCase("login_in_username_from_local")) {
            LogUtil.d("NormalSingleUserAuthHelper", " logout user from local");
            LenovoIdServerApi.logoutUser(context, userName, tgt);
        }
        if (Utility.isCalledByAPK(context)) {
            LogUtil.d("NormalSingleUserAuthHelper", " logout broadcast");
            sendStatusBroadcast(context, 1);
        }

        // Only an Activity context can post LogoutRunnable to the UI thread; any exception while
        // posting is logged and ignored.
        if (context instanceof Activity) {
            try {
                ((Activity) context).runOnUiThread(new LogoutRunnable());
            } catch (Exception e2) {
                LogUtil.d("NormalSingleUserAuthHelper", e2.toString());
            }
        }
        // Always returns 0, whatever the server call did.
        return 0;
    }

    /**
     * Status values used here are 1 for logout and 2 for login. They are sent as a string extra,
     * not an int.
     */
    public static void sendStatusBroadcast(Context context, int status) {
        Intent intent = new Intent("android.intent.action.LENOVOUSER_STATUS");
        intent.putExtra("status", String.valueOf(status));
        context.sendBroadcast(intent);
    }

}
