/*
 * Acts as the process-wide entry point of the account SDK through a lazily created singleton.
 * Status, user name, user id and service-ticket requests go to SsoHelper or to
 * NormalSingleUserAuth, depending on ConfigManager.isCanSSO(). init sets up ConfigManager, the
 * float window controller and a logout broadcast receiver, and clean tears these down and drops
 * the singleton. The class also starts the login, account and real-name activities, passing each
 * its callback through a static setter first. It keeps a per-user count of recent login failures
 * in SharedPreferences.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.RegistRealAuthActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

public class UserAuthManager {
    private static final String TAG = UserAuthManager.class.getSimpleName();
    private static UserAuthManager instance = null;


    private UserAuthManager() {
    }

    /**
     * Locks the class, which is the same lock clean takes to null the field, so creation and reset
     * do not interleave; the first call after clean builds a fresh instance.
     */
    public static synchronized UserAuthManager getInstance() {
        if (null == instance) {
            instance = new UserAuthManager();
        }
        return instance;
    }

    /**
     * Drops the singleton first. Then, under the instance lock, it clears the init flag and
     * unregisters the receiver from the application context that init registered it on. The field
     * is nulled so that a second clean does not unregister again.
     */
    public void clean(Context context) {
        synchronized (UserAuthManager.class) {
            instance = null;
        }

        synchronized (this) {
            init = false;
            if (null != logoutReceiver) {
                context.getApplicationContext().unregisterReceiver(logoutReceiver);
                logoutReceiver = null;
            }
        }
        ConfigManager.getInstance().clean();
    }

    private void gameCenterDataCollectActivate(Context context) {
    }

    /**
     * Guards init against running twice on one instance; clean resets it.
     */
    private volatile boolean init = false;
    private OnInitFinishListener initFinishListener;
    private LogoutReceiver logoutReceiver = null;
    private OnLogoutFinishListener logoutListener;

    /**
     * The analytics calls run on every call, but the rest runs only once per instance: repeat
     * calls return before the listener is stored or invoked. The finish listener is called
     * synchronously, before init returns.
     */
    public synchronized void init(Context context, String packageName, OnInitFinishListener listener) {
        EventTracker.init(context);
        EventTracker.trackEvent2("lenovoid_login", "init");
        LogUtil.d(TAG, "lenovoid init");
        if (init) {
            return;
        }
        init = true;
        initFinishListener = listener;
        Context context1 = context.getApplicationContext();
        ConfigManager.getInstance().init(context);

        FloatWindowController.getInstance().init(context, packageName);

        // Registered on the application context rather than the passed one, to match the context
        // clean unregisters from.
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.LENOVOUSER_STATUS");
        context1.registerReceiver(logoutReceiver, intentFilter);

        if (null != initFinishListener) {
            initFinishListener.onInitFinish();
        }
        gameCenterDataCollectActivate(context);
    }

    public boolean isApkLogged() {
        return ConfigManager.getInstance().isApkLogged();
    }

    public LOGIN_STATUS getStatus(Context context) {
        LogUtil.d(TAG, "getStatus");
        // Without SSO, NormalSingleUserAuth reports 2 exactly when a non-empty user name is
        // remembered, and 2 maps to ONLINE.
        if (ConfigManager.getInstance().isCanSSO()) {
            return (2 == SsoHelper.getStatus(context)) ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
        } else {
            return (2 == NormalSingleUserAuth.getStatus(context)) ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
        }
    }

    public String getUserName(Context context) {
        LogUtil.d(TAG, "getUserName");
        if (ConfigManager.getInstance().isCanSSO()) {
            return SsoHelper.getUserName(context);
        } else {
            return NormalSingleUserAuth.getUserName(context);
        }
    }

    /**
     * On the non-SSO path the username and password arguments are ignored. The id is read for the
     * remembered user, or the code USS-0x0202 is returned when no user is remembered.
     */
    public String getUserId(Context applicationContext, String username, String password) {
        if (ConfigManager.getInstance().isCanSSO()) {
            return SsoHelper.getUserId(applicationContext, username, password);
        } else {
            return NormalSingleUserAuth.getUserId(applicationContext);
        }
    }

    /**
     * Returns a ticket only when one is fetched synchronously: on the SSO path, whatever SsoHelper
     * returns; on the non-SSO path, only when callback is null. With a callback on the non-SSO
     * path, the result arrives through the callback from a background task or the login screen,
     * and this method returns null. A null bundle becomes an empty one.
     */
    public String getStData(Context context, String realm, boolean forceFetchCache, OnAuthenListener callback, Bundle requirementsBundle) {

        if (NetworkUtil.hasNetwork(context)) {
            EventTracker.trackEvent2("lenovoid_getst", "get_st");
        } else {
            EventTracker.trackEvent2("lenovoid_getst", "get_st_net_error");
        }
        String st = null;
        if (requirementsBundle == null) {
            requirementsBundle = new Bundle();
        }
        if (ConfigManager.getInstance().isCanSSO()) {
            st = SsoHelper.getStData(context, realm, forceFetchCache, callback, requirementsBundle);
        } else {
            if (callback == null) {
                st = NormalSingleUserAuth.getStData(context, realm, forceFetchCache);
            } else {
                NormalSingleUserAuth.getStData(context, realm, callback, forceFetchCache);
                LogUtil.d(TAG, "getStData 5 param");
            }
        }
        return st;
    }

    /**
     * get ticket granting ticket
     *
     * @param context Android Context
     * @return String of tgt if found.<br>
     * null if not found.
     */
    public String getTgtData(Context context) {
        LogUtil.d(TAG, "getTgtData");
        return NormalSingleUserAuth.getTgtData(context);
    }

    /**
     * Starts the login activity in mode 5 for the SSO user name. The callback goes through the
     * activity's static setter before startActivity, because the intent carries only the realm,
     * user name and force flag.
     */
    private void getStDataFromApk(Context context, String realm, boolean forceFetchCache, OnAuthenListener callback, Bundle requirementsBundle) {
        LogUtil.d(TAG, "getStDataFromApk");
        StartLoginingGameActivity.setCallback(callback);
        Intent intent = new Intent(context, StartLoginingGameActivity.class);
        intent.putExtra("rid", realm);
        String name = SsoHelper.getUserName(context);
        intent.putExtra("username", name);
        intent.putExtra("forcefetch", forceFetchCache);
        Bundle bundle = new Bundle();
        bundle.putInt("startgametype", 5);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The login
     * path receives the callback wrapped in a QuickLoginListener, while FloatWindowController gets
     * the unwrapped callback. Without SSO, getStDataEx opens the game login activity in mode 4
     * when a user is remembered that did not come from the apk, and otherwise opens the login
     * screen.
     */
    public void getStDataByQuickLogin(Context context, String realm, boolean forceFetchCache, OnAuthenListener callback, Bundle requirementsBundle) {
        LogUtil.d(TAG, "getStDataByQuickLogin");

        FloatWindowController.setAuthenListener(callback);
        Activity activity = (Activity) context;
        if (NetworkUtil.hasNetwork((Activity) activity)) {
            EventTracker.trackEvent2("lenovoid_getst", "get_st");
        } else {
            EventTracker.trackEvent2("lenovoid_getst", "get_st_net_error");
        }
        QuickLoginListener quickLoginListener = new QuickLoginListener(this, activity, realm, callback);
        if (requirementsBundle == null) {
            requirementsBundle = new Bundle();
        }
        if (ConfigManager.getInstance().isCanSSO()) {
            EventTracker.trackEvent2("lenovoid_getst", "get_st_from_apk");
            getStDataFromApk(context, realm, forceFetchCache, quickLoginListener, requirementsBundle);
        } else {
            EventTracker.trackEvent2("lenovoid_getst", "get_st_from_sdk");
            NormalSingleUserAuth.getStDataEx(context,realm,quickLoginListener,forceFetchCache,null);
        }
        LogUtil.i(TAG, "quick end");
    }

    /**
     * Get the message of the last error when failed to acquire ST.
     *
     * @param context
     * @return the last error message of get st
     */
    public String getLastErrorString(Context context) {
        // Reads ErrorManager, which NormalSingleUserAuth.getStData updates after each ticket
        // fetch; the context argument is not used.
        return ErrorManager.getInstance().getErrorMessage();
    }

    /**
     * Get the code of the last error when failed to acquire ST.
     *
     * @param context
     * @return the last error code of get st
     */
    public String getLastError(Context context) {
        return ErrorManager.getInstance().getErrorCode();
    }

    public void showAccountPage(Context context, String realm, OnAuthenListener callback) {
        LogUtil.d(TAG, "showAccountPage");
        // This cast sits outside the try block, so a non-Activity context throws to the caller.
        Activity activity = (Activity) context;
        AccountPageListener accountPageListener = new AccountPageListener(this, activity, realm, callback);
        PackageManager pm = context.getPackageManager();
        String info = null;
        // The calling app's display label is sent as CallPackageName. If the package lookup fails,
        // the extra is null and the page still opens.
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            info = pkgInfo.applicationInfo.loadLabel(pm).toString();
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }

        try {
            // A null callback leaves the activity's previously set static callback in place rather
            // than clearing it.
            if (null != callback) {
                PsLoginCommonActivity.setCallback(accountPageListener);
            }
            Intent intent = new Intent(context, PsLoginCommonActivity.class);
            intent.putExtra("rid", realm);
            String name = NormalSingleUserAuth.getUserName(activity);
            intent.putExtra("username", name);
            // REORDER_TO_FRONT brings an existing instance of the activity to the top instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CallPackageName", info);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLogoutFinishListener(OnLogoutFinishListener listener) {
        logoutListener = listener;
    }

    public void onLogout() {
        if (null != logoutListener) {
            logoutListener.onLogoutFinish();
        }
    }

    void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    void showConfirm(Context context) {
    }

    /**
     * Records one failed login for the user and keeps failTime equal to the number of failures
     * within ten minutes (600000 ms) of the newest, up to five. It loads the stored state,
     * increments the count, writes the current time into that count's slot, and shifts out any
     * older slots ten or more minutes behind it before saving. Example: failures at 0, 3 and 12
     * minutes give a count of 3; 12−3 = 9 keeps the second slot, but 12−0 = 12 drops the first,
     * leaving a count of 2 with slots at 3 and 12.
     */
    public void addLoginFailTime(Context mContext, String username) {
        Log.i("yyy", "failTime=" + failTime);
        getFromPreference(mContext, username);
        failTime++;
        // A sixth failure is capped at five, and the oldest timestamp is shifted out so the fifth
        // slot can take the new time below.
        if (failTime > 5) {
            failTime = 5;
            return2second();
        }
        if (failTime == 1) {
            startTimeOne = System.currentTimeMillis();
            Log.i("yyy", "" + 1);
            comitPreference(mContext, username);
        } else if (failTime == 2) {
            startTimeTwo = System.currentTimeMillis();
            if (startTimeTwo - startTimeOne >= 600000L) {
                Log.i("yyy", "" + 2);
                failTime = 1;
                return2first();
                comitPreference(mContext, username);
            } else {
                comitPreference(mContext, username);
            }
        } else if (failTime == 3) {
            startTimeThree = System.currentTimeMillis();
            // The gaps are checked from the newest backward. If even the previous slot is ten
            // minutes old, only this failure remains; otherwise the first older slot outside the
            // window sets how many slots are kept.
            if (startTimeThree - startTimeTwo >= 600000L) {
                Log.i("yyy", "" + 3);
                failTime = 1;
                return2three();
                comitPreference(mContext, username);
            } else if (startTimeThree - startTimeOne >= 600000L) {
                Log.i("yyy", "" + 4);
                failTime = 2;
                return2second();
                comitPreference(mContext, username);
            } else {
                comitPreference(mContext, username);
            }
        } else if (failTime == 4) {
            startTimeFour = System.currentTimeMillis();
            if (startTimeFour - startTimeThree >= 600000L) {
                Log.i("yyy", "" + 5);
                failTime = 1;
                // Here the single remaining slot restarts from a fresh clock reading instead of
                // being copied from startTimeFour.
                return2first();
                comitPreference(mContext, username);
            } else if (startTimeFour - startTimeTwo >= 600000L) {
                Log.i("yyy", "" + 6);
                failTime = 2;
                return2three();
                comitPreference(mContext, username);
            } else if (startTimeFour - startTimeOne >= 600000L) {
                Log.i("yyy", "" + 7);
                failTime = 3;
                return2second();
                comitPreference(mContext, username);
            } else {
                comitPreference(mContext, username);
            }
        } else if (failTime == 5) {
            startTimeFive = System.currentTimeMillis();
            if (startTimeFive - startTimeFour >= 600000L) {
                Log.i("yyy", "" + 8);
                failTime = 1;
                return2five();
                comitPreference(mContext, username);
            } else if (startTimeFive - startTimeThree >= 600000L) {
                Log.i("yyy", "" + 9);
                failTime = 2;
                return2four();
                comitPreference(mContext, username);
            } else if (startTimeFive - startTimeTwo >= 600000L) {
                Log.i("yyy", "" + 10);
                failTime = 3;
                return2three();
                comitPreference(mContext, username);
            } else if (startTimeFive - startTimeOne >= 600000L) {
                Log.i("yyy", "" + 11);
                failTime = 4;
                return2second();
                comitPreference(mContext, username);
            } else {
                comitPreference(mContext, username);
            }

        }
    }

    /**
     * Failure times in milliseconds, with the oldest in startTimeOne and zero marking an empty
     * slot; every addLoginFailTime reloads them from preferences.
     */
    private long startTimeOne = 0L;
    private long startTimeTwo = 0L;
    private long startTimeThree = 0L;
    private long startTimeFour = 0L;
    private long startTimeFive = 0L;
    /**
     * Static, so one value is shared across instances and survives clean; getLoginTime reports it
     * as last set by addLoginFailTime.
     */
    private static int failTime = 0;// 登录限制次数

    private void getFromPreference(Context mContext, String username) {
        // Each user name has its own preferences file, so counts for different accounts stay
        // apart.
        SharedPreferences sp = mContext.getSharedPreferences(
                username + "_share_preference_for_notice", Context.MODE_PRIVATE);
        // Keys that have not been stored yet read as zero.
        failTime = sp.getInt("failTime", 0);
        startTimeOne = sp.getLong("startTimeOne", 0L);
        startTimeTwo = sp.getLong("startTimeTwo", 0L);
        startTimeThree = sp.getLong("startTimeThree", 0L);
        startTimeFour = sp.getLong("startTimeFour", 0L);
        startTimeFive = sp.getLong("startTimeFive", 0L);
    }

    /**
     * commit writes synchronously, so the values are stored before addLoginFailTime returns.
     */
    private void comitPreference(Context mContext, String username) {
        SharedPreferences sp = mContext.getSharedPreferences(
                username + "_share_preference_for_notice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("failTime", failTime);
        editor.putLong("startTimeOne", startTimeOne);
        editor.putLong("startTimeTwo", startTimeTwo);
        editor.putLong("startTimeThree", startTimeThree);
        editor.putLong("startTimeFour", startTimeFour);
        editor.putLong("startTimeFive", startTimeFive);
        editor.commit();
    }

    /**
     * Each return2 helper slides the window: the named slot becomes startTimeOne, later slots move
     * down behind it, and the freed slots are zeroed.
     */
    private void return2five() {
        startTimeOne = startTimeFive;
        startTimeTwo = 0L;
        startTimeThree = 0L;
        startTimeFour = 0L;
        startTimeFive = 0L;
    }

    private void return2four() {
        startTimeOne = startTimeFour;
        startTimeTwo = startTimeFive;
        startTimeThree = 0L;
        startTimeFour = 0L;
        startTimeFive = 0L;
    }

    private void return2three() {
        startTimeOne = startTimeThree;
        startTimeTwo = startTimeFour;
        startTimeThree = startTimeFive;
        startTimeFour = 0L;
        startTimeFive = 0L;
    }

    private void return2second() {
        startTimeOne = startTimeTwo;
        startTimeTwo = startTimeThree;
        startTimeThree = startTimeFour;
        startTimeFour = startTimeFive;
        startTimeFive = 0L;
    }

    /**
     * Unlike the other helpers, restarts the window from the current clock instead of a stored
     * slot.
     */
    private void return2first() {
        startTimeOne = System.currentTimeMillis();
        startTimeTwo = 0L;
        startTimeThree = 0L;
        startTimeFour = 0L;
        startTimeFive = 0L;
    }

    public int getLoginTime() {
        return failTime;
    }

    /**
     * Zeroes only the stored values; the static failTime keeps its value until the next
     * addLoginFailTime reloads it.
     */
    public void clearLoginFailTime(Context mContext, String username) {
        SharedPreferences sp = mContext.getSharedPreferences(
                username + "_share_preference_for_notice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("failTime", 0);
        editor.putLong("startTimeOne", 0);
        editor.putLong("startTimeTwo", 0);
        editor.putLong("startTimeThree", 0);
        editor.putLong("startTimeFour", 0);
        editor.putLong("startTimeFive", 0);
        editor.commit();
    }

    /**
     * Set by checkRealAuth; mCallback is static, so each call overwrites the one shared value.
     */
    Context mContext;
    static OnAuthenListener mCallback;

    public void checkRealAuth(Context context, String packageName, String userName, OnAuthenListener listener) {
        mContext = context;
        mCallback = listener;
        // The task is given the manager itself, with the package name and user name as its
        // arguments.
        new RealAuthTask(UserAuthManager.this).execute(packageName, userName);
    }

    /**
     * If starting the activity throws, event is told the result was false with FAIL_ERROR.
     */
    public void registRealAuth(Context context, String st, String packageName, Boolean needVirificationCode, OnAuthenListener event) {
        try {
            if (null != event) {
                RegistRealAuthActivity.setCallback(event);
            }

            Intent i = new Intent(context, RegistRealAuthActivity.class);
            i.putExtra("st", st);
            i.putExtra("force", needVirificationCode);
            i.putExtra("realm", packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            event.onFinished(false, "FAIL_ERROR");
        }
    }
}
