/*
 * Second step of password recovery, where the user enters the verification code sent to the
 * account and a new password. onCreate reads the account and rid from the Intent and starts a
 * 60-second countdown that keeps the resend link disabled. It also starts an SMS observer whose
 * callback fills the code field. The OK button checks the input locally and then runs
 * ModifyPasswordTask. Resend runs GetCaptchTask, which restarts the countdown and re-registers the
 * observer. Both tasks set bIsRunningTask so that Back is ignored while a request is in flight.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with CountTask; the tick path nulls it so that startCount builds a fresh Timer for
     * the next countdown.
     */
    private Timer timer;

    /**
     * Seconds left before resend is allowed; CountTask resets it to 60 when it reaches zero.
     */
    private int count = 60;

    /**
     * Static and set through setCallback before launch; on success it is passed on to
     * StartLoginingGameActivity.
     */
    private static OnAuthenListener callback;

    private CountTask countTask;

    private ImageView iv_findpwd_confirm_visible_password;

    private LenovoSMSReceiver smsReceiver;

    private TextView tv_find_pwd_confirm_error_tip, tv_findpwd_confirm_reget_code,
            tv_findpwd_confirm_account_type, tv_findpwd_confirm_account;

    private Button btn_findpwd_confirm_ok_and_login;

    private EditText et_findpwd_confirm_verify_code, et_findpwd_confirm_new_password;

    private String account, captcha, newPassword, rid;

    private boolean isPasswordVisibal = false;

    private GetCaptchTask getCaptchaTask;

    private ModifyPasswordTask modifyPasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is closed at once instead of being rebuilt, so all state here only
        // comes from a fresh Intent.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(ResourceProxy.getResource(this, "layout",
                "com_lenovo_lsf_activity_findpwd_confirm"));
        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        initViews();
        setAccountComment();
        setClickListener();
        // Creating the receiver registers the SMS observer straight away, so a code arriving
        // before the first resend is still picked up.
        smsReceiver = new LenovoSMSReceiver(this, new FindPasswordVerifyCodeReceiver());

        startCount();

    }

    public static void setCallback(OnAuthenListener callback) {
        FindPasswordConfirmActivity.callback = callback;
    }

    private class FindPasswordVerifyCodeReceiver implements LenovoSMSReceiver.SmsVerifyCodeReceiver {

        @Override
        public void onReceive(String verifyCode) {
            // The SMS helper only calls back with a non-null code, so this check is a guard; the
            // cursor is moved to the end of the filled-in code.
            if (verifyCode != null) {
                et_findpwd_confirm_verify_code.setText(verifyCode);
                et_findpwd_confirm_verify_code.setSelection(et_findpwd_confirm_verify_code.length());
            }
        }
    }

    private void setAccountComment() {
        account = getIntent().getStringExtra("findpwdAccount");
        // A value containing '@' is treated as an email; any other value is treated as a phone
        // number and grouped 3-4-4, e.g. "12345678901" shows as "123 4567 8901".
        if (account.contains("@")) {
            tv_findpwd_confirm_account_type.setText(getString(ResourceProxy.getResource(this,"string",
                    "com_lenovo_lsf_string_verifyemail_sendto_mailbox")));
            tv_findpwd_confirm_account.setText(account);
        } else {
            tv_findpwd_confirm_account_type.setText(getString(ResourceProxy.getResource(this,"string",
                    "com_lenovo_lsf_string_verifysms_sendto_phone")));
            String strPhoneNumber= String.format("%s %s %s", account.substring(0, 3),
                    account.substring(3, 7), account.substring(7, 11));
            tv_findpwd_confirm_account.setText(strPhoneNumber);
        }
    }

    /**
     * Disables the resend link first so it cannot be clicked before the first tick from the
     * handler arrives; the task runs immediately and then once per second.
     */
    private void startCount() {
        tv_findpwd_confirm_reget_code.setEnabled(false);
        tv_findpwd_confirm_reget_code.setClickable(false);
        if (timer == null) {
            timer = new Timer();
        }
        if (countTask == null) {
            countTask = new CountTask();
        }
        timer.schedule(countTask, 0, 1000);
    }

    private void getCaptchaFromServer() {
        // Only starts a request when none is pending; onPostExecute clears the field, which allows
        // the next resend.
        if (getCaptchaTask == null) {
            getCaptchaTask = new GetCaptchTask();
            getCaptchaTask.execute();
        }
    }

    private void modifyPassword() {
        if (modifyPasswordTask == null) {
            modifyPasswordTask = new ModifyPasswordTask();
        }
        modifyPasswordTask.execute();
    }

    private void setClickListener() {
        btn_findpwd_confirm_ok_and_login.setOnClickListener(this);
        tv_findpwd_confirm_reget_code.setOnClickListener(this);
        iv_findpwd_confirm_visible_password.setOnClickListener(this);
    }

    private void initViews() {
        iv_findpwd_confirm_visible_password = (ImageView) findViewById(ResourceProxy.getResource(this,"id",
                "iv_findpwd_confirm_visible_password"));
        tv_find_pwd_confirm_error_tip = (TextView) findViewById(ResourceProxy.getResource(this,"id",
                "tv_find_pwd_confirm_error_tip"));
        tv_findpwd_confirm_account = (TextView) findViewById(ResourceProxy.getResource(this,"id",
                "tv_findpwd_confirm_account"));
        tv_findpwd_confirm_account_type = (TextView) findViewById(ResourceProxy.getResource(this,"id",
                "tv_findpwd_confirm_account_type"));
        tv_findpwd_confirm_reget_code = (TextView) findViewById(ResourceProxy.getResource(this,"id",
                "tv_findpwd_confirm_reget_code"));
        et_findpwd_confirm_verify_code = (EditText) findViewById(ResourceProxy.getResource(this,"id",
                "et_findpwd_confirm_verify_code"));
        et_findpwd_confirm_new_password = (EditText) findViewById(ResourceProxy.getResource(this,"id",
                "et_findpwd_confirm_new_password"));
        btn_findpwd_confirm_ok_and_login = (Button) findViewById(ResourceProxy.getResource(this,"id",
                "btn_findpwd_confirm_ok_and_login"));

    }

    @Override
    protected void onDestroy() {
        if (smsReceiver != null) {
            smsReceiver.unRegist();
            smsReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the Timer thread, so it changes no views itself and only posts messages to the
     * main-thread handler. Starting from 60, the first tick shows 59. The tick after count reaches
     * 0 resets it to 60, cancels itself and sends message 1.
     */
    private class CountTask extends TimerTask {
        @Override
        public void run() {
            if (count > 0) {
                count--;
                handler.sendEmptyMessage(0);
            } else {
                count = 60;
                countTask.cancel();
                countTask = null;
                timer = null;
                handler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * Message 0 shows the remaining seconds in grey and keeps resend disabled; any other message
     * restores the resend text and makes the link clickable again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String strSecond=getString(ResourceProxy.getResource(FindPasswordConfirmActivity.this,
                        "string", "com_lenovo_lsf_string_second_text"));
                tv_findpwd_confirm_reget_code.setText(count + strSecond);
                tv_findpwd_confirm_reget_code.setTextColor(Color.parseColor("#d1d1d1"));
                tv_findpwd_confirm_reget_code.setClickable(false);
                tv_findpwd_confirm_reget_code.setEnabled(false);
            } else {
                String strSend=getString(ResourceProxy.getResource(FindPasswordConfirmActivity.this,
                        "string", "com_lenovo_lsf_registersuccess_string_resend"));
                tv_findpwd_confirm_reget_code.setText(strSend);
                tv_findpwd_confirm_reget_code.setTextColor(Color.parseColor("#60b43c"));
                tv_findpwd_confirm_reget_code.setClickable(true);
                tv_findpwd_confirm_reget_code.setEnabled(true);
            }
        };
    };

    /**
     * Makes the tip visible only if it was INVISIBLE, then replaces its text, so the latest error
     * always overwrites the previous one.
     */
    private void showErrorTip(int stringId) {
        if (tv_find_pwd_confirm_error_tip.getVisibility() == View.INVISIBLE) {
            tv_find_pwd_confirm_error_tip.setVisibility(View.VISIBLE);
        }

        tv_find_pwd_confirm_error_tip.setText(stringId);
    }


    /**
     * Static, so the 500 ms window is shared by every instance of this screen.
     */
    private static long lastClickTime;

    /**
     * A click within 500 ms of the last accepted click is rejected without updating the timestamp.
     * For example, clicks at 1000 ms and 1300 ms: the second is dropped and the window is still
     * measured from 1000.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    @Override
    public void onClick(View v) {

        if (isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceProxy.getResource(this,"id","btn_findpwd_confirm_ok_and_login")) {
            // Clears the old error before validating. Checks run in a fixed order: empty code,
            // empty password, code pattern, password pattern, then network. Only the first failure
            // is shown.
            tv_find_pwd_confirm_error_tip.setText("");
            // The code is trimmed but the password is not, so leading or trailing spaces stay part
            // of the new password.
            captcha = et_findpwd_confirm_verify_code.getText().toString().trim();
            newPassword = et_findpwd_confirm_new_password.getText().toString();

            if (TextUtils.isEmpty(captcha)) {
                showErrorTip(ResourceProxy.getResource(this,"string",
                                "com_lenovo_lsf_string_captcha_is_empty"));
            } else if (TextUtils.isEmpty(newPassword)) {
                showErrorTip(ResourceProxy.getResource(this,"string",
                        "com_lenovo_lsf_string_password_is_empty"));
            } else if (!PatternUtil.checkCode(captcha)) {
                showErrorTip(ResourceProxy.getResource(this,"string",
                        "com_lenovo_lsf_string_captcha_pattern_is_wrong"));
            } else if (!PatternUtil.checkPassword(newPassword)) {
                showErrorTip(ResourceProxy.getResource(this,"string",
                        "com_lenovo_lsf_string_password_pattern_is_wrong"));
            } else if (!NetworkUtil.hasNetwork(this)) {
                showErrorTip(ResourceProxy.getResource(this,"string",
                        "com_lenovo_lsf_string_no_net_work"));
            } else {
                modifyPassword();
            }
        } else if (id == ResourceProxy.getResource(this,"id","tv_findpwd_confirm_reget_code")) {
            getCaptchaFromServer();

        } else if (id == ResourceProxy.getResource(this,"id",
                "iv_findpwd_confirm_visible_password")) {
            // Toggles between plain and masked text, swaps the icon to match, and puts the cursor
            // back at the end, because changing the transformation moves it.
            if (!isPasswordVisibal) {
                et_findpwd_confirm_new_password.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                iv_findpwd_confirm_visible_password.setBackgroundResource(
                        ResourceProxy.getIdentifier(FindPasswordConfirmActivity.this, "drawable",
                        "password_visible_icon"));
            } else {
                et_findpwd_confirm_new_password.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                iv_findpwd_confirm_visible_password.setBackgroundResource(
                        ResourceProxy.getIdentifier(FindPasswordConfirmActivity.this, "drawable",
                        "password_invisible_icon"));
            }
            isPasswordVisibal = !isPasswordVisibal;
            et_findpwd_confirm_new_password.setSelection(et_findpwd_confirm_new_password.length());
        }

    }

    /**
     * True from a task's onPreExecute until its onPostExecute; onBackPressed ignores Back while it
     * is set.
     */
    private boolean bIsRunningTask = false;

    public void onBackPressed() {
        if (!bIsRunningTask) {
            super.onBackPressed();
        }
    }

    private class ModifyPasswordTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            // Runs off the UI thread and returns the server's result code, which onPostExecute
            // maps to a message.
            return LenovoIdServerApi.modifyPassword(FindPasswordConfirmActivity.this, account, 2,
                    captcha, newPassword,"+86");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Re-enables the button and clears the task reference before handling the result, so
            // the user can retry after any failure code.
            btn_findpwd_confirm_ok_and_login.setEnabled(true);
            modifyPasswordTask = null;
            int ret = result;
            // Code 0 is success. It hands the callback and the account, new password and rid to
            // StartLoginingGameActivity with startgametype 3, then calls closeAllActivity. Other
            // known codes each show their own string, and every remaining code shows a generic
            // failure.
            if (ret == 0) {
                AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_r_s");
                if (callback != null) {
                    StartLoginingGameActivity.setCallback(callback);
                }
                Intent intent = new Intent(FindPasswordConfirmActivity.this,
                        StartLoginingGameActivity.class);
                intent.putExtra("rid", rid);
                intent.putExtra("username", account);
                intent.putExtra("password", newPassword);
                Bundle bundle = new Bundle();
                bundle.putInt("startgametype", 3);
                intent.putExtras(bundle);
                FindPasswordConfirmActivity.this.startActivity(intent);
                closeAllActivity();
            } else if (ret == 103) {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,"string",
                        "com_lenovo_lsf_string_no_account"));
            } else if (ret == 101) {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,"string",
                        "com_lenovo_lsf_string_wrong_captcha"));
            } else if (ret == 111) {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,"string",
                        "com_lenovo_lsf_string_invalid_account"));
            } else if (ret == 135) {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,"string",
                        "com_lenovo_lsf_string_invalid_param_request"));
            } else if (ret == 151) {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,
                        "string", "com_lenovo_lsf_string_repeated_request_failed"));
            } else {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,
                        "string", "com_lenovo_lsf_string_get_back_password_failed"));
            }
            // Cleared last, so Back stays blocked until the result has been handled.
            bIsRunningTask = false;
        }

        @Override
        protected void onPreExecute() {
            btn_findpwd_confirm_ok_and_login.setEnabled(false);
            bIsRunningTask = true;
        }

    }

    private class GetCaptchTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Asks the server to send a new code to the same account, using the same fixed
            // arguments as the password change.
            return LenovoIdServerApi.getVerifyCode(FindPasswordConfirmActivity.this, account,
                    2,"+86",null);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The countdown restarts and the observer is re-registered on every outcome, including
            // failure. The observer is needed because the SMS handler unregisters itself after
            // each lookup.
            getCaptchaTask = null;
            startCount();
            if (smsReceiver != null) {
                smsReceiver.regist();
            }

            int ret = result;
            // Success needs no message; the code arrives by SMS or email.
            if (ret == 0) {

            } else if (ret == 135) {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,
                        "string", "com_lenovo_lsf_string_invalid_param_request"));
            } else {
                showErrorTip(ResourceProxy.getResource(FindPasswordConfirmActivity.this,"string",
                        "com_lenovo_lsf_string_failed_get_captcha"));
            }
            bIsRunningTask = false;
        }

        @Override
        protected void onPreExecute() {
            bIsRunningTask = true;
        }

    }

    /**
     * Returns the find-password title string from this package's resources.
     */
    public String getCustomTitle(){
        return getString(ResourceProxy.getResource(this, "string","com_lenovo_lsf_login_common_findpassword"));
    }
}
