/*
 * Submits the captcha and new password for the confirm screen's account in the background. While
 * it runs, the confirm button is disabled and bIsRunningTask is true. On the success code, it
 * starts StartLoginingGameActivity with the rid, the username, the new password and startgametype
 * 3, passes along the static callback, and then broadcasts the close-all action so every SDK
 * screen shuts.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.b.o;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

class FindPasswordConfirmActivity$ModifyPasswordTask extends
        AsyncTask<Void, Void, String> {
    final FindPasswordConfirmActivity outer;

    FindPasswordConfirmActivity$ModifyPasswordTask(
        FindPasswordConfirmActivity activity) {
        outer = activity;
    }

    protected String doInBackground(Void... params) {
        return o.a(outer, outer.account, 2,
                outer.captcha, outer.newPassword, "+86");
    }

    protected void onPostExecute(String result) {
        outer.btn_findpwd_confirm_ok_and_login.setEnabled(true);

        outer.modifyPasswordTask = null;
        // The tests take the form code.endsWith(result), so a branch matches when result is a
        // suffix of the code. For example, "0000" also selects the success branch.
        if ("10000".endsWith(result)) {
            com.lenovo.lsf.lenovoid.analytics.a.a(
                            "lenovoid_findPwd", "clk_find_pwd_r_s");
            if (FindPasswordConfirmActivity.callback != null) {
                StartLoginingGameActivity.setCallback(FindPasswordConfirmActivity.callback);
            }
            Intent intent = new Intent();
            intent.setClass(outer, StartLoginingGameActivity.class);
            intent.putExtra("rid", outer.rid);
            intent.putExtra("username", outer.account);
            intent.putExtra("password", outer.newPassword);
            Bundle bundle = new Bundle();
            bundle.putInt("startgametype", 3);
            intent.putExtras(bundle);
            outer.startActivity(intent);
            // Broadcast after starting the next screen, so the open SDK screens, including this
            // one, close behind it.
            outer.closeAllActivity();
        } else if ("0140".endsWith(result)) {
            com.lenovo.lsf.lenovoid.analytics.a.a(
                    "lenovoid_findPwd", "fail_wrong_captcha");
            outer.showErrorTip(ResourceProxy.getResource(outer, "string",
                    "com_lenovo_lsf_string_wrong_captcha"));
        } else if ("0135".endsWith(result)) {
            com.lenovo.lsf.lenovoid.analytics.a.a(
                    "lenovoid_findPwd", "fail_invalid_param");
            // request param is invalid.
            outer.showErrorTip(ResourceProxy
                    .getResource(
                        outer, "string",
                                "com_lenovo_lsf_string_invalid_param_request"));
        }

        outer.bIsRunningTask = false;
    }

    protected void onPreExecute() {
        outer.btn_findpwd_confirm_ok_and_login.setEnabled(false);
        outer.bIsRunningTask = true;
    }
}
