package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.b.o;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

/**
 * Requests an SMS verification code for outer.account in the background. On success it opens the
 * confirm screen.
 */
class FindPasswordActivity$GetCaptchTask extends
        AsyncTask<Void, Void, String> {
    final FindPasswordActivity outer;

    FindPasswordActivity$GetCaptchTask(
            FindPasswordActivity activity) {
        super();
        outer = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return o.a(
                outer, outer.account, 2, "+86", null);
    }

    @Override
    protected void onPostExecute(String result) {
        // The button is touched only while the activity is still alive.
        if (!outer.isFinishing()) {
            outer.btn_findpwd_next.setEnabled(true);
        }
        // Cleared before branching so that a new request can start whatever the outcome.
        outer.getCaptchTask = null;
        // The result code string selects the branch: success moves on, "0135" reports invalid
        // parameters, and anything else shows a generic failure.
        if (result != null && result.endsWith("10000")) {
            com.lenovo.lsf.lenovoid.analytics.a.a(
                            "lenovoid_findPwd", "get_captcha_success");
            outer.goToNext(outer.account);
        } else if (result != null && result.endsWith("0135")) {
            com.lenovo.lsf.lenovoid.analytics.a.a(
                            "lenovoid_findPwd", "get_captcha_fail_param");
            // request param is invalid.
            outer.showErrorTip(ResourceProxy
                    .getResource(
                        outer, "string",
                                "com_lenovo_lsf_string_invalid_param_request"));
        } else {
            com.lenovo.lsf.lenovoid.analytics.a.a(
                            "lenovoid_findPwd", "get_captcha_fail_other");
            // other unknown reasons
            outer.showErrorTip(ResourceProxy
                    .getResource(
                        outer, "string",
                                "com_lenovo_lsf_string_failed_get_captcha"));
        }
    }
}
