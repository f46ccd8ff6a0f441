/*
 * Runs the captcha request for the confirm screen in the background and updates that screen when
 * it completes. bIsRunningTask is set in onPreExecute and cleared at the end of onPostExecute.
 * After every completion, success or failure, the task field is cleared, startCount runs, and the
 * SMS receiver, if there is one, is registered. The result string is then classified by its
 * suffix: "10000", "0135" (invalid-parameter message), or anything else, including null (generic
 * failure message).
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.b.o;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class FindPasswordConfirmActivity$GetCaptchTask extends
        AsyncTask<Void, Void, String> {
    final FindPasswordConfirmActivity outer;

    FindPasswordConfirmActivity$GetCaptchTask(
        FindPasswordConfirmActivity activity) {
        super();
        outer = activity;
    }

    protected String doInBackground(Void... params) {
        return o.a(outer, outer.account, 2, "+86", null);
    }

    protected void onPostExecute(String result) {

        // Clearing the field first lets the screen start another request even when this one
        // failed.
        outer.getCaptchaTask = null;
        outer.startCount();
        if (outer.smsReceiver != null) {
            outer.smsReceiver.regist();
        }
        if (result != null && result.endsWith("10000")) {
            com.lenovo.lsf.lenovoid.analytics.a.a(
                            "lenovoid_findPwd", "get_captcha_success");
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

        outer.bIsRunningTask = false;
    }

    protected void onPreExecute() {
        outer.bIsRunningTask = true;
    }
}
