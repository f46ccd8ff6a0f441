package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.account.AccountHistoryManager;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.MD5PasswordEncoder;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class NormalSingleUserAuth {

    private NormalSingleUserAuth() {
    }

    static boolean isNoUi = false;

    private static final String TAG = "NormalSingleUserAuth";


    /**
     * Returns 1 (offline) when no user name is remembered, otherwise 2; UserAuthManager treats 2
     * as online.
     */
    public static int getStatus(Context context) {
        if (getUserName(context) == null) {
            LogUtil.d(TAG, "getStatus offline");
            return 1;
        } else
            return 2;
    }

    /**
     * Get user name from remember list, export this api for app can get&use user
     * data, such as the user name currently remembering.
     *
     * @param context
     * @return the String of user name
     */
    public static String getUserName(Context context) {
        String userName = AccountHistoryManager.getInstance().getValue(context, "login_in_new_username");
        // An empty stored name counts the same as a missing one, so callers only ever see null or
        // a non-empty name.
        if (null == userName || "".equalsIgnoreCase(userName)) {
            return null;
        }

        return userName;
    }

    /**
     * Get user id from remember list, export this api for app can get&use user
     * data, such as the id of the user currently remembering.
     *
     * @param context
     * @return the String of user id
     */
    public static String getUserId(Context context) {
        String username = getUserName(context);
        if (username == null) {
            // With no remembered user an error code string is returned in place of an id.
            return "USS-0x0202";
        } else {
            return AccountHistoryManager.getInstance().getValue(context, "Userid", username);
        }
    }

    public static String getUserIdFromDatabase(Context context) {
        String username = getUserName(context);
        if (username == null) {
            return "USS-0x0202";
        } else {
            // Unlike getUserId, this reads "Userid" without a user name key, so the name only
            // guards against being logged out.
            return AccountHistoryManager.getInstance().getValueFromDatabase(context,
                    "Userid");
        }
    }

    /**
     * Token is the MD5 of user name, stored password and urlCode concatenated in that order; any
     * exception gives null.
     */
    public static String getMD5AuthToken(Context context, String urlCode) {
        String result;
        try {
            String username = getUserName(context);
            if (username == null || username.equalsIgnoreCase("")) {
                return null;
            } else {
                String password = AccountHistoryManager.getInstance().getValue(context,
                        "Password", username);
                return (MD5PasswordEncoder.instance().encode(username + password + urlCode));
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * get service ticket
     *
     * @param context         Android context
     * @param realm           identification
     * @param forceFetchCache Force Fetch serviceTicket from server and not use the cached
     *                        serviceTicket.
     * @return String of st if get st success.<br>
     * null if get failed.
     */
    public static String getStData(Context context, String realm, boolean forceFetchCache) {
        return getStData(context, realm, getUserName(context), null, forceFetchCache,
                null, null);
    }

    /**
     * get ticket granting ticket
     *
     * @param context Android context.
     * @return String of tgt if found.<br>
     * null if not found.
     */

    public static String getTgtData(Context context) {
        // A null user name is passed straight to the history lookup.
        String userName = getUserName(context);
        String tgtData = null;
        tgtData = AccountHistoryManager.getInstance().getValue(context,
                "TgtData", userName);

        if (tgtData == null) {

            return null;
        }
        return tgtData;
    }

    /**
     * get service ticket
     *
     * @param context         Android context.
     * @param userName        String the username to get service ticket for
     * @param realm           String the service realm, identify the server
     * @param forcefetchcache force fetch serviceTicket from server and not use the cached
     *                        serviceTicket.
     * @return String of st if get st success.<br>
     * null if get failed.
     */
    public static String getStData(Context context, String realm, String userName,
                                   String sourchType, boolean forceFetchCache, String reflect,
                                   String appData) {
        String st = null;
        LogUtil.d("get getStData userName=" + userName);
        // Without a remembered user no fetch is attempted; the failure is tracked and null
        // returned.
        if (null == userName) {
            EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_normal_f", "userName == null");
            return st;
        }

        if (forceFetchCache) {
            st = NormalSingleUserAuthHelper.fetchServiceTicket(
                    context, realm, userName, sourchType, reflect, appData);
        } else {
            st = NormalSingleUserAuthHelper.fetchServiceTicketCached(
                    context, realm, userName, sourchType, reflect, appData);
        }
        LogUtil.d("get GetLoggedStTask userName=" + userName);
        // A result starting with "USS" is treated as an error code; a null result or one
        // shorter than three characters gives null.
        if (st == null || st.length() < 3) {
            return null;
        }
        if (st.substring(0, 3)
                .equalsIgnoreCase("USS")) {
            EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_normal_f", st);
            // USS-0701 is returned to the caller as is, not cleared to null and not recorded in
            // ErrorManager.
            if (st.startsWith("USS-0701")) {
                return st;
            }
            // Drops the first five characters, "USS-" plus one more, before the rest is stored as
            // the error info.
            String errorInfo = st.substring(5);
            ErrorManager.getInstance().addError(errorInfo, context);
            st = null;
        } else {
            // A successful ticket records an empty error, so the last error code and message no
            // longer hold an earlier failure.
            ErrorManager.getInstance().addError("", context);
        }

        return st;
    }

    /**
     * get service ticket
     *
     * @param context  Android context.
     * @param realm    String the service realm, identify the server
     * @param callback callback for getting service ticket
     */
    public static void getStData(Context context, String realm, OnAuthenListener callback) {
        getStData(context, realm, callback, false);
    }

    /**
     * get service ticket
     *
     * @param context         Android context.
     * @param realm           String the service realm, identify the server
     * @param callback        callback for getting service ticket
     * @param forceFetchCache force fetch serviceTicket from server and not use the cached
     *                        serviceTicket.
     */
    public static void getStData(
            final Context context, final String realm, final OnAuthenListener callback,
            final boolean forceFetchCache) {
        getStData(context, realm, callback,forceFetchCache,null);
    }
    /**
     * get service ticket
     *
     * @param context         Android context.
     * @param realm           String the service realm, identify the server
     * @param callback        callback for getting service ticket
     * @param forceFetchCache force fetch serviceTicket from server and not use the cached
     *                        serviceTicket.
     */
    public static void getStData(
            final Context context, final String realm, final OnAuthenListener callback,
            final boolean forceFetchCache,Bundle requirementsBundle) {

        String forcefetchdata=null;
        int isFrompackName= 0;
        // When the stored user name came from the apk, the cached user is not used and the login
        // page is shown instead.
        forcefetchdata=AccountHistoryManager.getInstance().getValue(context,"login_in_username_from");
        if(null!=forcefetchdata&&forcefetchdata.equalsIgnoreCase("login_in_username_from_apk")){
            // the stored user name came from the apk, so show the login page instead
            isFrompackName=1;
        }
        final String userName = getUserName(context);
        // A background task fetches the ticket and reports through callback only for a remembered
        // user not taken from the apk.
        if (userName != null && isFrompackName == 0) {
            GetLoggedStTask getStTask = new GetLoggedStTask(forceFetchCache,context,realm,userName,callback);
            getStTask.start();
        } else {

            showLoginRegisterDialog(context, realm, callback, requirementsBundle);
        }
    }

    public static void getStDataEx(Context context, String realm, OnAuthenListener callback,boolean forceFetchCache,Bundle requirementsBundle) {

        boolean iskeyFromPackName=true;
        String obtainStStatus=null;
        obtainStStatus=AccountHistoryManager.getInstance().getValue(context,"login_in_username_from");
        // A missing marker counts as not from the apk, so the remembered user may be used.
        if(obtainStStatus==null||!obtainStStatus.equalsIgnoreCase("login_in_username_from_apk"))
        {
            iskeyFromPackName=false;
        }
        final String userName = getUserName(context);
        if (userName != null&&!iskeyFromPackName) {
            StartLoginingGameActivity.setCallback(callback);
            Intent intent = new Intent(context, StartLoginingGameActivity.class);
            intent.putExtra("rid", realm);
            intent.putExtra("username", userName);
            Bundle bundle = new Bundle();
            // Start type 4 marks this game-login flow; getStDataFromApk in UserAuthManager uses 5.
            bundle.putInt("startgametype", 4);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            showLoginRegisterDialog(context, realm, callback, requirementsBundle);
        }
    }

    public static void addAccountByToken(Context context, String qrcodeData, String authServerHost, OnAuthenListener callback) {
        new UserLoginWithQrcode(context, qrcodeData, authServerHost, callback).execute();
    }

    private static void showLoginRegisterDialog(Context context, String realm,
                                                OnAuthenListener callback, Bundle bundle) {
        int version = Build.VERSION.SDK_INT;
        boolean flag1 = false;
        // The SIM login page is skipped when both the device and the app target are at API 23 or
        // later.
        if (version >= Build.VERSION_CODES.M && Utility.getTargetSdk(context) >= Build.VERSION_CODES.M) {
            LogUtil.d(TAG, "START_GAME_ONE_KEY_APK Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
            LogUtil.d(TAG, "START_GAME_ONE_KEY_APK getTargetSdk =" + Utility.getTargetSdk(context));
            flag1 = true;
        }
        if (SMSUtility.isSimReady(context) && !flag1) {
            PsLoginActivity.setCallback(callback);
            Intent intent = new Intent(context, PsLoginActivity.class);
            // This path adds NEW_TASK so a non-Activity context can start it; the common login
            // path does not set it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle0 = new Bundle();
            bundle0.putString("rid", realm);
            bundle0.putString("source", DeviceInfoUtil.getSource(context));
            intent.putExtras(bundle0);
            context.startActivity(intent);
        } else {
            PsLoginCommonActivity.setCallback(callback);
            Intent intent = new Intent(context, PsLoginCommonActivity.class);
            intent.putExtra("rid", realm);
            context.startActivity(intent);
        }
    }
}
