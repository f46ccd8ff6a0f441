/*
 * Tracks the account signed in through the SDK's local cache, hands out service tickets (ST) for a
 * realm id, and runs a login flow when no account is cached. The getStData overloads either fetch
 * a ticket directly or, with no account, go to showLoginRegisterDialog. That method may start an
 * SMS-based one-key registration, which is limited by a daily attempt counter and an allowlist of
 * signing-key fingerprints, and otherwise falls back to UserAuthen or PsLoginActivity. Worker
 * threads report back through MyHandler messages for timeout, start-login and error, and these end
 * in the caller's OnAuthenListener or in the interactive fallback. Several static fields are
 * shared across threads and calls: the last error code and text, oneKeyInfo, isTimeout,
 * isPasswordSet, isHandleErrorBySelf and the SMS receiver.
 */
package com.lenovo.lsf.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.lenovoid.util.Md5Util;
import com.lenovo.lsf.util.AnalyticsDataHelper;
import com.lenovo.lsf.util.T;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Stateless apart from its static fields, so every caller in the process shares the same
 * last-error values and one-key login state.
 */
class OldPsAuthenServiceL {
    public static final String ACCOUNT_EMAIL = "email";
    public static final String ACCOUNT_MSISDN = "msisdn";

    /**
     * Holds the text after the first five characters of a "USS" result, for example "195" from
     * "USS-0195". It is "" after a successful ticket call and null until the first call sets it.
     */
    private static String mErrorCode = null;
    /**
     * Resource text that setErrorString picks for mErrorCode. Read back through
     * getLastErrorString.
     */
    private static String mErrorString = null;
    private static final String TAG = "RK_PUSHSDK";

    public static final int LENOVOUSER_OFFLINE = 1;
    public static final int LENOVOUSER_ONLINE = 2;

    /**
     * An account counts as online only if the cache has at least one account name. The analytics
     * user id is updated either way, and set to null when offline.
     */
    static public int getStatus(Context ctx) {
        String user = getUserName(ctx);
        if (user == null) {
            AnalyticsTracker.getInstance().setUserId(null);
            return LENOVOUSER_OFFLINE;
        } else {
            AnalyticsTracker.getInstance().setUserId(getUserId(ctx));
            return LENOVOUSER_ONLINE;
        }
    }

    /**
     * The first cached account is treated as the current user. Both a null and an empty account
     * array give null.
     */
    public static String getUserName(Context ctx) {
        String[] accounts = LenovoIDSdkInnerDataCatche.getAccounts(ctx);
        if (accounts != null && accounts.length > 0)
            return accounts[0];
        return null;
    }

    /**
     * Looks up the "Userid" user data of the first account. As a side effect, it also pushes that
     * id into the analytics tracker.
     */
    public static String getUserId(Context ctx) {
        String username = getUserName(ctx);
        if (username == null) {
            return null;
        } else {
            String userId = LenovoIDSdkInnerDataCatche.getUserData(ctx, "Userid", username);
            AnalyticsTracker.getInstance().setUserId(userId);
            return userId;
        }
    }

    /**
     * The cached location is tried first. Only on a cache miss does it ask LenovoIDSdkInnerService
     * for the user info, and it returns null if that gives nothing either.
     */
    public static String getRegistLogcation(Context context, String authAccount, String accountType) {
        String result = LenovoIDSdkInnerDataCatche.getLocation(context, authAccount);

        if (result != null) {
            return result;
        }

        final UserInfo info = LenovoIDSdkInnerService.getUserInfoByToken(context, authAccount, accountType);
        if (info != null) {
            return info.getLocation();
        } else {
            return null;
        }
    }

    /**
     * The token is the MD5 of the user name, the stored "Password" user data and key joined in
     * that order, for example md5 of "u" + "p" + "k" = md5("upk"). It is null when no user name is
     * cached, when the name is empty, or when any step throws.
     */
    public static String getMD5AuthToken(Context ctx, String key) {
        String authToken = null;
        try {
            String name = getUserName(ctx);
            if (name == null || name.equalsIgnoreCase("")) {
                return null;
            }
            String passwd = LenovoIDSdkInnerDataCatche.getUserData(ctx, "Password", name);
            authToken = Md5Util.getInstance().md5(name + passwd + key);
        } catch (Exception e) {
            authToken = null;
        }

        return authToken;
    }

