/*
 * Drives a background one-key login. loginInBackground writes the boot registration settings,
 * starts a LoginTimeoutTimer, broadcasts the registration action and registers LoginReceiver for
 * user status broadcasts. Whichever comes first wins: an online status cancels the timer and
 * starts FetchStTask, while the timer firing unregisters the receiver and reports failure. Every
 * outcome reaches the caller as a handler message: 3002 when the fetch starts, 3000 with the
 * token, or 3001 on failure. The package-private fields are state shared with the timer, the
 * receiver and the task.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class OneKeyFromApk {
    Context context;
    private Handler handler;
    String account;
    private long limitTime;
    CountDownTimer timer;
    boolean timedOut = false;
    LoginReceiver loginReceiver = null;
    int loginMode = 6;

    /**
     * Posts the message to the caller's handler, so results are delivered on that handler's
     * thread.
     */
    final void sendResult(int what, String obj) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        this.handler.sendMessage(message);
    }

    public OneKeyFromApk(Context context, Handler mHandler, long limitTime, String account, int loginMode) {
        this.context = context;
        this.handler = mHandler;
        this.account = account;
        // limitTime arrives in seconds and is stored in milliseconds, so 60 becomes 60000; the log
        // below prints the parameter, so it shows the seconds value.
        this.limitTime = limitTime;
        this.limitTime *= 1000;
        this.loginMode = loginMode;
        LogUtil.d("OneKeyFromApk", "[apk onekey background] limitTime:" + limitTime);
    }

    public void loginInBackground() {
        LogUtil.d("OneKeyFromApk", "onekey_login_in_background from apk");
        // Reset so that an earlier timeout does not suppress this attempt's token fetch.
        this.timedOut = false;
        // Mark boot registration as pending and make the next attempt due right away
        Settings.System.putInt(this.context.getContentResolver(), "LenovoID_Boot_Registered", 1);
        Settings.System.putInt(this.context.getContentResolver(), "com.lenovo.lsf.LenovoID_boot_registered_times", 0);
        Settings.System.putLong(this.context.getContentResolver(), "com.lenovo.lsf.LenovoID_next_boot_registered_time", System.currentTimeMillis() - 10000000);
        // The interval equals the total, so the timer acts as a single timeout.
        this.timer = new LoginTimeoutTimer(this, this.limitTime, this.limitTime);
        this.timer.start();
        Intent intent = new Intent("com.lenovo.lsf.LenovoID_Boot_Registered");
        // 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so the broadcast also reaches apps that are
        // in the stopped state.
        intent.setFlags(32);
        this.context.sendBroadcast(intent);
        // An existing receiver object is reused rather than replaced.
        if (this.loginReceiver == null) {
            this.loginReceiver = new LoginReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.LENOVOUSER_STATUS");
        this.context.registerReceiver(this.loginReceiver, intentFilter);
    }

    public static class LoginReceiver extends BroadcastReceiver {
        final OneKeyFromApk apk;

        public LoginReceiver(OneKeyFromApk apk) {
            this.apk = apk;
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.LENOVOUSER_STATUS".equals(intent.getAction())) {
                int status;
                try {
                    // A missing or non-numeric status extra throws NumberFormatException, so the
                    // broadcast is ignored and the receiver stays registered.
                    status = Integer.parseInt(intent.getStringExtra("status"));
                } catch (NumberFormatException e) {
                    return;
                }
                // Any status other than 2 is only logged, and the receiver keeps waiting until the
                // timer fires.
                LogUtil.i("OneKeyFromApk", String.valueOf(status) + "--state");
                // Status 2 means the user is online
                if (status == 2) {
                    try {
                        if (this.apk.loginReceiver != null) {
                            this.apk.context.unregisterReceiver(this.apk.loginReceiver);
                            this.apk.loginReceiver = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the timer already fired, failure has been reported, so no token fetch
                    // follows.
                    if (!this.apk.timedOut) {
                        LogUtil.d("OneKeyFromApk", "BroadcastReceiver LENOVOUSER_ONLINE");
                        this.apk.timer.cancel();
                        // Cleared here when the user came online within the limit; on timeout the
                        // timer clears it instead.
                        Settings.System.putInt(this.apk.context.getContentResolver(), "LenovoID_Boot_Registered", 0);
                        new FetchStTask(this.apk).execute(new String[0]);
                    }
                }
            }
        }
    }
}
