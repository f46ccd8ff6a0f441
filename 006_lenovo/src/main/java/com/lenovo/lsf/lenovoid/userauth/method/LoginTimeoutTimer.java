/*
 * Ends a background one-key login attempt when its time limit runs out. It drops the OneKeyFromApk
 * receiver, marks the attempt timed out, resets the registration flag and reports failure code
 * 3001 to the handler.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class LoginTimeoutTimer extends CountDownTimer {
    final OneKeyFromApk apk;

    /**
     * OneKeyFromApk passes the limit as both duration and interval, so only onFinish does any
     * work.
     */
    LoginTimeoutTimer(OneKeyFromApk oneKeyFromApk, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        apk = oneKeyFromApk;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        try {
            if (apk.loginReceiver != null) {
                // The receiver is nulled after unregistering so a later success path or timeout
                // does not unregister it twice.
                apk.context.unregisterReceiver(apk.loginReceiver);
                apk.loginReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even if unregistering failed, so a status broadcast that still arrives will not
        // start a login after failure was reported.
        apk.timedOut = true;
        try {
            // The cast requires an Activity context; any failure is only logged, and the result is
            // still sent.
            Settings.System.putInt(((Activity) apk.context).getContentResolver(), "LenovoID_Boot_Registered", 0);
        } catch (Exception e) {
            LogUtil.i("OneKeyFromApk", "e==2==" + e.getMessage());
        }
        // 静默方式超时与普通超时分别统计
        if (apk.mode == 6) {
            EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_apk_query_sms_timeout_auto");
        } else {
            EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_apk_query_sms_timeout");
        }
        LogUtil.d("OneKeyFromApk", "ONEKEY_FAILED_FROM_APK222");
        apk.sendResult(3001, "");
    }
}
