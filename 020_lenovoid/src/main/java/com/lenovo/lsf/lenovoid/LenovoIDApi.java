package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.ui.QuitActivity;
import com.lenovo.lsf.lenovoid.userauth.LogoutManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Static facade over the UserAuthManager singleton; every call forwards to it, so behaviour and
 * threading are whatever that manager provides.
 */
public class LenovoIDApi {

    /**
     * Key names for login options; callers presumably put these in the Bundle passed to getStData
     * or getStDataByQuickLogin.
     */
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
        // Pass the same realm id here as in later getStData calls; the listener fires when the
        // manager finishes initialising.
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
        // Synchronous form with no listener and no options; forcefetch false lets the manager
        // return a cached st. Returns null on failure, so check getLastError afterwards.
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
        // With forcefetch true the manager is asked to fetch a new st instead of reusing a cached
        // one.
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
     * @param paramAuthenListener 自己的回调类
     */
    public static void getStData(Context context, String lsfRealmId,
            OnAuthenListener paramAuthenListener) {
        // Asynchronous form; the result comes back through the listener rather than the return
        // value.
        UserAuthManager.getInstance().getStData(context, lsfRealmId, false,
                paramAuthenListener, null);
    }

    /*
     * 异步获取st
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用认证的领域
     * 
     * @param paramAuthenListener 自己的回调类
     * 
     * @param forcefetch 是否强制重新获取st
     */
    public static void getStData(Context context, String lsfRealmId,
            OnAuthenListener paramAuthenListener, boolean forcefetch) {
        UserAuthManager.getInstance().getStData(context, lsfRealmId,
                forcefetch, paramAuthenListener, null);
    }

    /*
     * 异步获取st
     * 
     * @param context 应用上下文
     * 
     * @param lsfRealmId 应用的认证的领域
     * 
     * @param paramAuthenListener 自己的回调类
     * 
     * @param forcefetch 是否强制重新获取st
     * 
     * @param param 登录选项
     */

    public static void getStData(Context context, String lsfRealmId,
            OnAuthenListener paramAuthenListener, boolean forcefetch,
            Bundle param) {
        // The only getStData overload that forwards a Bundle of login options; all the others pass
        // null.
        UserAuthManager.getInstance().getStData(context, lsfRealmId,
                forcefetch, paramAuthenListener, param);
    }

    /**
     * 带登录选项参数的异步获取st接口
     * 
     * @param context 应用上下文
     * @param lsfRealmId 应用认证的领域
     * @param paramAuthenListener 自己的回调类
     * @param forcefetch 是否强制重新获取st
     * @param param 登录选项
     */
    public static void getStDataByQuickLogin(Context context,
            String lsfRealmId, OnAuthenListener paramAuthenListener,
            boolean forcefetch, Bundle param) {
        // Takes the same arguments as getStData, but forwards to a separate quick-login path in
        // the manager.
        UserAuthManager.getInstance().getStDataByQuickLogin(context, lsfRealmId,
                forcefetch, paramAuthenListener, param);
    }

    /*
     * 获取上次调用getstdata时候返回出错的错误码
     * 
     * @param context 应用上下文
     */
    public static String getLastError(Context context) {
        // Reports the error from the most recent getStData call, so read it right after the
        // failing call, before another request replaces it.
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
     * @param paramAuthenListener 自己的回调类
     */
    public static void showAccountPage(Context context, String lsfRealmId,
            OnAuthenListener paramAuthenListener) {
        UserAuthManager.getInstance().showAccountPage(context, lsfRealmId,
                paramAuthenListener);
    }

    /**
     * 显示账号管理界面
     * 
     * @param context 应用上下文
     * @param lsfRealmId 应用认证的领域
     */
    public static void showAccountPage(Context context, String lsfRealmId) {
        // Same as the three-argument form, with no listener to tell the caller how the page ended.
        UserAuthManager.getInstance().showAccountPage(context, lsfRealmId,
                null);
    }

    /**
     * 注册账号退出登录的监听器
     * 
     * @param paramOnLogoutFinishListener
     */
    public static void setLogoutFinishListener(
            OnLogoutFinishListener paramOnLogoutFinishListener) {
        UserAuthManager.getInstance().setLogoutFinishListener(
                paramOnLogoutFinishListener);
    }

    /**
     * 清除数据
     * 
     * @param context 应用上下文
     * 
     */
    public static void unInit(Context context) {
        // Delegates to the manager's clean; call init again before using the API after this.
        UserAuthManager.getInstance().clean(context);
    }

    /**
     * 显示退出界面
     * 
     * @param context 应用上下文
     * @param listener 监听器
     */
    public static void quit(Context context, OnQuitListener listener) {
        // The callback is stored statically before the activity starts so QuitActivity can reach
        // it; a second quit call replaces the earlier listener.
        QuitActivity.setCallback(listener);
        Intent intent = new Intent(context, QuitActivity.class);
        // Starting an activity from a non-Activity context normally needs FLAG_ACTIVITY_NEW_TASK,
        // which is not set here.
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

    /**
     * Always passes update as true, unlike the getStData overloads.
     */
    public static void getStDataInfoEx(Context context, String rid,
            OnSTInfoListener listener, OnThirdLoginListener loginListener) {
        LenovoIDApi.setThirdLogin(context, loginListener, rid);
        LogoutManager accountManager = LogoutManager.getInstance();
        accountManager.getStInfo(context, rid, true, listener, null);
    }

    /**
     * Returns true only when a user name exists and the account service is not usable. With the
     * service available, nothing is logged out and false is returned.
     */
    public static boolean setLogout(Context context) {
        LogoutManager accountManager = LogoutManager.getInstance();
        String userName = getUserName(context);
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
        LoginCallbacks.getInstance().thirdLoginListener = listener;
    }

    public static void doRegistRealAuth(Context context, String userName, String userId, boolean isChecked, OnAuthenListener onAuthenListener) {
        UserAuthManager.getInstance().registRealAuth(context, userName, userId, isChecked, onAuthenListener);
    }
}
