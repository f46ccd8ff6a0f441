/*
 * Static entry points that apps call for Lenovo ID login, service-ticket (st) retrieval, status
 * and profile queries, and for opening account screens. Many methods simply forward to the
 * UserAuthManager singleton. Others fetch LogoutManager.getInstance() and then work through
 * LogoutManager, UserAuthHelper, LenovoIdServerApi or the local database, or build an Intent.
 * Several screen methods target a component in the external "com.lenovo.lsf.user" or
 * "com.lenovo.lsf" package when Utility.isLenovoAccountUsable is true, and an in-process activity
 * class otherwise. Listeners are handed over by storing them in LoginCallbacks singleton fields
 * before the call or screen that will invoke them; the String-returning screen methods give null
 * once the activity is started and a "USS-" code otherwise.
 */
package com.lenovo.lsf.lenovoid;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.lenovoid.data.DBDataStorage;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.model.AuthResult;
import com.lenovo.lsf.lenovoid.model.KeyValuePair;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.QuitActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.LogoutManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetConfigLoader;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.PreferencesHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Has only static members and no fields beyond the string constants, so calls share state only
 * through the singletons they reach.
 */
public class LenovoIDApi {

    public final static String PRE_USERNAME = "username";
    public final static String PRE_AUTHTOKEN = "authToken";

    public final static String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";

    public final static String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";

    public final static String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND_SSO = "auto_onekey_login_no_ui_sso";

    public final static String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";

    /*
     * 初始化
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用realmId
     * 
     * @param listener 初始化完成的回调
     */

    public static void init(Context context, String lsfRealmId,
            OnInitFinishListener listener) {
        UserAuthManager.getInstance().init(context, lsfRealmId,
                listener);
    }

    public static boolean isApkLogged() {
        return UserAuthManager.getInstance().isApkLogged();
    }

    /*
     * 获取登录状态
     * 
     * @param context 应用上下文
     */
    public static LOGIN_STATUS getStatus(Context context) {
        return UserAuthManager.getInstance().getStatus(context);
    }

    /*
     * 获取用户名
     * 
     * @param context 应用上下文
     * 
     * @return 用户名
     */
    public static String getUserName(Context context) {
        return UserAuthManager.getInstance().getUserName(context);
    }

    /*
     * 获取帐号id
     * 
     * @param context 应用上下文
     */
    public static String getUserId(Context context, String st,
            String lsfRealmId) {
        return UserAuthManager.getInstance().getUserId(context, st, lsfRealmId);
    }

    /*
     * 同步获取st
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用的认证的领域
     * 
     * @return 返回null或者st
     */
    public static String getStData(Context context, String lsfRealmId) {
        // With no listener, the manager's String result is returned directly: null or the st. The
        // listener overloads below drop that return value and deliver the st only through
        // OnAuthenListener.onFinished.
        return UserAuthManager.getInstance().getStData(context, lsfRealmId,
                false, null, null);
    }

    /*
     * 同步获取st
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用认证的领域
     * 
     * @param forcefetch 是否强制重新获取st
     * 
     * @return 返回null或者st
     */
    public static String getStData(Context context, String lsfRealmId,
            boolean forcefetch) {
        return UserAuthManager.getInstance().getStData(context, lsfRealmId,
                forcefetch, null, null);
    }

    /*
     * 异步获取st
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用认证的领域
     * 
     * @param authenListener 自己的回调类
     */
    public static void getStData(Context context, String lsfRealmId,
            OnAuthenListener authenListener) {
        // Same manager call with forcefetch false and a listener; any String the manager returns
        // is discarded here.
        UserAuthManager.getInstance().getStData(context, lsfRealmId, false,
                authenListener, null);
    }

