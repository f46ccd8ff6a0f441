package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

/**
 * Requests a fresh captcha from the confirm screen. Whatever the result, it restarts the countdown
 * and listens for SMS again.
 */
class FindPasswordConfirmActivity$GetCaptchTask extends AsyncTask<Void, Integer, Integer> {
    final FindPasswordConfirmActivity activity;

    FindPasswordConfirmActivity$GetCaptchTask(FindPasswordConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    protected Integer doInBackground(Void... params) {
        return LenovoIdServerApi.getVerifyCode(this.activity, this.activity.account, 2, "+86", null);
    }

    protected void onPostExecute(Integer result) {
        // Cleared first so the link can trigger another request once the countdown has finished.
        this.activity.getCaptchaTask = null;
        this.activity.startCount();
        // The receiver is null after onDestroy, so it is not registered again once the activity is
        // gone.
        if (this.activity.smsReceiver != null) {
            this.activity.smsReceiver.regist();
        }
        // Success only records an event; failures also show a message. On success the field keeps
        // any code the user already entered.
        switch (result.intValue()) {
            case 0:
                EventTracker.trackEvent2("lenovoid_findPwd", "get_captcha_again_success");
                break;
            case 135:
                EventTracker.trackEvent2("lenovoid_findPwd", "get_captcha_again_fail_param");
                this.activity.showErrorTip(ResourceProxy.getResource(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
                break;
            default:
                EventTracker.trackEvent2("lenovoid_findPwd", "get_captcha_again_fail_other");
                this.activity.showErrorTip(ResourceProxy.getResource(this.activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
                break;
        }
        // Lets back navigation work again after the request finishes.
        this.activity.bIsRunningTask = false;
    }

    protected void onPreExecute() {
        this.activity.bIsRunningTask = true;
    }
}
