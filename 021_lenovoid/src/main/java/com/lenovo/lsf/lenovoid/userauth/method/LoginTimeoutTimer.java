/*
 * Countdown that ends a pending one-key login when the time limit of OneKeyFromApk passes. It
 * unregisters the status receiver and sets timedOut so a late online status is ignored. It then
 * resets the boot registration flag to 0, records a timeout event chosen by loginMode and reports
 * 3001 to the handler.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.os.CountDownTimer;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class LoginTimeoutTimer extends CountDownTimer {
    final OneKeyFromApk apk;

    LoginTimeoutTimer(OneKeyFromApk apk, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.apk = apk;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        try {
            if (this.apk.loginReceiver != null) {
                // The field is nulled after unregistering so that neither this timer nor the
                // receiver tries to unregister the same receiver again.
                this.apk.context.unregisterReceiver(this.apk.loginReceiver);
                this.apk.loginReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apk.timedOut = true;
        Settings.System.putInt(this.apk.context.getContentResolver(), "LenovoID_Boot_Registered", 0);
        if (this.apk.loginMode == 6) {
            EventTracker.trackEvent("lenovoid_login", "clk_login_onekey_apk_query_sms_timeout_auto");
        } else {
            EventTracker.trackEvent("lenovoid_login", "clk_login_onekey_apk_query_sms_timeout");
        }
        LogUtil.d("OneKeyFromApk", "ONEKEY_FAILED_FROM_APK222");
        this.apk.sendResult(3001, "");
    }
}