    /**
     * Maps mErrorCode to a string resource that is looked up by name at run time in the calling
     * app's package. Callers in this class always assign mErrorCode first. If the package name or
     * resources cannot be read, mErrorString keeps its old value.
     */
    private static void setErrorString(Context ctx) {
        Resources res = null;
        String packgeName = null;
        try {
            packgeName = ctx.getPackageName();
            res = ctx.getResources();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // getIdentifier is given the full "package:string/name" form, so its type and package
        // arguments are left null.
        if (mErrorCode.equalsIgnoreCase("-1")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error1",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("101")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error4",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("100")
                || mErrorCode.equalsIgnoreCase("103")
                || mErrorCode.equalsIgnoreCase("135")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error3",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("105")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error5",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("111")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error6",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("151")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error7",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("200")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error8",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("202")) {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error2",
                    null, null);
            mErrorString = res.getString(id);
        } else if (mErrorCode.equalsIgnoreCase("204")) {
            // Codes 204, 999 and 120 resolve their resource ids through
            // PsLoginActivity.getIdentifier instead of the full-name lookup.
            mErrorString = res.getString(PsLoginActivity.getIdentifier(ctx, "string", "psauthen_error10"));
        } else if (mErrorCode.equalsIgnoreCase("999")) {
            mErrorString = res.getString(PsLoginActivity.getIdentifier(ctx, "string", "psauthen_text20"));
        } else if (mErrorCode.equalsIgnoreCase("120")) {
            mErrorString = res.getString(PsLoginActivity.getIdentifier(ctx, "string", "tgt_error"));
        } else {
            int id = res.getIdentifier(packgeName + ":string/" + "com_lenovo_lsf_psauthen_error8",
                    null, null);
            mErrorString = res.getString(id);
        }
    }

    /**
     * Raw code from the most recent ticket or login-error step. It reads "" after success and null
     * if nothing has run yet.
     */
    public static String getLastError() {
        return mErrorCode;
    }

    public static String getLastErrorString() {
        return mErrorString;
    }

    /**
     * Receives the result of a ticket request. succ is false on failure, and st then carries the
     * "USS" error string or a localized message instead of a ticket.
     */
    public interface OnAuthenListener extends Serializable {
        final long serialVersionUID = 797347439398169561L;

        void onFinished(boolean succ, String st);
    }

    // Returns null if no user is logged in or the ST request failed (except for USS-0195).
    public static String getStData(Context ctx, String rid, boolean isFromActivity){
        // This overload is synchronous, so the service call runs on the caller's thread.
        AnalyticsTracker.getInstance().setUserId(getUserId(ctx));
        Log.i("111", "OldPsAL--UID::" + getUserId(ctx));

        String username = getUserName(ctx);
        if(username == null) {
            return null;}
        String st;
        // isFromActivity selects LenovoIDSdkInnerService.newStData over getStData. The two results
        // are checked the same way afterwards.
        if(!isFromActivity)
        {
            st = LenovoIDSdkInnerService.getStData(ctx,rid,username);
        }
        else
        {
            st = LenovoIDSdkInnerService.newStData(ctx,rid,username);
        }
        // A result starting with "USS" is an error. Everything from the sixth character on becomes
        // the code, so "USS-0195" gives "195". That one code is still returned to the caller, and
        // every other error returns null.
        if(st.substring(0, 3).equalsIgnoreCase("USS")){
            AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
            mErrorCode = st.substring(5);
            setErrorString(ctx);
            if(st.equalsIgnoreCase("USS-0195"))
                return st;
            return null;
        }
        // On success the error code is reset to "" before the ticket is returned.
        AnalyticsDataHelper.reviewNewTokenFormAPK(ctx, st, rid);
        mErrorCode = "";
        setErrorString(ctx);
        return st;
    }

    /**
     * Shorthand for the asynchronous variant with flag false and no options bundle.
     */
    public static void getStData(
            final Context context,
            final String rid, final OnAuthenListener callback) {
        getStData(context, rid, callback, false);
    }

    /**
     * Forwards with a null bundle, which showLoginRegisterDialog replaces with an empty one.
     */
    public static void getStData(
            final Context context,
            final String rid, final OnAuthenListener callback, boolean flag) {
        getStData(context, rid, callback, flag, null);
    }

