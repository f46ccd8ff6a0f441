/*
 * Exposes the Lenovo ID account SDK to callers as static methods, and almost every call is handed
 * straight to the UserAuthManager singleton. The one exception is quit, which goes to
 * PopWindowApi. The class keeps no state of its own, so any login state it reports comes from
 * UserAuthManager. Login, token, error, account-page and real-name calls all use that one
 * instance, so init and unInit (which calls clean) act on the same object every other method
 * reads.
 */
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.pop.api.PopWindowApi;

public class LenovoIDApi {
    public final static String PRE_USERNAME = "username";
    public final static String PRE_AUTHTOKEN = "authToken";

    public final static String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
    public final static String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";
    public final static String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND_SSO = "auto_onekey_login_no_ui_sso";
    public final static String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";

    /**
     * 初始化
     * @param context
     * @param listener    初始化结束回调
     */
    public static void init(Context context, String appId, OnInitFinishListener listener) {
        // Returns nothing; the end of initialisation is reported only through the
        // OnInitFinishListener, which is passed on with the appId unchanged.
        UserAuthManager.getInstance().init(context, appId,listener);
    }

    public static boolean isApkLogged() {
        return UserAuthManager.getInstance().isApkLogged();
    }

    /**
     * 获取登录状态
     * @param context
     * @return
     */
    public static LOGIN_STATUS getStatus(Context context) {
        return UserAuthManager.getInstance().getStatus(context);
    }

    /**
     * 取用户名称
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        return UserAuthManager.getInstance().getUserName(context);
    }

    /**
     * 获取UserId
     * @param context
     * @param usrName
     * @param pwd
     * @return
     */
    public static AccountInfo getUserId(Context context, String usrName, String pwd) {
        // Always returns a new AccountInfo, even when the lookup gives back null, so callers must
        // test getUserId() on the result rather than the wrapper itself; UserIdTrackTask does
        // exactly that.
        AccountInfo accountInfo = new AccountInfo();
        String userId = UserAuthManager.getInstance().getUserId(context, usrName, pwd);
        accountInfo.setUserId(userId);
        return accountInfo;
    }

    /**
     * 登录授权
     * @param context
     * @param name
     * @return
     */
    public static String getStData(Context context, String name) {
        // Both String-returning overloads pass a null listener and a null Bundle, so the outcome
        // is available only as the return value; this one also fixes showSwitchAccount to false.
        return UserAuthManager.getInstance().getStData(context, name,false,null,null);

    }

    public static String getStData(Context context, String name, boolean showSwitchAccount) {
        return UserAuthManager.getInstance().getStData(context, name,showSwitchAccount,null,null);
    }

    /**
     * The listener overloads return void, so the result reaches the caller only through
     * OnAuthenListener; without a Bundle argument they pass null for it.
     */
    public static void getStData(Context context, String name, OnAuthenListener onAuthenListener) {
        UserAuthManager.getInstance().getStData(context, name, false,onAuthenListener,null);
    }

    public static void getStData(Context context, String name, OnAuthenListener onAuthenListener, boolean showSwitchAccount) {
        UserAuthManager.getInstance().getStData(context, name, showSwitchAccount,onAuthenListener,null);
    }

    /**
     * The only getStData overload that forwards a caller-supplied Bundle; all the others pass null
     * in that slot.
     */
    public static void getStData(Context context, String name,OnAuthenListener onAuthenListener,boolean showSwitchAccount,
                                 Bundle bundle) {
        UserAuthManager.getInstance().getStData(context, name,showSwitchAccount,onAuthenListener,bundle);
    }

    public static void getStDataByQuickLogin(Context context, String appId, OnAuthenListener onAuthenListener,boolean showSwitchAccount,
                                             Bundle extraData) {
        // Fills the second argument with appId, where the getStData overloads pass name, and
        // passes the manager its arguments in a different order from this method's own parameters.
        UserAuthManager.getInstance().getStDataByQuickLogin(context, appId, showSwitchAccount, onAuthenListener, extraData);
    }

    public static String getLastError(Context context) {
        // Delegates to a different manager method than getLastErrorString, so the two can return
        // different strings for the same failure.
        return UserAuthManager.getInstance().getLastError(context);
    }

    /**
     * 得到上一次登录失败原因
     * @param context
     * @return
     */
    public static String getLastErrorString(Context context) {
        return UserAuthManager.getInstance().getLastErrorString(context);
    }


    /**
     * 展示切换账号界面
     * @param context
     */
    public static void showAccountPage(Context context, String accountName, OnAuthenListener onauthenlistener) {
        UserAuthManager.getInstance().showAccountPage(context, accountName, onauthenlistener);
    }

    /**
     * 显示切换账号界面
     * @param context
     */
    public static void showAccountPage(final Context context, final String appId) {
        // Forwards appId in the same position where the three-argument overload passes
        // accountName, and passes no listener, so the caller gets no callback from the page.
        UserAuthManager.getInstance().showAccountPage(context, appId, null);
    }

    public static void setLogoutFinishListener(OnLogoutFinishListener onLogoutFinishListener){
        // The listener is stored on the shared singleton, so a later call replaces the earlier
        // listener for every user of the API.
        UserAuthManager.getInstance().setLogoutFinishListener(onLogoutFinishListener);
    }

    /**
     * 清理登录状态
     * @param context
     */
    public static void unInit(Context context) {
        // Delegates to the manager's clean method, which acts on the same singleton that init set
        // up.
        UserAuthManager.getInstance().clean(context);
    }

    public static void quit(Context context, OnAuthenListener listener) {
        // The only method not routed through UserAuthManager; the third argument to
        // PopWindowApi.quit is always true.
        PopWindowApi.quit(context, listener, true);
    }

    public static String getTgtData(Context context) {
        return UserAuthManager.getInstance().getTgtData(context);
    }

    public static void doCheckRealAuth(Context context, String userName, String userId, OnAuthenListener onAuthenListener) {
        // The public doCheckRealAuth and doRegistRealAuth names map onto checkRealAuth and
        // registRealAuth; all arguments, including isChecked, are passed on unchanged.
        UserAuthManager.getInstance().checkRealAuth(context, userName, userId, onAuthenListener);
    }

    public static void doRegistRealAuth(Context context, String userName, String userId, boolean isChecked, OnAuthenListener onAuthenListener) {
        UserAuthManager.getInstance().registRealAuth(context, userName, userId, isChecked, onAuthenListener);
    }

}