    /*
     * 异步获取st
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用认证的领域
     * 
     * @param authenListener 自己的回调类
     * 
     * @param forcefetch 是否强制重新获取st
     */
    public static void getStData(Context context, String lsfRealmId,
            OnAuthenListener authenListener, boolean forcefetch) {
        UserAuthManager.getInstance().getStData(context, lsfRealmId,
                forcefetch, authenListener, null);
    }

    /*
     * 异步获取st
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用的认证的领域
     * 
     * @param authenListener 自己的回调类
     * 
     * @param forcefetch 是否强制重新获取st
     * 
     * @param param 登录选项
     */

    public static void getStData(Context context, String lsfRealmId,
            OnAuthenListener authenListener, boolean forcefetch,
            Bundle param) {
        // The options Bundle is passed through unchanged as the manager's last argument; the
        // shorter overloads pass null there.
        UserAuthManager.getInstance().getStData(context, lsfRealmId,
                forcefetch, authenListener, param);
    }

    /**
     * 带登录选项参数的异步获取st接口
     * 
     * @param context 应用上下文
     * @param lsfRealmId 应用认证的领域
     * @param authenListener 自己的回调类
     * @param forcefetch 是否强制重新获取st
     * @param param 登录选项
     */
    public static void getStDataByQuickLogin(Context context,
            String lsfRealmId, OnAuthenListener authenListener,
            boolean forcefetch, Bundle param) {
        // The public signature takes the listener before forcefetch, but the manager call takes
        // forcefetch before the listener, so the order must be kept if either side changes.
        UserAuthManager.getInstance().getStDataByQuickLogin(context, lsfRealmId,
                forcefetch, authenListener, param);
    }

    /*
     * 获取上次调用getstdata时候返回出错的错误码
     * 
     * @param context 应用上下文
     */
    public static String getLastError(Context context) {
        return UserAuthManager.getInstance().getLastError(context);
    }

    /**
     * 获取最后一次错误返回的错误字符串
     * 
     * @param context 应用上下文
     */
    public static String getLastErrorString(Context context) {
        return UserAuthManager.getInstance().getLastErrorString(context);
    }

    /*
     * 唤起帐号管理页面
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用认证的领域
     * 
     * @param authenListener 自己的回调类
     */
    public static void showAccountPage(Context context, String lsfRealmId,
            OnAuthenListener authenListener) {
        UserAuthManager.getInstance().showAccountPage(context, lsfRealmId,
                authenListener);
    }

    /**
     * 显示账号管理界面
     * 
     * @param context 应用上下文
     * @param lsfRealmId 应用认证的领域
     */
    public static void showAccountPage(Context context, String lsfRealmId) {
        // A null listener means the account page is opened without a completion callback.
        UserAuthManager.getInstance().showAccountPage(context, lsfRealmId,
                null);
    }

    /**
     * 注册账号退出登录的监听器
     * 
     * @param logoutListener
     */
    public static void setLogoutFinishListener(
            OnLogoutFinishListener logoutListener) {
        UserAuthManager.getInstance().setLogoutFinishListener(
                logoutListener);
    }

    /**
     * 清除数据
     * 
     * @param context 应用上下文
     * 
     */
    public static void unInit(Context context) {
        // Delegates to the manager's clean, which is the counterpart of init.
        UserAuthManager.getInstance().clean(context);
    }

