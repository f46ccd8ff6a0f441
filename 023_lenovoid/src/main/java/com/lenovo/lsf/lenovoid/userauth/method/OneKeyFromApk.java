/*
 * Runs a time-limited background login that waits on another app on the device. start writes flags
 * into system settings, broadcasts a registration request and listens for a user-status broadcast,
 * while a CountDownTimer bounds the wait. Whichever comes first, status 2 or the timer,
 * unregisters the receiver and resets the settings flag. On status 2 a background task fetches a
 * ticket for the realm and reports through the caller's Handler: ONEKEY_START_GETSTDATA_FROM_APK,
 * then ONEKEY_SUCCESS_FROM_APK with the ticket or ONEKEY_FAILED_FROM_APK. The type value only
 * chooses which analytics event names are logged.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.SSOSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class OneKeyFromApk {

    private static final String TAG = "OneKeyFromApk";

    /**
     * System settings keys written by start, through which the state is shared with the other app.
     */
    public static final String BOOT_REGISTED_KEY = "LenovoID_Boot_Registered";
    public static final String BOOT_REGISTED_TIMES = "com.lenovo.lsf.LenovoID_boot_registered_times";
    public static final String NEXT_BOOT_REGISTED_TIME = "com.lenovo.lsf.LenovoID_next_boot_registered_time";

    private CountDownTimer cdTimer;
    /**
     * Handler message codes. Success carries the ticket string in obj; the other two carry an
     * empty string.
     */
    public static final int ONEKEY_SUCCESS_FROM_APK = 3000;
    public static final int ONEKEY_FAILED_FROM_APK = 3001;
    public static final int ONEKEY_START_GETSTDATA_FROM_APK = 3002;

    private Context mContext;
    private String mRealmID;
    private Handler mHandler;
    /**
     * Held in milliseconds: the constructor takes seconds, so 30 becomes 30000.
     */
    private long mTimeLimit;
    /**
     * Set when the timer fires. It stops a late status broadcast from starting a fetch after
     * failure was already reported.
     */
    private boolean isTimeout = false;

    private LoginReceiver loginReceiver = null;

    /**
     * The value 6 selects the "auto" event names; any other value selects the alternate names.
     */
    private int type = 6;

    public OneKeyFromApk(Context context, Handler handler,
                         long timelimit, String realmid, int type) {
        mContext = context;
        mHandler = handler;
        mRealmID = realmid;
        mTimeLimit = timelimit;
        mTimeLimit = mTimeLimit * 1000;
        this.type = type;
        LogUtil.d(TAG, "[apk onekey background] limitTime:" + timelimit);
    }

    public void start() {
        LogUtil.d(TAG, "onekey_login_in_background from apk");

        isTimeout = false;
        // The flag set to 1 marks a pending registration. It goes back to 0 on timeout or on
        // status 2, and the times counter restarts at 0.
        Settings.System.putInt(mContext.getContentResolver(),
                BOOT_REGISTED_KEY, 1);
        Settings.System.putInt(mContext.getContentResolver(),
                BOOT_REGISTED_TIMES, 0);
        // 设置广播注册的时间间隔为10000000毫秒，即尽可能重启的时候就已经大于该设置好的间隔时间，需要通知方handle延时请求重启
        Settings.System.putLong(mContext.getContentResolver(),
                NEXT_BOOT_REGISTED_TIME,
                System.currentTimeMillis() - 10000000);

        // 限制时间后需要解绑广播
        cdTimer = new CountDownTimer(mTimeLimit, mTimeLimit) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // Null once the receiver is already removed, which avoids a second
                // unregisterReceiver, which would throw IllegalArgumentException.
                if (loginReceiver != null) {
                    mContext.unregisterReceiver(loginReceiver);
                    loginReceiver = null;
                }

                isTimeout = true;
                Settings.System.putInt(mContext.getContentResolver(),
                        BOOT_REGISTED_KEY, 0);
                if(type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_apk_query_sms_timeout_auto");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_apk_query_sms_timeout");
                }

                // 请求超时
                LogUtil.d(TAG, "ONEKEY_FAILED_FROM_APK222");
                sendMessage(ONEKEY_FAILED_FROM_APK, "");
            }
        };
        cdTimer.start();

        Intent intent = new Intent();
        intent.setAction("com.lenovo.lsf.LenovoID_Boot_Registered");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that were never launched or were
        // force-stopped get the broadcast.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);

        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.LENOVOUSER_STATUS");
        mContext.registerReceiver(loginReceiver, filter);

    }

    private class GetStFromApkTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt = null;

        @Override
        protected void onPreExecute() {

            // 开始获取st值
            sendMessage(ONEKEY_START_GETSTDATA_FROM_APK, "");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("get GetStFromApkTask started");
            if (mRealmID != null) {
                Bundle loginOption = new Bundle();
                String result = SSOSingleUserAuth.getStData(mContext, mRealmID, false,
                        null, loginOption);
                // A null result, or one beginning with "USS", counts as failure.
                if (result != null && !result.startsWith("USS")) {
                    loginSt = result;
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (result && loginSt != null) {

                // 获取到st值
                if(type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_apk_auto_st_r_s");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_auto_onekey_apk_st_r_s");
                }
                sendMessage(ONEKEY_SUCCESS_FROM_APK, loginSt);
            } else {

                // 未获取到st值
                if(type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_apk_auto_st_r_f");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_auto_onekey_apk_st_r_f");
                }
                LogUtil.d(TAG, "ONEKEY_FAILED_FROM_APK111");
                sendMessage(ONEKEY_FAILED_FROM_APK, "");
            }
        }
    }

    /**
     * Builds the message from the caller's Handler, so it is handled on that Handler's thread.
     */
    private void sendMessage(int what, String message) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    public class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.intent.action.LENOVOUSER_STATUS".equals(action)) {
                // A missing or non-numeric status becomes -1 and is ignored; only 2 triggers
                // anything.
                int status = parseStatus(intent.getStringExtra("status"));
                LogUtil.i("OneKeyFromApk",status+"--state");
                // status 2: user online
                if (status == 2) {
                        // Unregistering here, inside onReceive, stops further status broadcasts
                        // from starting a second fetch.
                        if (loginReceiver != null) {
                            mContext.unregisterReceiver(loginReceiver);
                            loginReceiver = null;
                        }
                        // If the timer has already fired, failure was already sent, so the fetch
                        // is skipped to avoid a second, conflicting report.
                        if (!isTimeout) {
                            LogUtil.d(TAG, "BroadcastReceiver LENOVOUSER_ONLINE");
                            // Cancelling stops onFinish from sending a failure once the fetch is
                            // under way.
                            cdTimer.cancel();
                            Settings.System.putInt(mContext.getContentResolver(),
                                    BOOT_REGISTED_KEY, 0);

                            new GetStFromApkTask().execute();
                        }
                    }
                }

        }

        /**
         * Converts the extra to an int: "2" gives 2, while null or "x" gives -1.
         */
        private int parseStatus(String status) {
            if (status == null) {
                return -1;
            }
            try {
                return Integer.parseInt(status);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
