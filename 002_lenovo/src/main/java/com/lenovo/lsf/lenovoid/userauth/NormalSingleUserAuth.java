/*
 * Static helpers for the logged-in account, whose name is the value stored under
 * "login_in_new_username" and read through com.lenovo.lsf.lenovoid.a.c.a(). A missing or empty
 * name means nobody is logged in, and every lookup starts from getUserName. The user id, password
 * and TGT are then read under that name. ST tokens are fetched either synchronously through d.b or
 * d.c, with error codes recorded in ErrorManager, or asynchronously by starting a or by opening a
 * login activity whose static callback receives the listener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.MD5PasswordEncoder;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;

public class NormalSingleUserAuth {
    private static final String TAG = "NormalSingleUserAuth";
    static boolean isNoUi = false;

    private NormalSingleUserAuth() {

    }

    /**
     * 获取存储的UserId
     * 
     * @param context
     *            caller Activity
     * @return the stored UserId if a user is logged in, else "USS-0x0202"
     */
    public static String getUserIdFromDatabase(Context context) {
        // Unlike getUserId, this reads Userid through g without passing the user name, and the
        // name is only checked for presence.
        String userName = NormalSingleUserAuth.getUserName(context);
        if (userName == null) {
            return "USS-0x0202";
        } else {
            return com.lenovo.lsf.lenovoid.a.c.a().g(context, "Userid");
        }
    }

    /**
     * test if it is online status
     * 
     * @param context
     *            caller Activity
     * @return int stauts; 1: offline; 2: online
     */
    public static int getStatus(Context context) {
        String userName = getUserName(context);

        // Null covers both a missing and an empty stored name, since getUserName maps "" to null.
        if (userName == null) {
            LogUtil.d(TAG, "getStatus offline");
            return 1;
        }
        return 2;
    }

    /**
     * get current logined user
     * 
     * @param context
     *            caller Activity
     * @return String userName
     */
    public static String getUserName(Context context) {
        String sLogInUserName = null;
        String userName = com.lenovo.lsf.lenovoid.a.c.a().c(context,
                "login_in_new_username");

        // Empty values are normalised to null, so callers need only a null check.
        if (userName != null && !"".equalsIgnoreCase(userName)) {
            sLogInUserName = userName;
        }
        return sLogInUserName;
    }

    /**
     * get current logined userId
     * 
     * @param context
     *            caller Activity
     * @return String userId
     */
    public static String getUserId(Context context) {
        String userId = null;
        String userName = getUserName(context);
        if (userName == null) {
            return "USS-0x0202";
        }
        userId = com.lenovo.lsf.lenovoid.a.c.a().c(context,
                "Userid", userName);
        return userId;
    }

    /**
     * MD5 of the current logined username, its stored password and state
     * 
     * @param context
     *            caller Activity
     * @param state
     *            appended before hashing
     * @return String AuthToken
     */
    public static String getMD5AuthToken(Context context, String state) {
        try {
            String userName = getUserName(context);
            // Any exception below, including one from the encoder, also ends in null.
            if (userName == null || userName.equalsIgnoreCase("")) {
                return null;
            }
            String userPWD = com.lenovo.lsf.lenovoid.a.c.a().c(context,
                    "Password", userName);
            // Hashes the name, the stored password and the state joined in that order. For
            // example, "bob", "pw" and "s1" hash "bobpws1", and a null state is appended as the
            // text "null".
            return MD5PasswordEncoder.instance().encode(userName + userPWD + state);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getStData(Context context, String rid,
            boolean exception) {
        String userName = getUserName(context);
        // Uses the current user with no state, password type or HTTP method.
        return getStData(context, rid, userName, null, exception, null, null);
    }

    /**
     * get TGT token by last logined userName user means Lenovoid username;
     * 
     * @param context
     *            caller activity
     * @return TGT token if process is ok, return TGT token; else return
     *         null is not exit last login user or some other error;
     */
    public static String getTgtData(Context context) {
        String tgt = null;
        String userName = getUserName(context);
        // userName is not checked here and is passed through even when null.
        tgt = com.lenovo.lsf.lenovoid.a.c.a().c(context,
                "TgtData", userName);
        if (tgt == null) {
            return null;
        }
        return tgt;
    }

    public static String getStData(Context context, String rid,
            String userName, String state, boolean exception, String pwdType,
            String httpmethod) {
        String st = null;
       
        LogUtil.d("get getStData userName=" + userName);
        
        // A missing user is reported to analytics and returns null before any token request is
        // made.
        if (userName == null) {
            com.lenovo.lsf.lenovoid.analytics.a.a("lenovoid_getst", "lenovoid_getst_normal_f" , "userName == null");
            return null;
        }

        // The exception flag only chooses d.c over d.b, and both receive the same arguments.
        if (exception) {
            st = d.c(context, rid,
                                               userName, state, pwdType, httpmethod);
        } else {
            st = d.b(context, rid,
                    userName, state, pwdType, httpmethod);
        }
       
        LogUtil.d("get GetLoggedStTask userName=" + userName);
        // Any result starting with USS, in any letter case, is treated as an error code. This step
        // requires st to be non-null and at least three characters long.
        if (st.substring(0, 3).equalsIgnoreCase("USS")) {
            com.lenovo.lsf.lenovoid.analytics.a.a("lenovoid_getst", "lenovoid_getst_normal_f" , st);
            // USS-0701 goes back to the caller unchanged, and is neither recorded nor turned into
            // null.
            if(st.startsWith("USS-0701")){
                return st;
            }
            // Drops the first five characters, so "USS-0123" records "123".
            String errorCode = st.substring(5);
            ErrorManager.getInstance().addError(errorCode, context);
            return null;
        } else {
            // A successful token records an empty error code.
            ErrorManager.getInstance().addError("", context);
        }
 
        return st;
    }

    /**
     * get ST from USS by current logined user with current RID
     * 
     * @param context
     *            caller Activtiy
     * @param rid
     *            you GAME or Server's RegistrerId;
     * @param listener
     *            receives the ST or the error
     */
    public static void getStData(Context context, String rid,
            OnAuthenListener listener) {
        // Defaults to the non-exception variant.
        getStData(context, rid, listener, false);
    }

    /**
     * get ST Token by current UserName
     * 
     * @param context
     *            Activity
     * @param rid
     *            web source id
     */
    public static void getStData(Context context, String rid,
            OnAuthenListener listener, boolean exception) {
        getStData(context, rid, listener, exception, null);
    }

    public static void getStData(Context context, String rid,
            OnAuthenListener listener, boolean exception,
            Bundle bundle) {
        // Reuse the saved account unless it came from the APK login; otherwise show the login UI
        int apkFlag = 0;
        String from = com.lenovo.lsf.lenovoid.a.c.a().c(context, "login_in_username_from");
        if (from != null && from.equalsIgnoreCase("login_in_username_from_apk")) {
            apkFlag = 1;
        }
        String userName = getUserName(context);
        if (userName != null && (apkFlag == 0)) {
            // Only a stored user who is not marked as coming from the APK login is reused. Here
            // the listener goes to a, which is started at once, and bundle is not used on this
            // path.
            new a(exception, context, rid, userName,
                    listener).start();
        } else {
             showLoginRegisterDialog(context, rid, listener, bundle);
        }
    
    }

    /**
     * Applies the same reuse rule as getStData. A reused user, though, goes to
     * StartLoginingGameActivity with rid, username and startgametype 4 instead of being handled by
     * a.
     */
    public static void getStDataEx(Context context, String rid,
            OnAuthenListener listener, boolean exception, Bundle bundle) {
        int apkFlag = 0;
        String from = com.lenovo.lsf.lenovoid.a.c.a().c(context, "login_in_username_from");
        if (from != null && from.equalsIgnoreCase("login_in_username_from_apk")) {
            apkFlag = 1;
        }
        String userName = getUserName(context);
        if (userName != null && (apkFlag == 0)) {
            // The callback is set before startActivity so that it is in place when the activity
            // starts.
            StartLoginingGameActivity.setCallback(listener);
            Intent intent = new Intent(context, StartLoginingGameActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("username", userName);
            Bundle b = new Bundle();
            b.putInt("startgametype", 4);
            intent.putExtras(b);
            // No FLAG_ACTIVITY_NEW_TASK is set, so context needs to be an Activity for this start
            // to work.
            context.startActivity(intent);
        } else {
            showLoginRegisterDialog(context, rid, listener, bundle);
        }
    }

    public static void addAccountByToken(Context context, String tokenData,
            String userName, OnAuthenListener authenListener) {
        // Hands the token, name and listener to c and calls execute() on it, and nothing is
        // returned here.
        new c(context, tokenData, userName, authenListener).execute();
    }
    
    private static void showLoginRegisterDialog(Context context, String rid, OnAuthenListener listener, Bundle bundle) {
        // With a ready SIM, PsLoginActivity is opened as a new task with rid and the device
        // source. Otherwise PsLoginCommonActivity gets only rid, and neither branch uses the
        // bundle parameter.
        if (SMSUtility.isSimReady(context)) {
            PsLoginActivity.setCallback(listener);
            Intent intent = new Intent(context, PsLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putString("rid", rid);
            b.putString("source", DeviceInfoUtil.getSource(context));
            intent.putExtras(b);
            context.startActivity(intent);
        } else {
            // Unlike the SIM branch, this start has no FLAG_ACTIVITY_NEW_TASK, so it also needs an
            // Activity context.
            PsLoginCommonActivity.setCallback(listener);
            Intent intent = new Intent(context, PsLoginCommonActivity.class);
            intent.putExtra("rid", rid);
            context.startActivity(intent);
        }
    }
}
