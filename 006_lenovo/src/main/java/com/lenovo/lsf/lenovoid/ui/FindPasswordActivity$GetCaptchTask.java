/*
 * Requests a verification code for the activity's account on a background thread. On the UI thread
 * it then re-enables the next button, drops the activity's reference to this task and maps the
 * result code to an analytics event. Success moves on to the next step; failure shows an error
 * tip.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class FindPasswordActivity$GetCaptchTask extends AsyncTask<Void, Integer, Integer> {
    final FindPasswordActivity activity;

    FindPasswordActivity$GetCaptchTask(FindPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    protected Integer doInBackground(Void... params) {
        // The account is read from the activity at run time, on the background thread.
        return LenovoIdServerApi.getVerifyCode(this.activity, this.activity.account, 2, "+86", null);
    }

    protected void onPostExecute(Integer result) {
        // The button is touched only while the activity is not finishing; the rest of this method
        // runs regardless.
        if (!this.activity.isFinishing()) {
            this.activity.btn_findpwd_next.setEnabled(true);
        }
        this.activity.getCaptchTask = null;
        // Code 0 moves on with the same account; 135 shows the invalid-parameter tip; any other
        // code shows the generic failed-to-get-code tip.
        switch (result.intValue()) {
            case 0:
                EventTracker.trackEvent2("lenovoid_findPwd", "get_captcha_success");
                this.activity.goToNext(this.activity.account);
                return;
            case 135:
                EventTracker.trackEvent2("lenovoid_findPwd", "get_captcha_fail_param");
                this.activity.showErrorTip(ResourceProxy.getResource(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
                return;
            default:
                EventTracker.trackEvent2("lenovoid_findPwd", "get_captcha_fail_other");
                this.activity.showErrorTip(ResourceProxy.getResource(this.activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
                return;
        }
    }
}
