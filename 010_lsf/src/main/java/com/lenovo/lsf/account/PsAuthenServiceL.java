/*
 * Routes account queries and service-ticket requests for a realm (rid) to one of two back ends:
 * UserAuthen when PsCheckEnvUtil reports the ICS apk installed, otherwise OldPsAuthenServiceL. The
 * check runs again on every call, so the choice can change from one call to the next. Tickets
 * returned through UserAuthen go to AnalyticsDataHelper before the caller sees them. The getStData
 * variant that takes a Bundle adds account creation from a passed token and a one-key login path,
 * guarded by a static flag so only one such login runs at a time. showAccountPage opens the
 * settings activity either in the installed apk or in the host app.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lsf.util.AnalyticsDataHelper;
import com.lenovo.lsf.util.PsDeviceInfo;

public class PsAuthenServiceL {
    /**
     * Bundle key read by the Bundle variant of getStData; when true it sends a one-key login to
     * the old path even if SSO is unavailable.
     */
    static final String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND__SSO = "auto_onekey_login_no_ui_sso";

    public static final int LENOVOUSER_OFFLINE = 1;
    public static final int LENOVOUSER_ONLINE = 2;

    public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
    public static final String PRE_AUTHTOKEN = "authToken";
    public static final String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";
    public static final String PRE_USERNAME = "username";
    public static final String PRE_AUTO_ONEKEY_LOGIN_HANDLE_BY_SELF = "auto_onekey_login_handle_by_self";

    public static final String GET_ST_NO_FROM_CATCHE = "get_st_no_from_catche";
    private static final String SDK_VERSION = "V4.2.1";
 private static final String TAG = "PsAuthenServiceL";
    public static int getStatus(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            return UserAuthen.getStatus(context);
        } else {
            return OldPsAuthenServiceL.getStatus(context);
        }

    }

    public static String getUserName(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            return UserAuthen.getUserName(context);
        } else {
            return OldPsAuthenServiceL.getUserName(context);
        }

    }

    public static String getUserId(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            return UserAuthen.getUserId(context);
        } else {
            return OldPsAuthenServiceL.getUserId(context);
        }

    }

    /**
     * Only the ICS path uses authToken and authTokenType; the fallback calls the context-only
     * OldPsAuthenServiceL.getUserId, so both arguments are dropped there.
     */
    public static String getUserId(Context context, String authToken,
                                   String authTokenType) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            return UserAuthen.getUserId(context, authToken, authTokenType);
        } else {
            return OldPsAuthenServiceL.getUserId(context);
        }
    }

    /**
     * Goes to OldPsAuthenServiceL whatever the apk check would say.
     */
    public static String getRegistLogcation(Context context, String authToken,
                                            String authTokenType) {
        return OldPsAuthenServiceL.getRegistLogcation(context, authToken,
                authTokenType);
    }

    public static String getMD5AuthToken(Context context, String random) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            return UserAuthen.getMD5AuthToken(context, random);
        } else {
            return OldPsAuthenServiceL.getMD5AuthToken(context, random);
        }

    }

    public static String getStData(Context context, String rid) {
        // Same as calling with unback = false.
        return getStData(context, rid, false);
    }

    public static String getStData(Context context, String rid, boolean unback) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            String st = UserAuthen.getStData(context, rid, unback);
            // Only non-null tickets reach analytics; a null ticket is still returned. The old path
            // never reports to analytics.
            if(st!=null){
                AnalyticsDataHelper.reviewNewTokenFormAPK(st,rid);
            }
            return st;
        } else {
            return OldPsAuthenServiceL.getStData(context, rid, unback);
        }
    }

    /**
     * Asynchronous form: the callback gets ret and data unchanged from whichever back end
     * answered, and only the UserAuthen branch reports to analytics first.
     */
    public static void getStData(Context context, final String rid,
                                 final OnAuthenListener callback) {
        Log.d("LenovoID", "Lsf sdk version is  "+ SDK_VERSION);
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            UserAuthen.getStData(context, rid,
                    new UserAuthen.OnAuthenListener() {
                        public void onFinished(boolean ret, String data) {
                            if(data!=null){
                            AnalyticsDataHelper.reviewNewTokenFormAPK(data,rid);
                            }
                            callback.onFinished(ret, data);
                        }
                    });
        } else {
            OldPsAuthenServiceL.getStData(context, rid,
                    new OldPsAuthenServiceL.OnAuthenListener() {
                        public void onFinished(boolean ret, String data) {
                            callback.onFinished(ret, data);
                        }
                    });
        }
    }

    /**
     * Same as the three-argument callback form, but unback is forwarded to both back ends.
     */
    public static void getStData(Context context, final String rid,
                                 final OnAuthenListener callback, boolean unback) {
        Log.d("LenovoID", "Lsf sdk version is  "+ SDK_VERSION);
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            UserAuthen.getStData(context, rid,
                    new UserAuthen.OnAuthenListener() {
                        public void onFinished(boolean ret, String data) {
                            if(data!=null){
                                AnalyticsDataHelper.reviewNewTokenFormAPK(data,rid);
                            }
                            callback.onFinished(ret, data);
                        }
                    }, unback);
        } else {
            OldPsAuthenServiceL.getStData(context, rid,
                    new OldPsAuthenServiceL.OnAuthenListener() {
                        public void onFinished(boolean ret, String data) {
                            callback.onFinished(ret, data);
                        }
                    }, unback);
        }
    }

    /**
     * Set just before an old-path one-key request and cleared in its callback, after the caller's
     * callback has run; while it is set, further requests through that branch fail at once.
     */
    private static boolean flag_onekey_login = false;

    public static void getStData(final Context context, final String rid,
                                 final OnAuthenListener callback, boolean unback,
                                 Bundle loginOption) {
        Log.d("LenovoID", "Lsf sdk version is  "+ SDK_VERSION);

        // A null bundle becomes empty, so the reads below give a null token and false for both
        // flags.
        if (loginOption == null) {
            loginOption = new Bundle();
        }
        final String pref_authToken = loginOption.getString(PRE_AUTHTOKEN);
        // With a token the apk check is skipped and the one-key flag is untouched; the account is
        // added through OldPsAuthenServiceL.addAccountByToken.
        if (pref_authToken != null) {
            Log.d(TAG, "Lsf sdk  : pref_authToken received");
            //有传递authToken，则直接用authToken注册一个LENOVOID
            OldPsAuthenServiceL.addAccountByToken(context,rid,pref_authToken,new OldPsAuthenServiceL.OnAuthenListener() {
                @Override
                public void onFinished(boolean b, String s) {
                    callback.onFinished(b,s);
                    // Runs after the caller is notified: if SSO is possible, the cached account
                    // whose name is stored under "hasSsoLogin" is removed.
                    if(PsCheckEnvUtil.canSsoLogin(context)){
                        String username= LenovoIDSdkInnerDataCatche.getCommenData(context, "hasSsoLogin");
                        LenovoIDSdkInnerDataCatche.removeAccount(context, username);
                    }
                }
            });
        } else {
            boolean onekeyLogin = loginOption.getBoolean(PRE_AUTO_ONEKEY_LOGIN, false);
            boolean isNoUi=loginOption.getBoolean(PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND__SSO, false);
            boolean isICSInstalled = PsCheckEnvUtil.isICSApkInstalled(context);
            boolean isCanSso = PsCheckEnvUtil.canSsoLogin(context);
            Log.d(TAG, "Lsf sdk  : onekeyLogin = "+onekeyLogin);
            Log.d(TAG, "Lsf sdk  : isNoUi = "+isNoUi);
            Log.d(TAG, "Lsf sdk  : isICSInstalled = "+isICSInstalled);
            Log.d(TAG, "Lsf sdk  : isCanSso = "+isCanSso);
            //case 1: 普通的 ST 拉取 ， case 2: 单键登陆
            if (isICSInstalled && (!onekeyLogin || (onekeyLogin && !isCanSso && !isNoUi))) {
                Log.d("LenovoID", "Lsf sdk version is case 1 "+(onekeyLogin && !PsCheckEnvUtil.canSsoLogin(context) && !isNoUi));
                UserAuthen.getStData(context, rid,
                        new UserAuthen.OnAuthenListener() {
                            public void onFinished(boolean ret, String data) {
                                if(data!=null){
                                    AnalyticsDataHelper.reviewNewTokenFormAPK(data,rid);
                                }

                                callback.onFinished(ret, data);
                            }
                        },
                        unback, loginOption);
            } else {
                if(flag_onekey_login){
                    // Fails with the text of the auto_oneKeyLogin_goinig string resource instead
                    // of starting a second one-key request.
                    callback.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_goinig")));
                    return;
                }
                flag_onekey_login=true;
                OldPsAuthenServiceL.getStData(context, rid,
                        new OldPsAuthenServiceL.OnAuthenListener() {
                            public void onFinished(boolean ret, String data) {
                                // Same SSO cleanup as the token path; the flag is cleared last, so
                                // a new request made from inside the caller's callback is still
                                // refused.
                                if(PsCheckEnvUtil.canSsoLogin(context)){
                                    String username= LenovoIDSdkInnerDataCatche.getCommenData(context, "hasSsoLogin");
                                    LenovoIDSdkInnerDataCatche.removeAccount(context, username);
                                }
                                callback.onFinished(ret, data);
                                flag_onekey_login=false;
                            }
                        },
                        unback, loginOption);
            }
        }
    }
    /**
     * Reads the error of whichever back end the check picks now, so it matches the failed request
     * only if the apk state has not changed since.
     */
    public static String getLastError(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            return UserAuthen.getLastError();
        } else {
            return OldPsAuthenServiceL.getLastError();
        }
    }

    public static String getLastErrorString(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            return UserAuthen.getLastErrorString();
        } else {
            return OldPsAuthenServiceL.getLastErrorString();
        }
    }

    /**
     * Callback type that the public getStData forms expose; each form wraps the back end's own
     * listener and forwards to it.
     */
    public interface OnAuthenListener {
        public void onFinished(boolean ret, String data);
    }

    public static void showAccountPage(Context context, String realm) {
        Intent intent;
        
        Log.d("LenovoID", "Lsf sdk version is  "+ SDK_VERSION);
        // A null context is logged and ignored; the version log above still runs.
        if (context == null) {
            Log.e("lsf", "showAccountPage : context is null");
            return;
        }
        try {
            if (PsCheckEnvUtil.isICSApkInstalled(context)) {
                intent = new Intent();
                // Opens the activity inside the com.lenovo.lsf package by explicit class name
                // without an account extra; the host's own PsUserSettingActivity gets the user
                // name as "account" instead.
                intent.setClassName("com.lenovo.lsf",
                        "com.lenovo.lsf.account.PsUserSettingActivity");
            } else {
                intent = new Intent(context, PsUserSettingActivity.class);
                String name = OldPsAuthenServiceL.getUserName(context);
                intent.putExtra("account", name);
            }
            intent.putExtra("rid", realm);
            intent.putExtra("source", PsDeviceInfo.getSource(context));
            // Any exception, for example when the target activity cannot be resolved, is caught
            // and printed, so the method returns without telling the caller.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