    /**
     * Returns at once. With an account cached, the callback fires from a new worker thread, not
     * the calling thread; with no account, the login flow takes over and decides when the callback
     * runs.
     */
    public static void getStData(
            final Context context,
            final String rid, final OnAuthenListener callback, boolean flag, final Bundle bundle) {
        AnalyticsTracker.getInstance().setUserId(getUserId(context));
        final Context fcontext = context;
        final String frid = rid;
        final OnAuthenListener fcallback = callback;
        final String username = getUserName(fcontext);
        if (username == null) {
            Log.d("yisongokb", "username == null");
            showLoginRegisterDialog(context, rid, callback, bundle);
        } else {
            // The error code is set before the callback is invoked, so getLastError read inside
            // onFinished reflects this request.
            new Thread() {
                public void run() {
                    Log.d("yisongokb", "username != null");
                    String st = LenovoIDSdkInnerService.getStData(fcontext, frid, username);
                    // A result starting with "USS" reports failure with the raw error string as
                    // st.
                    if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                        mErrorCode = st.substring(5);
                        setErrorString(fcontext);
                        fcallback.onFinished(false, st);
                    } else {
                        mErrorCode = "";
                        setErrorString(fcontext);
                        fcallback.onFinished(true, st);
                    }
                }
            }.start();
        }
    }

    /**
     * Set from "auto_onekey_login_no_ui_sso". When one-key login is refused, true makes the
     * refusal go to the callback instead of on to the interactive login.
     */
    static boolean isNoUi = false;
    /**
     * The service call runs in doInBackground, and onPostExecute handles the result on the UI
     * thread. A non-"USS" result is an account name, and the callback then gets that account's
     * cached "authtoken" column for accountType rather than the name.
     */
    public static void addAccountByToken(final Context context, final String accountType, final String authToken, final OnAuthenListener onAuthenListener) {
        Log.d("RK_PUSHSDK", "HHHHHHHHHHHHHHH addAccountByToken");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return LenovoIDSdkInnerService.addAccountByToken(context, accountType, authToken);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result.substring(0, 3).equalsIgnoreCase("USS")) {
                    onAuthenListener.onFinished(false, result);
                } else {
                    Bundle bd = new Bundle();
                    bd.putString("authAccount", result);
                    onAuthenListener.onFinished(true, LenovoIDSdkInnerDataCatche.getAuthTokenByColumName(context, result, accountType, "authtoken"));
                }
            }
        }.execute();
    }

    /**
     * Choice order: one-key login if it is requested and allowed; otherwise UserAuthen when
     * PsCheckEnvUtil.isICSApkInstalled is true; otherwise PsLoginActivity. Several refusal cases
     * report through the callback and return early.
     */
    private static void showLoginRegisterDialog(final Context context, final String rid, final OnAuthenListener callback, Bundle bundle) {
        final String realm = rid;
        AnalyticsTracker.getInstance().setUserId(getUserId(context));
        Log.d("yisongokb", "showLoginRegisterDialog");
        final Intent intent;
        // A missing bundle is replaced so that the getBoolean and putString calls below always
        // have a target.
        if (bundle == null) {
            bundle = new Bundle();
        }
        boolean isAutoOneKeyLoginEnabled = bundle.getBoolean("auto_onekey_login", false);
        if (isAutoOneKeyLoginEnabled) {
            isNoUi = bundle.getBoolean("auto_onekey_login_no_ui_sso", false);
            int dayTimes = getOnkeyLoginTimes(context);
            Log.d("test", "HHHHHHHHHHHHHHH times is " + dayTimes);
            // One-key login needs fewer than 10 attempts in the current day-keyed counter and an
            // allowlisted signing key. For example, a count of 9 passes, the attempt raises it to
            // 10, and the next call is refused.
            if ((dayTimes < 10) && hasPermission(context)) {
                isHandleErrorBySelf = bundle.getBoolean("auto_onekey_login_handle_by_self", false);
                // With no ready SIM or with airplane mode on, only the handle-by-self option
                // reports sim_error. Otherwise the code falls through to the interactive login
                // below.
                if (!PsLoginActivity.isSimReady(context) || PsLoginActivity.isAirplaneModeOn(context)) {
                    if (isHandleErrorBySelf) {
                        callback.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "sim_error")));
                        return;
                    }
                } else {
                    long timeOut = bundle.getLong("auto_onekey_login_time_out");
                    // A missing or non-positive "auto_onekey_login_time_out" becomes 90 seconds;
                    // getLong returns 0 for an absent key.
                    startPreOneKeyLoginProgress(context, rid, timeOut > 0 ? timeOut : 90, callback);
                    return;
                }
            } else {
                // Refusals caused by the day limit or the signing key are reported to the callback
                // only when isNoUi is set. The limit message is chosen when dayTimes is 10 or
                // more.
                if (isNoUi) {
                    if (dayTimes >= 10) {
                        callback.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_times_more_than_limit")));
                    } else {
                        callback.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_application_no_permissions")));
                    }
                    return;
                }
            }
        }
        // The bundle passed on to UserAuthen has "auto_onekey_login" cleared.
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
            T.log(TAG, "sdk onekey background login fail, open apk login activity");
            bundle.putBoolean("auto_onekey_login", false);
            UserAuthen.getStData(context, rid, new UserAuthen.OnAuthenListener() {

                @Override
                public void onFinished(boolean succ, String st) {
                    // A ticket tags analytics with the user id that UserAuthen derives from it,
                    // and a null ticket records a failure event. The caller's callback is called
                    // in both cases.
                    if (st != null) {
                        Log.i("LenovoID:", "in st method========================" + UserAuthen.getUserId(context, st, realm));
                        AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(context, st, realm));
                        Log.i("LenovoID:", "getStDataByRid_flag:" + UserAuthen.getUserId(context, st, realm));
                        AnalyticsDataHelper.reviewNewTokenFormAPK(context, st, realm);
                    } else {
                        AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
                        Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
                    }

                    callback.onFinished(succ, st);
                }

                // Only the two-argument callback is used on this path.
                @Override
                public void onFinished(boolean succ, String username, String st) {
                }
            }, false, bundle);

        } else {
            // The listener reaches PsLoginActivity through a static setter, not through the
            // intent. FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity.
            PsLoginActivity.setCallback(callback);
            intent = new Intent(context, PsLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bundle.putString("rid", rid);
            bundle.putString("source", PsDeviceInfo.getSource(context));
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }

    /**
     * Written by the polling thread and read by SmsReceiver when it resends. It is cleared to null
     * after a successful registration reply.
     */
    private static ToolUtil.OneKeyInfo oneKeyInfo = null;
    /**
     * Comma-delimited allowlist of 16-character fingerprints, filled by the static initializer and
     * searched by hasPermission.
     */
    private static StringBuffer sbSign = new StringBuffer();
    /**
     * Set by MyHandler when MSG_TIMEOUT fires, and checked at the top of each polling step so the
     * loop stops.
     */
    private static boolean isTimeout = false;
    /**
     * Taken from the fourth field of the registration reply. startOneKeyLoginProcess reads it to
     * decide whether to cache the generated password.
     */
    private static boolean isPasswordSet = false;

    /**
     * Message codes that MyHandler understands. MSG_TIMEOUT is also removed by code when a result
     * arrives first.
     */
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_STARTLOGIN = 2;
    private static final int MSG_LOGIN_ERROR = 3;

    /**
     * From "auto_onekey_login_handle_by_self". When true, timeouts and errors finish the caller's
     * listener directly instead of opening a fallback login.
     */
    private static boolean isHandleErrorBySelf = false;


    /**
     * Counts the attempt, then on a worker thread fetches the one-key data, sends the registration
     * SMS, schedules a timeout and polls the server. Every outcome reaches MyHandler as a message.
     */
    private static void startPreOneKeyLoginProgress(final Context context, final String rid, long timeOut, final OnAuthenListener callback) {
        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey", rid, -1, new ParamMap());
        // MyHandler uses Handler's no-argument constructor, so it binds to the calling thread's
        // Looper. That thread must therefore have one.
        final MyHandler myHandler = new MyHandler(context);
        int times = getOnkeyLoginTimes(context);
        // The counter is raised before any work starts, so failed attempts count toward the daily
        // limit too; for example, 3 is stored as 4.
        Settings.System.putInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), ++times);
        new Thread() {
            @Override
            public void run() {

                try {
                    oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(context
                            .getApplicationContext());
                    // Continues only when the server returned a non-empty SMS body and at least
                    // one target number. Otherwise its error message is reported.
                    if (!oneKeyInfo.getSendBody().equals("")
                            && oneKeyInfo.getNumberSendList().size() > 0) {
                        // The receiver is registered before sending so it can catch the
                        // send-result broadcast.
                        registSMSReceiver(context);
                        ToolUtil.sendMessage(context,
                                oneKeyInfo.getSendBody(), oneKeyInfo
                                        .getNumberSendList());
                        Message msg = new Message();
                        msg.obj = callback;
                        msg.what = MSG_TIMEOUT;
                        Bundle bd = new Bundle();
                        bd.putString("rid", rid);
                        msg.setData(bd);
                        // The delay is in milliseconds, so the default of 90 seconds schedules the
                        // timeout after 90000 ms. The message carries the callback and rid for the
                        // fallback.
                        myHandler.sendMessageDelayed(msg, 1000 * timeOut);

                        isTimeout = false;
                        // Poll the server once a second until a result arrives or the timeout fires
                        while (true) {
                            if (!isTimeout) {
                                sleep(1000);
                                // The query text comes from ToolUtil's own static oneKeyInfo, not
                                // from the local field assigned above.
                                String registerState = ToolUtil
                                        .getOneKeyRegisterResultNew(
                                                context.getApplicationContext(),
                                                ToolUtil.oneKeyInfo
                                                        .getQueryMessage());
                                // Replies starting with "USS-0" are errors, except "USS-0-1",
                                // which just means keep polling.
                                if (registerState.startsWith("USS-0")) {
                                    Log
                                            .i(TAG,
                                                    "Uss Exception : "
                                                            + registerState);
                                    if ("USS-0-1".equals(registerState)) {
                                        continue;
                                    }
                                    ParamMap params = new ParamMap();
                                    AnalyticsTracker.getInstance().trackEvent(
                                            "lenovoid_login",
                                            "clk_login_auto_onekey_r_f", null, -1, params);
                                    AnalyticsTracker.getInstance().trackEvent(
                                            "lenovoid_clk_login_auto_onekey_r_f",
                                            "error_ " + registerState, null, -1, params);
                                    sendErrorMsg(myHandler, callback, rid, registerState);
                                    break;
                                }
                                // A normal reply is colon-separated: field 0 is the user name,
                                // field 2 the status and field 3 the password-set flag. For
                                // example, "name:x:1:0" means status 1, user "name" and no
                                // password set. A non-numeric status throws and ends in the catch
                                // below.
                                String[] temp = registerState.split(":");
                                int returnValue = Integer.valueOf(temp[2]);
                                switch (returnValue) {
                                    // The break in this case only leaves the switch. The loop is
                                    // then left at the common exit below, after the timeout is
                                    // cancelled.
                                    case -2:
                                        Log.d(TAG, "register progress at server failed");
                                        sendErrorMsg(myHandler, callback, rid, registerState);
                                        break;
                                    // Status -1 means the registration is still pending, so the
                                    // loop polls again after the next one-second sleep.
                                    case -1:
                                        Log.d(TAG, "retry 1s later");
                                        continue;
                                    case 0:
                                    case 1:
                                    case 2:
                                        Message msg1 = myHandler
                                                .obtainMessage();
                                        Bundle b = new Bundle();
                                        b.putCharSequence("username",
                                                registerState.split(":")[0]);
                                        b.putCharSequence("password",
                                                oneKeyInfo
                                                        .getPassword());
                                        // A fourth field of "0" means the server reports no
                                        // password set for the account.
                                        if (registerState.split(":")[3] != null
                                                && registerState.split(":")[3].equalsIgnoreCase("0")) {
                                            b
                                                    .putCharSequence(
                                                            "isPasswordSet",
                                                            "false");
                                            isPasswordSet = false;
                                        } else {
                                            b
                                                    .putCharSequence(
                                                            "isPasswordSet",
                                                            "true");
                                            isPasswordSet = true;
                                        }
                                        b.putString("rid", rid);
                                        msg1.setData(b);
                                        msg1.obj = callback;
                                        msg1.what = MSG_STARTLOGIN;
                                        myHandler.sendMessage(msg1);
                                        // Cleared only after the login request has been posted.
                                        oneKeyInfo = null;
                                        break;
                                }
                                // Reached after a -2 or a success. The pending timeout is
                                // cancelled so it cannot also start a fallback login.
                                myHandler.removeMessages(MSG_TIMEOUT);
                                Log.d(TAG, "getOneKeyRegisterResult="
                                        + registerState);
                                break;
                            } else {
                                break;
                            }
                        }
                    } else {
                        // The server did not supply a usable SMS body or numbers, so its error
                        // text is sent on.
                        String errorMessage = oneKeyInfo.getErrorMessage();
                        Log.d(TAG, "One Key Login: get key value from server error!--" + errorMessage);
                        ParamMap params = new ParamMap();
                        AnalyticsDataHelper.trackEvent("lenovoid_login",
                                "clk_login_auto_onekey_r_f", null, -1, params);
                        AnalyticsDataHelper
                                .trackEvent("lenovoid_clk_login_auto_onekey_r_f",
                                        "error_ errorMsg ", null, -1, params);
                        sendErrorMsg(myHandler, callback, rid, errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendErrorMsg(myHandler, callback, rid, null);
                }
            }
        }.start();
    }

    /**
     * Listens for the "SMS_SEND_ACTIOIN" action string as spelled here. The receiver is kept in
     * the static field so it can be unregistered later.
     */
    private static void registSMSReceiver(Context context) {
        receiver = new SmsReceiver(context);
        IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Unregisters using the stored receiver. The field itself is not reset.
     */
    private static void unRegistSMSReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private static SmsReceiver receiver;

    /**
     * Handles the first send-result broadcast for the registration SMS, then unregisters itself.
     */
    private static class SmsReceiver extends BroadcastReceiver {
        /**
         * The context the receiver was registered with, so unregistering goes through the same
         * one.
         */
        private Context mContext = null;

        public SmsReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || intent == null) {
                return;
            }
            int retCode = getResultCode();
            Log.d(TAG, "send msg to SmsService retCode == " + retCode);
            if ("SMS_SEND_ACTIOIN".equals(intent.getAction())) {
                // A result code of -1 is Activity.RESULT_OK. Any other code triggers a second send
                // attempt through ToolUtil.sendMSimSms using the shared oneKeyInfo.
                if (retCode != -1) {
                    Log.d(TAG, "send msg to SmsService failed(error is !" + retCode + ")");
                    ToolUtil.sendMSimSms(mContext, oneKeyInfo);
                } else {
                    Log.d(TAG, "send msg to SmsService success!");
                }
                // Exceptions from unregistering are swallowed so a failure there does not escape
                // onReceive.
                try {
                    unRegistSMSReceiver(mContext);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on the Looper of the thread that created it. Each message carries the caller's
     * OnAuthenListener in obj and rid in its data bundle.
     */
    private static class MyHandler extends Handler {
        private Context context = null;

        public MyHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_auto_onekey_query_sms_timeout", null, 0, new ParamMap());
                    // Setting this makes the polling loop exit on its next pass instead of waiting
                    // for a server result.
                    isTimeout = true;
                    final OnAuthenListener callback = (OnAuthenListener) msg.obj;
                    Log.d(TAG, "HHHHHHHHHH login timeout");
                    Bundle b = msg.getData();
                    if (isHandleErrorBySelf) {
                        finishLogin(callback, false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "register_time_out")));
                    } else {
                        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
                            final OnAuthenListener callbackListener = callback;
                            final String realm = b.getString("rid");
                            T.log(TAG, "sdk onekey background login fail, open apk login activity case timeout!");
                            UserAuthen.getStData(context, realm, new UserAuthen.OnAuthenListener() {

                                @Override
                                public void onFinished(boolean succ, String st) {
                                    if (st != null) {
                                        Log.i("LenovoID:", "in st method========================" + UserAuthen.getUserId(MyHandler.this.context, st, realm));
                                        AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(MyHandler.this.context, st, realm));
                                        Log.i("LenovoID:", "getStDataByRid_flag:" + UserAuthen.getUserId(MyHandler.this.context, st, realm));
                                        AnalyticsDataHelper.reviewNewTokenFormAPK(MyHandler.this.context, st, realm);
                                    } else {
                                        AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
                                        Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
                                    }

                                    callbackListener.onFinished(succ, st);
                                }

                                @Override
                                public void onFinished(boolean succ, String username, String st) {
                                }
                            }, false, b);
                        } else {
                            PsLoginActivity.setCallback(callback);
                            final Intent intent = new Intent(context, PsLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Marks the bundle so PsLoginActivity receives "autonLoginTimeout" set
                            // to true.
                            b.putBoolean("autonLoginTimeout", true);
                            b.putString("source", PsDeviceInfo.getSource(context));
                            intent.putExtras(b);
                            context.startActivity(intent);
                        }
                    }
                    break;
                case MSG_STARTLOGIN:
                    Bundle bd = msg.getData();
                    String username = bd.getString("username");
                    String password = bd.getString("password");
                    String rid = bd.getString("rid");
                    OnAuthenListener cback = (OnAuthenListener) msg.obj;
                    // The registered user name is stored in Settings.System under
                    // "lenovo_phone_number_tag" before the login request starts.
                    Settings.System.putString(context.getContentResolver(), "lenovo_phone_number_tag", username);
                    startOneKeyLoginProcess(context, rid, username, password, cback);
                    break;
                case MSG_LOGIN_ERROR:
                    OnAuthenListener back = (OnAuthenListener) msg.obj;
                    Bundle bundle = msg.getData();
                    String errorMessage = bundle.getString("error");
                    // Only a "USS" message updates the error state. A null or other message leaves
                    // the previous code and text, and the handle-by-self branch below then reports
                    // that older text.
                    if (errorMessage != null && errorMessage.substring(0, 3).equalsIgnoreCase("USS")) {
                        mErrorCode = errorMessage.substring(5);
                        setErrorString(context);
                    }
                    if (isHandleErrorBySelf) {
                        finishLogin(back, false, getLastErrorString());
                    } else {
                        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
                            final OnAuthenListener callbackListener = back;
                            final String realm = bundle.getString("rid");
                            T.log(TAG, "sdk onekey background login fail, open apk login activity case login_error!");
                            UserAuthen.getStData(context, realm, new UserAuthen.OnAuthenListener() {

                                @Override
                                public void onFinished(boolean succ, String st) {
                                    if (st != null) {
                                        Log.i("LenovoID:", "in st method========================" + UserAuthen.getUserId(MyHandler.this.context, st, realm));
                                        AnalyticsTracker.getInstance().setUserId(UserAuthen.getUserId(MyHandler.this.context, st, realm));
                                        Log.i("LenovoID:", "getStDataByRid_flag:" + UserAuthen.getUserId(MyHandler.this.context, st, realm));
                                        AnalyticsDataHelper.reviewNewTokenFormAPK(MyHandler.this.context, st, realm);
                                    } else {
                                        AnalyticsDataHelper.trackEvent("lenovoid_getst", "get_userid_f", null, 0, new ParamMap());
                                        Log.i("LenovoID:", "PsAuthenServiceL----->st==null_RF");
                                    }

                                    callbackListener.onFinished(succ, st);
                                }

                                @Override
                                public void onFinished(boolean succ, String username, String st) {
                                }
                            }, false, bundle);
                        } else {
                            PsLoginActivity.setCallback(back);
                            final Intent intent = new Intent(context, PsLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            bundle.putString("source", PsDeviceInfo.getSource(context));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                    break;
            }
            // Passes every message on to Handler's default handling after the switch.
            super.handleMessage(msg);
        }
    }

    /**
     * Logs in on a worker thread. Failures go back as MSG_LOGIN_ERROR on a new handler bound to
     * the calling thread. On success it stores the user data, and only when rid is non-null does
     * it request a ticket and finish the listener.
     */
    private static void startOneKeyLoginProcess(final Context context, final String rid, final String username, final String password, final OnAuthenListener callback) {
        final MyHandler myHandler = new MyHandler(context);
        new Thread() {
            @Override
            public void run() {
                LoginResultInfo loginResultInfo = LenovoIDSdkInnerService.loginUser(context, username, password, true, true, rid);
                String errorMessage = loginResultInfo.getResultData();
                if (errorMessage != null && errorMessage.substring(0, 3).equalsIgnoreCase("USS")) {
                    ParamMap params = new ParamMap();
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_auto_onekey_r_f", username, -1, params);
                    AnalyticsDataHelper
                            .trackEvent("lenovoid_clk_login_auto_onekey_r_f",
                                    "error_" + errorMessage, username, -1, params);
                    sendErrorMsg(myHandler, callback, rid, errorMessage);
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_auto_onekey_r_s", username, 1, new ParamMap());
                    // When the server reported no password, the generated one-key password is
                    // cached as "onkey" user data for this user name.
                    if (!isPasswordSet) {
                        // Store the credentials used for the one-key login, not those from loginResultInfo.
                        LenovoIDSdkInnerDataCatche.setUserData(context, "onkey", password, username);
                    }
                    LenovoIDSdkInnerDataCatche.setCommenData(context, "UserName", username);

                    if (rid != null) {
                        // The ticket is requested for the user name from the login result, not the
                        // name from the SMS reply.
                        String st = LenovoIDSdkInnerService.getStData(context,
                                rid, loginResultInfo.getUsername());
                        // "USS-0195" is passed to the listener as a success, the same way the
                        // synchronous getStData returns it.
                        if (st.equalsIgnoreCase("USS-0195")) {
                            finishLogin(callback, true, st);
                        } else {
                            if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                                sendErrorMsg(myHandler, callback, rid, st);
                            } else {
                                finishLogin(callback, true, st);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Packs the error text and rid into a MSG_LOGIN_ERROR message. Any pending timeout on this
     * handler is removed first so the two paths do not both run.
     */
    private static void sendErrorMsg(Handler myHandler,
                                     OnAuthenListener callback, String rid, String errorMessage) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("error", errorMessage);
        bundle.putString("rid", rid);
        msg.setData(bundle);
        msg.obj = callback;
        msg.what = MSG_LOGIN_ERROR;
        myHandler.removeMessages(MSG_TIMEOUT);
        myHandler.sendMessage(msg);
    }

    /**
     * A null listener is ignored, and exceptions thrown from onFinished are caught and only
     * logged.
     */
    private static void finishLogin(OnAuthenListener callback, boolean succ, String st) {
        Log.d("test", "HHHHHHHHHHHH finishLogin mCallback = " + callback);
        try {
            if (callback != null) {
                callback.onFinished(succ, st);
                callback = null;
            }
        } catch (Exception e) {
            Log.d("test", "HHHHHHHHHHHH finishLogin e = " + e.getMessage());
        }

    }

    /**
     * Today's attempt count is kept in Settings.System under a key from ToolUtil, and it reads 0
     * when the key is absent.
     */
    private static int getOnkeyLoginTimes(Context context) {
        return Settings.System.getInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), 0);
    }

    /**
     * Checks whether the app's first signing key is in the allowed list.
     */
    private static boolean hasPermission(Context context) {
        // Fingerprints the first signing certificate of the calling package. Any failure while
        // reading it refuses permission.
        String key = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_SIGNATURES);
            key = getPublicKey(pi.signatures[0].toByteArray());
        } catch (Exception e) {
            return false;
        }
        // The key is searched with a comma on each side so it matches only a whole entry. For
        // example, a key k is found only as ",k,". A null key becomes ",null,", which the list
        // does not contain.
        if (sbSign.indexOf("," + key + ",") >= 0)
            return true;
        else
            return false;
    }

    /**
     * Parses the certificate as X.509, cuts the modulus text out of the public key's toString form
     * and returns the shortened MD5 of that text. It returns null if parsing fails.
     */
    private static String getPublicKey(byte[] keyArray) {
        try {

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(keyArray));

            String publickey = cert.getPublicKey().toString();
            // Two toString layouts are handled: "modulus: " ending at a newline, and "modulus="
            // ending at a comma. If neither is found, the whole string is hashed.
            int index = publickey.indexOf("modulus: ");
            if (index > 0) {
                // The 9 skips the length of "modulus: ", and the 8 in the other branch skips
                // "modulus=".
                publickey = publickey.substring(index + 9, publickey.indexOf("\n", publickey.indexOf("modulus:")));
            } else if ((index = publickey.indexOf("modulus=")) > 0) {
                int end = publickey.indexOf(",", publickey.indexOf("modulus="));
                Log.d("test", "getPublicKey publickey end ==== " + end);
                publickey = publickey.substring(index + 8, publickey.indexOf(",", end));
            }

            publickey = MD5(publickey);
            return publickey;
        } catch (CertificateException e) {
            Log.d("Upgrade", e.getMessage());

        }
        return null;
    }

    /**
     * Hex-encodes the MD5 of the text in the platform default charset and keeps characters 8 to
     * 23. For example, the 32-character hex "0123456789abcdef0123456789abcdef" gives
     * "89abcdef01234567". It returns null if no MD5 provider exists.
     */
    private static String MD5(String sourse) {

        MessageDigest tmp = null;
        try {
            tmp = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.d("Upgrade", e.getMessage());
        }
        if (tmp == null)
            return null;
        tmp.update(sourse.getBytes());
        byte[] encodedPassword = tmp.digest();

        StringBuilder buf = new StringBuilder();
        for (int offset = 0; offset < encodedPassword.length; offset++) {
            // Masking turns the signed byte into 0..255. Values below 0x10 get a leading zero so
            // every byte takes two digits, for example 0x0a becomes "0a".
            int i = encodedPassword[offset] & 0xff;
            if (i < 0x10)
                buf.append("0");
            buf.append(Long.toString(i, 16));
        }
        sourse = buf.toString();
        // The 16 characters kept match the length of every allowlist entry.
        sourse = sourse.substring(8, 24);
        return sourse;
    }

    static {
        // The leading comma, together with each entry's trailing comma, lets every entry, the
        // first included, be matched as ",entry,".
        sbSign.append(",");

        sbSign.append("b4ff3646c0993ca9,");
        sbSign.append("e4f148e188d80813,");

        sbSign.append("e1d5ad8632c59795,");
        sbSign.append("5b4ffe7e09263c1b,");
        sbSign.append("451a38f5aaa9849d,");
        sbSign.append("27c691d026db1115,");
        sbSign.append("f262f444404ea056,");

        sbSign.append("15b9a5bd4cf140de,");
        sbSign.append("85a100f00ba73577,");
        sbSign.append("e4896c7347b5ba53,");
        sbSign.append("ebc7d883a5f3b396,");
        sbSign.append("f8ea99ebb3b3602f,");
        sbSign.append("29ccd8ca635b052f,");
    }

}
