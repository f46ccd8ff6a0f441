/*
 * Runs a one-key login in the background. It raises system-settings flags, broadcasts a
 * registration request, and waits for a user-status broadcast before a timer expires.
 * startInBackground starts the LoginTimeoutTimer, sends the broadcast and registers a
 * LoginReceiver. The timer and the receiver share loginReceiver, timedOut and timeoutTimer, and
 * whichever fires first unregisters the receiver. Success starts a OneKeyLoginTask; timeout sends
 * code 3001 through sendResult to the caller's handler.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class OneKeyFromApk {
    Context context;
    String tag;

    private Handler handler;
    CountDownTimer timeoutTimer;
    /**
     * Read by LoginReceiver so a status broadcast that arrives after the timeout cannot start a
     * login.
     */
    boolean timedOut = false;
    LoginReceiver loginReceiver = null;
    // 6 为静默方式
    int mode = 6;
    private long limitTime;

    /**
     * limitTime is given in seconds and stored in milliseconds: 30 becomes 30000. The log line
     * prints the seconds value of the parameter.
     */
    public OneKeyFromApk(Context context, Handler handler, long limitTime, String tag, int mode) {
        this.context = context;
        this.handler = handler;
        this.tag = tag;
        this.limitTime = limitTime;
        this.limitTime = this.limitTime * 1000;
        this.mode = mode;
        LogUtil.d("OneKeyFromApk", "[apk onekey background] limitTime:" + limitTime);
    }

    /**
     * For One-Key-Login: Send and receive Broadcast after FLAG changed.
     */
    public void startInBackground() {
        LogUtil.d("OneKeyFromApk", "onekey_login_in_background from apk");
        // Cleared on each start so a timeout from an earlier run does not block this one.
        timedOut = false;
        try {
            // The settings are written only when the app may modify system settings; otherwise the
            // broadcast is still sent without them.
            if (Settings.System.canWrite(context)) {
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 1);
                Settings.System.putInt(context.getContentResolver(), "com.lenovo.lsf.LenovoID_boot_registered_times", 0);
                // Sets the next registration time to 10,000,000 ms (about 2.8 hours) before now,
                // so that time is already in the past.
                Settings.System.putLong(context.getContentResolver(), "com.lenovo.lsf.LenovoID_next_boot_registered_time", System.currentTimeMillis() - (long) 10000000);
            }
        } catch (Exception e) {
            LogUtil.d("OneKeyFromApk", " start==e=" + e.toString());
        }


        // The timer is created before the receiver is registered, so timeoutTimer is non-null
        // whenever LoginReceiver cancels it.
        timeoutTimer = new LoginTimeoutTimer(this, (long) limitTime, (long) limitTime);
        timeoutTimer.start();

        Intent intent = new Intent("com.lenovo.lsf.LenovoID_Boot_Registered");
        // 包含已停止的应用
        intent.setFlags(0x20);
        context.sendBroadcast(intent);

        // An existing receiver from an earlier call is reused and registered again rather than
        // replaced.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.LENOVOUSER_STATUS");
        context.registerReceiver(loginReceiver, filter);
    }

    public static class LoginReceiver extends BroadcastReceiver {
        final OneKeyFromApk oneKeyApk;

        public LoginReceiver(OneKeyFromApk paramOnekeyFromApk) {
            oneKeyApk = paramOnekeyFromApk;
        }

        /**
         * The status extra must be a numeric string; a missing or non-numeric value makes parseInt
         * throw inside onReceive. Statuses other than 2 are ignored, and the receiver stays
         * registered for them.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.LENOVOUSER_STATUS".equals(intent
                    .getAction())) {
                LogUtil.i("OneKeyFromApk", Integer.parseInt(intent
                        .getStringExtra("status")) + "--state");
                //If status is ONLINE
                if (Integer.parseInt(intent
                        .getStringExtra("status")) == 2) {
                    try {
                        // Unregistered before the timedOut check, so one online broadcast ends
                        // listening whether or not the attempt has already expired.
                        if (oneKeyApk.loginReceiver != null) {
                            oneKeyApk.context.unregisterReceiver(oneKeyApk.loginReceiver);
                            oneKeyApk.loginReceiver = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!oneKeyApk.timedOut) {
                        LogUtil.d("OneKeyFromApk",
                                "BroadcastReceiver LENOVOUSER_ONLINE");
                        // Cancelling stops the timer from later reporting 3001 for a login that
                        // succeeded.
                        oneKeyApk.timeoutTimer.cancel();
                        try {
                            Settings.System
                                    .putInt(((Activity) oneKeyApk.context).getContentResolver(),
                                            "LenovoID_Boot_Registered", 0);
                        } catch (Exception e) {
                            Log.i("OneKeyFromApk", "e==3==" + e.getMessage());
                        }
                        new OneKeyLoginTask(oneKeyApk).execute();
                    }
                }
            }
        }
    }

    /**
     * Posts the code and text to the caller's handler, so the result is handled on that handler's
     * thread, not the broadcast or timer callback's.
     */
    final void sendResult(int what, String obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