    /**
     * 显示退出界面
     * 
     * @param context 应用上下文
     * @param listener 监听器
     */
    public static void quit(Context context, OnQuitListener listener) {
        // The callback is set statically before the start because the Intent carries no reference
        // to it. No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context.
        QuitActivity.setCallback(listener);
        Intent intent = new Intent(context, QuitActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取TGT里的数据
     * 
     * @param context 应用上下文
     * @return TGT里的数据
     */
    public static String getTgtData(Context context) {
        return UserAuthManager.getInstance().getTgtData(context);
    }

    public static void doCheckRealAuth(Context context, String userName, String userId, OnAuthenListener onAuthenListener) {
        UserAuthManager.getInstance().checkRealAuth(context, userName, userId, onAuthenListener);
    }

    public static void getStDataInfoEx(Context context, String rid,
            OnSTInfoListener listener, OnThirdLoginListener loginListener) {
        // The third-login listener is registered before the request so it is already in place when
        // the st flow runs. getStInfo is called with true and a null Bundle, and its STInfo return
        // is dropped, so results arrive only through the OnSTInfoListener.
        LenovoIDApi.setThirdLogin(context, loginListener, rid);
        LogoutManager accountManager = LogoutManager.getInstance();
        accountManager.getStInfo(context, rid, true, listener, null);
    }

    public static boolean setLogout(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        String userName = getUserName(context);
        // Returns true only when a user name is known and the Lenovo account component is not
        // usable; in that case the local logout runs through UserAuthHelper. With the component
        // usable, nothing is logged out and false comes back.
        boolean result = false;
        Logger.debug("UserAuthManager", "setSDKLogout");
        if (userName != null) {
            if (!Utility.isLenovoAccountUsable(context)) {
                UserAuthHelper.logout(context, userName, true);
                result = true;
            }
        }
        return result;
    }

    public static void setThirdLogin(Context context, OnThirdLoginListener listener, String appkey) {
        LogoutManager accountManager = LogoutManager.getInstance();
        // The field holds one listener at a time, so each call replaces the previously registered
        // thirdLoginListener.
        LoginCallbacks.getInstance().thirdLoginListener = listener;
    }

    public static void doRegistRealAuth(Context context, String userName, String userId, boolean isChecked, OnAuthenListener onAuthenListener) {
        UserAuthManager.getInstance().registRealAuth(context, userName, userId, isChecked, onAuthenListener);
    }

    //get current status of lenovoAccount
    public static LOGIN_STATUS getAppStatus(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        int userStatus = UserAuthHelper2.getStatus(context);
        // Only status value 2 maps to ONLINE; every other int maps to OFFLINE.
        return userStatus == 2 ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }

    public static String getRegistLogcation(Context context, String rid, String appkey) {
        LogoutManager accountManager = LogoutManager.getInstance();
        DataStore dataStore = DataStore.getInstance();

        String location = null;
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Rows are matched on the encrypted rid, so a stored entry is found only if
            // CryptoUtils.encrypt produces the same output for the same input each time.
            String encryptedRid = CryptoUtils.encrypt(rid, context);
            helper = new DBDataStorage.DatabaseHelper(context);
            db = helper.getReadableDatabase();
            // Selects the "value" column of table "meta" where key equals "Location#" followed by
            // the encrypted rid; the key is bound as a selection argument rather than spliced into
            // the SQL.
            cursor = db.query("meta",
                    new String[] {
                        "value"
                    }, "key = ?",
                    new String[] {
                        "Location#" + encryptedRid
                    }, null, null, null);
            if (cursor != null) {
                // Only the first matching row is read; any further rows are ignored.
                if (cursor.moveToNext()) {
                    location = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            // Any exception (encryption, open or query) is printed and leaves location null, which
            // routes control to the server fallback below.
            e.printStackTrace();
        } finally {
            // Close the cursor and database when done.
            if (cursor != null) {
                // Cursor, database and helper are closed in that order, each inside its own try,
                // so a failure closing one does not skip the others.
                try {
                    cursor.close();
                } catch (Exception e) {
                    // Ignore...
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    // Ignore...
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception e) {
                    // Ignore...
                }
            }
        }
        // On a miss or an earlier error, the server is asked and its uid is returned as the
        // location. The value is not written back to "meta", so every miss repeats the server
        // call.
        if (null == location) {
            AuthResult info = LenovoIdServerApi.getUserInfoByToken(context, rid, appkey);
            location = info.getUid();
        }
        return location;
    }

    public static String getMD5AuthToken(Context context, String rid) {

        return null;
    }

    /**
     * to enter user center
     */
    public static void showAccountPage(Context context, String rid, OnThirdLoginListener listener) {
        LogoutManager accountManager = LogoutManager.getInstance();
        Intent intent = null;
        String region;
        PackageManager packageManager = context.getPackageManager();
        String appName = null;
        try {
            // The listener assignment sits in the same try as the label lookup, so if
            // NameNotFoundException is thrown the thirdLoginListener is left unchanged and appName
            // stays null.
            appName = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).applicationInfo.loadLabel(packageManager)
                    .toString();
            LoginCallbacks.getInstance().thirdLoginListener = listener;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            intent = new Intent();
            // With the account component usable, the user-app flag picks PsUserSettingActivity in
            // "com.lenovo.lsf.user" whether or not a token exists. Without the user app, an empty
            // token leads to PsLoginActivity and a present token to AccountSettingActivity in
            // "com.lenovo.lsf". Only the token case adds an Account built from the token and
            // Utility.getAccountType.
            if (Utility.isLenovoAccountUsable(context)) {
                String username = accountManager.getAccountToken(context);
                if (TextUtils.isEmpty(username)) {
                    if (Utility.isUserAppEnabled(context)) {
                        intent.setClassName("com.lenovo.lsf.user", "com.lenovo.lsf.account.PsUserSettingActivity");
                    } else {
                        intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.lenovoid.ui.PsLoginActivity");
                    }
                } else {
                    if (Utility.isUserAppEnabled(context)) {
                        intent.setClassName("com.lenovo.lsf.user", "com.lenovo.lsf.account.PsUserSettingActivity");
                    } else {
                        intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.lenovoid.ui.AccountSettingActivity");
                    }
                    Account account = new Account(username, Utility.getAccountType(context));
                    intent.putExtra("account", account);
                }
            } else {
                // The local path puts the cached user id as a plain String under "account", not an
                // Account object. It starts the screen itself and returns, so it never reaches the
                // retry below.
                intent.setClass(context, PsUserSettingActivity.class);
                region = LoginFlow.getCachedUserId(context);
                intent.putExtra("account", region);
                intent.putExtra("appName", appName);
                intent.putExtra("rid", rid);
                intent.putExtra("source", DeviceInfo2.getUserAgent(context));
                context.startActivity(intent);
                return;
            }
            // These extras are added on the external path; appName is put even when null after a
            // failed label lookup.
            intent.putExtra("appName", appName);
            intent.putExtra("rid", rid);
            intent.putExtra("source", DeviceInfo2.getUserAgent(context));
        } catch (Exception e) {
            // A failure while building the Intent is printed and nothing is started.
            e.printStackTrace();
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If starting the chosen component fails, one retry targets PsUserSettingActivity in
            // "com.lenovo.lsf" with all extras kept; a second failure is only printed.
            try {
                intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.account.PsUserSettingActivity");
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    public static String getDeviceId(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        return DeviceInfo2.getUuid(context);
    }

    public static String checkAccount(Context context, String tokentime,
            String rid, String appkey, String sign) {
        LogoutManager accountManager = LogoutManager.getInstance();
        String errorCode = null;
        // The public parameters arrive as tokentime, rid, appkey, sign, but the server call
        // receives tokentime, rid, sign, appkey. The server's error code string is returned as is.
        errorCode = LenovoIdServerApi
                .checkLogState(context, tokentime, rid, sign, appkey);
        return errorCode;
    }

    public static AccountInfo getAccountInfo(Context context, String token,
            String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        AccountInfo accountInfo = new AccountInfo();
        AuthResult info = LenovoIdServerApi
                .getUserInfoByToken(context, token, rid);
        String error;
        // A non-empty server error short-circuits: only the error message is set and every other
        // AccountInfo field keeps its default.
        if (!TextUtils.isEmpty(error = info.getError())) {
            accountInfo.setErrorMessage(error);
        } else {
            accountInfo.setVerified(info.isSuccess());
            // The ttl field is read as the phone number; when it is null, the result carries
            // USS-C0203 together with the verified flag already set.
            String phoneNumber = info.getTtl();
            if (phoneNumber == null) {
                accountInfo.setErrorMessage("USS-C0203");
            } else {
                if (phoneNumber.contains("@") || !info.isSuccess()) {
                    KeyValuePair p = info.getPair();
                    if (p != null) {
                        String number = p.getKey();
                        if (number != null && !number.contains("@") && "1".equals(p.getValue())) {
                            accountInfo.setBinded(true);
                            accountInfo.setPhoneNumber(number);
                        }
                    }
                } else {
                    // A successful result with a ttl lacking "@" uses the ttl itself as the bound
                    // phone.
                    accountInfo.setBinded(true);
                    accountInfo.setPhoneNumber(phoneNumber);
                }
            }
        }
        return accountInfo;
    }

    /**
     * uki numbers' verifying phone verifying email
     * 
     * @param context
     * @return null is successful errorcode on failed
     */
    public static String showBindPage(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        Intent intent = null;
        try {
            intent = new Intent();
            String accountName;
            if (Utility.isLenovoAccountUsable(context)) {
                // The version check here is isLsfVersionSupportedAlt, whereas showActivePage uses
                // isLsfVersionSupported and showUkiInfoPage isLsfVersionSupportedNew. An
                // unsupported version returns USS-C0306 before any account lookup.
                if (!Utility.isLsfVersionSupportedAlt(context)) {
                    return "USS-C0306";
                }
                if (Utility.isUserAppEnabled(context)) {
                    intent.setClassName("com.lenovo.lsf.user",
                            "com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity");
                } else {
                    intent.setClassName("com.lenovo.lsf",
                            "com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity");
                }
                // On the external path the account name is the stored account token; on the local
                // path it is the cached user id.
                accountName = accountManager.getAccountToken(context);
            } else {
                intent.setClass(context, SetSafemailOrBindPhoneNumActivity.class);
                accountName = LoginFlow.getCachedUserId(context);
            }
            // An empty or null account name returns USS-C0202 and no activity is started.
            if (!TextUtils.isEmpty(accountName)) {
                intent.putExtra("current_account", accountName);
            }else {
                return "USS-C0202";
            }
            // FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-Activity context such as an
            // Application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            // Any exception, including ActivityNotFoundException when the target package lacks the
            // component, is logged and mapped to USS-C1000.
            Logger.info("UserAuthManager", e.toString());
            return "USS-C1000";
        }
    }

    /**
     * if unactivated, then active enter email passwords enter email address
     * 
     * @param context
     * @return null is successful errorcode on failed
     */
    public static String showActivePage(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        Intent intent = null;
        try {
            intent = new Intent();
            String accountName;
            if (Utility.isLenovoAccountUsable(context)) {
                if (!Utility.isLsfVersionSupported(context)) {
                    return "USS-C0306";
                }
                accountName = accountManager.getAccountToken(context);
                // The token is checked before the target is chosen, so an empty token returns
                // USS-C0202 without touching the Intent's component.
                if (TextUtils.isEmpty(accountName)) {
                    return "USS-C0202";
                } else {
                    intent.putExtra("current_account", accountName);
                }
                if (accountName.contains("@")) {
                    if (Utility.isUserAppEnabled(context)) {
                        intent.setClassName("com.lenovo.lsf.user",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
                    } else {
                        intent.setClassName("com.lenovo.lsf",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
                    }
                } else {
                    if (Utility.isUserAppEnabled(context)) {
                        intent.setClassName("com.lenovo.lsf.user",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
                    } else {
                        intent.setClassName("com.lenovo.lsf",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
                    }
                }
            } else {
                // The local path applies the same empty check and "@" rule to the cached user id,
                // but targets the in-process activity classes.
                accountName = LoginFlow.getCachedUserId(context);
                if (TextUtils.isEmpty(accountName)) {
                    return "USS-C0202";
                } else {
                    intent.putExtra("current_account", accountName);
                }
                if (accountName.contains("@")) {
                    intent.setClass(context, ActivationbyMailActivity.class);
                } else {
                    intent.setClass(context, ActivationbyPhoneActivity.class);
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return "USS-C1000";
        }
    }

    /**
     * if unactivated, then active enter email passwords enter email address
     * 
     * @param context
     * @param listener
     * @return null is successful errorcode on failed
     */
    public static String showActivePage(Context context, OnVerifyListener listener) {
        LogoutManager accountManager = LogoutManager.getInstance();
        Intent intent = null;
        try {
            intent = new Intent();
            // The verify listener is stored first, so it stays registered even when this method
            // then returns USS-C0306 or USS-C0202.
            LoginCallbacks.getInstance().verifyListener = listener;
            String accountName;
            if (Utility.isLenovoAccountUsable(context)) {
                if (!Utility.isLsfVersionSupported(context)) {
                    return "USS-C0306";
                }
                accountName = accountManager.getAccountToken(context);
                if (TextUtils.isEmpty(accountName)) {
                    return "USS-C0202";
                } else {
                    intent.putExtra("current_account", accountName);
                }
                if (accountName.contains("@")) {
                    if (Utility.isUserAppEnabled(context)) {
                        intent.setClassName("com.lenovo.lsf.user",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
                    } else {
                        intent.setClassName("com.lenovo.lsf",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
                    }

                } else {
                    if (Utility.isUserAppEnabled(context)) {
                        intent.setClassName("com.lenovo.lsf.user",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
                    } else {
                        intent.setClassName("com.lenovo.lsf",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
                    }
                }
            } else {
                accountName = LoginFlow.getCachedUserId(context);
                if (TextUtils.isEmpty(accountName)) {
                    return "USS-C0202";
                } else {
                    intent.putExtra("current_account", accountName);
                }
                if (accountName.contains("@")) {
                    intent.setClass(context, ActivationbyMailActivity.class);
                } else {
                    intent.setClass(context, ActivationbyPhoneActivity.class);
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return "USS-C1000";
        }
    }

    /**
     * Entering Myself information page
     * 
     * @param context
     * @return null is successful errorcode on failed
     */
    public static String showUkiInfoPage(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        Intent intent = null;
        try {
            if (Utility.isLenovoAccountUsable(context)) {
                if (!Utility.isLsfVersionSupportedNew(context)) {
                    return "USS-C0306";
                }
            } else {
                // Unlike the other screen methods there is no local fallback: without the account
                // component this returns USS-C0305.
                return "USS-C0305";
            }
            // The token is read only after the version check passes, so an unsupported version
            // reports USS-C0306 even for a signed-out user.
            String accountName = accountManager.getAccountToken(context);
            if (TextUtils.isEmpty(accountName)) {
                return "USS-C0202";
            }
            intent = new Intent();
            intent.putExtra("current_account", accountName);
            if (Utility.isUserAppEnabled(context)) {
                intent.setClassName("com.lenovo.lsf.user",
                        "com.lenovo.lsf.lenovoid.ui.MyselfInformationActivity");
            } else {
                intent.setClassName("com.lenovo.lsf",
                        "com.lenovo.lsf.lenovoid.ui.MyselfInformationActivity");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return "USS-C1000";
        }
    }

    public static void getUkiInfo(Context context, OnUkiInfoListener listener, String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        accountManager.fetchUserInfo(context, listener, rid);
    }


    public static void getUkiFullname(Context context, OnUkiInfoListener listener, String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        accountManager.fetchUserName(context, listener, rid);
    }

    public static STInfo getStDataInfoEx(Context context, String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        OnSTInfoListener listener = null;
        // The synchronous form passes a null listener and a null Bundle and returns the STInfo
        // directly; unlike the listener overloads, it registers no third-login listener.
        return accountManager.getStInfo(context, rid, true, listener, null);
    }

    public static void getStDataInfoEx(Context context, String rid,
            OnSTInfoListener listener, OnThirdLoginListener loginListener,
            Bundle loginInfo) {
        LenovoIDApi.setThirdLogin(context, loginListener, rid);
        LogoutManager accountManager = LogoutManager.getInstance();
        accountManager.getStInfo(context, rid, true, listener, loginInfo);
    }

    public static String[] showRealNameState(Context context, String tokentime,
            String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        Logger.debug("UserAuthManager", "getifRealNameStat");
        String error = LenovoIdServerApi.ifUserAuthenticated(context, tokentime, rid);
        // The server answer is split on "_". Example: "a_b" yields {"a", "b"}, and a string
        // without "_" yields a one-element array.
        return error.split("_");
    }

    public static String showIsHalfAccount(Context context, String tokentime,
            String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        UserExtraInfo info = LenovoIdServerApi.getUserExtraInfo(context, tokentime, rid);
        String error = info.getErrorString();
        // Only a null error selects extra2; an empty error string is returned as is.
        return error == null ? info.getExtra2() : error;
    }

    public static boolean showRealNamePage(Context context, String appkey) {
        // Returns false without acting when no user name is known. Once a name exists it returns
        // true even if the label lookup or the activity start failed, because both failures are
        // only printed.
        if (getUserName(context) != null) {
            LogoutManager accountManager = LogoutManager.getInstance();
            Intent intent = null;
            PackageManager packageManager = context.getPackageManager();
            String appName = null;
            try {
                appName = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES).applicationInfo
                        .loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
            try {
                // The external RealNameActivity gets no extras. The local RealnameAuthActivity
                // gets appName and the appkey under "rid".
                if (Utility.isLenovoAccountUsable(context)) {
                    intent = new Intent();
                    intent.setClassName("com.lenovo.lsf",
                            "com.lenovo.lsf.lenovoid.ui.RealNameActivity");
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, RealnameAuthActivity.class);
                    intent.putExtra("appName", appName);
                    intent.putExtra("rid", appkey);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    
    public static void removeLog(boolean islog) {
        LogoutManager accountManager = LogoutManager.getInstance();
        // The flag is inverted: true turns debug logging off, false turns it on.
        if (islog) {
            Logger.debugEnabled = false;
        } else {
            Logger.debugEnabled = true;
        }
    }

    public static void setPhotoCallBack(Context context, OnPhotoCallBackListener listener,
            String appkey) {
        LogoutManager accountManager = LogoutManager.getInstance();
        // Replaces any earlier photo listener, since LoginCallbacks keeps a single field.
        LoginCallbacks.getInstance().photoListener = listener;
    }

    public static void setNiceNameCallBack(Context context,
            OnNickNameCallBackListener listener, String appkey) {
        LogoutManager accountManager = LogoutManager.getInstance();
        LoginCallbacks.getInstance().nickNameListener = listener;
    }

    public static LenovoSetBean getCustomBean(Context context, String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        // The configuration comes from LenovoSetConfigLoader for the given context.
        return LenovoSetConfigLoader.loadConfig(context);
    }

    /**
     * to get the phone area nubember
     * @param context
     * @param token
     * @param rid
     * @return
     */
    public static String getPhoneAreaCode(Context context, String token, String rid) {
        String areacode = "";
        LogoutManager accountManager = LogoutManager.getInstance();
        // The account token decides the first cases: an empty token gives USS-C0202 and an
        // email-style token containing "@" gives USS-C0205, both returned in place of an area
        // code.
        String accountName = accountManager.getAccountToken(context);
        if (TextUtils.isEmpty(accountName)) {
            areacode = "USS-C0202";
        } else if (accountName.contains("@")) {
            areacode = "USS-C0205";
        } else if (Utility.isLenovoAccountUsable(context)) {
            PreferencesHelper helper = new PreferencesHelper(context);
            String cachedArea = helper.getSecureString(context, "areacode2",
                    "");
            String areas[];
            // The "areacode2" cache holds accountName + "#" + area code. Splitting with limit -1
            // keeps a trailing empty part, so "u1#" gives {"u1", ""}.
            areas = cachedArea.split("#", -1);
            // The cache is used only when it is non-empty and its first part equals the current
            // account. Example: cache "u1#86" with account "u1" returns "86"; with account "u2"
            // the server is queried and, on success, the cache is rewritten for u2.
            if (TextUtils.isEmpty(cachedArea) || !areas[0].equals(accountName)) {
                UserExtraInfo info;
                info = LenovoIdServerApi.getUserExtraInfo(context, token, rid);
                if (TextUtils.isEmpty(info.getErrorString())) {
                    helper.putSecureString(context, "areacode2", accountName
                            + "#" + info.getExtra5());
                    areacode = info.getExtra5();
                } else {
                    // A server error string is returned in place of the area code, and the cache
                    // is left unchanged.
                    areacode = info.getErrorString();
                }
            } else {
                areacode = areas[1];
            }
        } else {
            // The local path reads a different key, "areacode", which is not tied to an account,
            // and falls back to Utility.getCountryCode when it is empty.
            areacode = new PreferencesHelper(context).getSecureString(context,
                    "areacode", "");
            if (TextUtils.isEmpty(areacode)) {
                areacode = Utility.getCountryCode();
            }
        }
        return areacode;
    }

    /**
     * 使用UKI用户已登录
     * @param context
     * @return  null is ok, other is errorCode
     */
    public static String loginByQrScan(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        Intent intent;
        try {
            intent = new Intent();
            String accountName;
            if (Utility.isLenovoAccountUsable(context)) {
                intent.setClassName("com.lenovo.lsf",
                        "com.lenovo.lsf.account.qrcode.ui.CaptureActivity");
                accountName = accountManager.getAccountToken(context);
            } else {
                intent.setClass(context, CaptureActivity.class);
                accountName = LoginFlow.getCachedUserId(context);
            }
            if (!TextUtils.isEmpty(accountName)) {
                intent.putExtra("current_account", accountName);
            }else {
                return "USS-C0202";
            }
            // No FLAG_ACTIVITY_NEW_TASK is set here, so callers should pass an Activity context.
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            Logger.info("UserAuthManager", e.toString());
            // Any exception, including a failed start, is reported as USS-C0306 rather than the
            // USS-C1000 used by the show* methods.
            return "USS-C0306";
        }
    }

    public static void loginByQrScan(Activity activity, String rid, OnAuthenListener listener) {
        LogoutManager accountManager = LogoutManager.getInstance();
        // The QR login runs through LogoutManager's static method with the given Activity.
        LogoutManager.loginWithQrCode(activity, rid, listener);
    }

    public static void showRegisterPage(Context context, String rid) {
        LogoutManager accountManager = LogoutManager.getInstance();
        // Phone registration is chosen when login_coo_phone is set, email when only login_coo_mail
        // is set, and phone again when neither is. The component is resolved inside the calling
        // app's own package.
        LenovoSetBean bean = LenovoSetConfigLoader.loadConfig(context);
        if (bean.login_coo_phone) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    "com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity");
            // The phone screen receives the rid under "authtokenType", while the email screen
            // receives it under "rid".
            intent.putExtra("authtokenType", rid);
            intent.putExtra("appPackageName", context.getPackageName());
            context.startActivity(intent);
        } else if (bean.login_coo_mail) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    "com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity");
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", context.getPackageName());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    "com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity");
            intent.putExtra("authtokenType", rid);
            intent.putExtra("appPackageName", context.getPackageName());
            context.startActivity(intent);
        }

    }
}
