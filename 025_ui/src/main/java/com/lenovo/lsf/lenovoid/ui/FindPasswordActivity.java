/*
 * Gives the first step of password recovery: the user enters a phone number, which is checked
 * locally and then passed to background tasks. On success it opens FindPasswordConfirmActivity
 * with the account and the "rid" extra, and closes itself when that screen returns result 2. The
 * callback, stored in a static field, is handed on to the next screen before it starts. Each
 * background task is kept in a field that stays non-null while it runs, so a task cannot be
 * started twice, and the task clears that field when it finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.b.o;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public class FindPasswordActivity extends BaseActivity implements OnClickListener {

    Button btn_findpwd_next;
    EditText et_findpwd_account;
    /**
     * The trimmed account text from the last Next click. The background task reads it from here.
     */
    String account;

    FindPasswordActivity$CheckIsCanUseTask checkIsCanUseTask;
    GetCaptchTask getCaptchTask;

    private TextView tv_find_pwd_error_tip;

    /**
     * Static, so it is shared by every instance. It must be set through setCallback before this
     * screen is launched for the next screen to receive it.
     */
    private static OnAuthenListener callback;

    private String mRid;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen restored from saved state is not rebuilt; it closes at once, so the flow only
        // ever starts from a fresh launch.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(ResourceProxy.getResource(this, "layout",
                "com_lenovo_lsf_activity_find_password"));
        setFinishOnTouchOutside(false);
        mRid = getIntent().getStringExtra("rid");
        initViews();
        setClickListener();
        // Prefills the field with the account passed in. The cursor is moved to the end of the
        // text only when there is text to move past.
        account = getIntent().getStringExtra("current_account");
        et_findpwd_account.setText(account);
        if (!TextUtils.isEmpty(account)) {
            et_findpwd_account.setSelection(et_findpwd_account.length());
        }
    }

    private void initViews() {
        btn_findpwd_next = (Button) findViewById(ResourceProxy.getResource(this,
                "id", "btn_findpwd_next"));
        et_findpwd_account = (EditText) findViewById(ResourceProxy.getResource(
                this, "id", "et_findpwd_account"));
        tv_find_pwd_error_tip = (TextView) findViewById(ResourceProxy.getResource(this,
                "id", "tv_find_pwd_error_tip"));
    }

    private void setClickListener() {
        btn_findpwd_next.setOnClickListener(this);
    }

    /**
     * Shows the error view if it was INVISIBLE, then sets the message. Any later error simply
     * replaces the earlier text.
     */
    final void showErrorTip(int stringID) {
        if (tv_find_pwd_error_tip.getVisibility() == View.INVISIBLE) {
            tv_find_pwd_error_tip.setVisibility(View.VISIBLE);
        }
        tv_find_pwd_error_tip.setText(stringID);
    }

    final void goToNext(String account) {
        if (callback != null) {
            FindPasswordConfirmActivity.setCallback(callback);
        }
        Intent intent = new Intent(FindPasswordActivity.this,
                FindPasswordConfirmActivity.class);
        intent.putExtra("findpwdAccount", account);
        intent.putExtra("rid", mRid);
        // Request code 1 ties the result back to this launch in onActivityResult.
        startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 2 from the confirm screen closes this screen too, so going back from later
        // steps does not land here.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }
    }

    public static void setCallback(OnAuthenListener callbackTemp) {
        callback = callbackTemp;
    }

    final void getCaptchaMessageFromServer() {
        // Starts a new task only when none is running. The task sets the field back to null in
        // onPostExecute.
        if (getCaptchTask == null) {
            getCaptchTask = new GetCaptchTask(this);
            getCaptchTask.execute();
        }
    }

    private void checkAccountValidate() {
        if (checkIsCanUseTask == null) {
            checkIsCanUseTask = new FindPasswordActivity$CheckIsCanUseTask(this);
            checkIsCanUseTask.execute();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == (ResourceProxy.getResource(this, "id",
                "btn_findpwd_next"))) {
            // The checks run in order: empty, then phone-number pattern, then network. The first
            // failure shows its message and stops, so no request is made.
            account = et_findpwd_account.getText().toString().trim();

            if (TextUtils.isEmpty(account)) {
                showErrorTip(ResourceProxy.getResource(this, "string",
                        "com_lenovo_lsf_string_account_is_empty"));
                return;
            }

            if (!PatternUtil.checkPhoneNum(account)) {
                showErrorTip(ResourceProxy.getResource(this, "string",
                        "com_lenovo_lsf_string_account_pattern_is_wrong"));
                return;
            }

            if (!NetworkUtil.hasNetwork(this)) {
                showErrorTip(ResourceProxy.getResource(this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
                return;
            }

            // phone number is valid, then send request to server
            if (NetworkUtil.hasNetwork(FindPasswordActivity.this)) {
                // Clears any earlier error before the request starts.
                tv_find_pwd_error_tip.setText("");
                checkAccountValidate();
            } else {
                showErrorTip(ResourceProxy.getIdentifier(this, "string",
                        "lenovouser_login_networkfailure"));
                return;
            }
            com.lenovo.lsf.lenovoid.analytics.a.a(
                    "lenovoid_findPwd", "clk_find_pwd");
        }
    }

    @Override
    public String getCustomTitle() {
        return getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_login_common_findpassword"));
    }

    /**
     * Static nested task that keeps a direct reference to the screen and reads its account field
     * when it runs.
     */
    static class GetCaptchTask extends
            AsyncTask<Void, Void, String> {
        final FindPasswordActivity outer;

        GetCaptchTask(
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
            // The button is re-enabled only if the screen is still open. The task field is cleared
            // either way, so a new request can start.
            if (!outer.isFinishing()) {
                outer.btn_findpwd_next.setEnabled(true);
            }
            outer.getCaptchTask = null;
            // The result is classified by its suffix. A null result, or one with an unknown
            // suffix, falls through to the generic failure message.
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
}
