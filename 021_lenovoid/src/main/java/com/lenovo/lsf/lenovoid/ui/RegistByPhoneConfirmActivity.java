/*
 * Runs the second step of phone registration. It shows the number passed in from step one, takes
 * the SMS verify code (typed in or filled by the SMS receiver), and submits the registration. The
 * resend button starts locked behind a 60-second CountDown. The countdown's onFinish calls reset,
 * which unlocks the button and clears getSMSVerifyCodeTask so another resend can begin. A
 * successful resend registers the SMS receiver and starts a new countdown, and a failed one calls
 * reset at once. When RegistTask succeeds, it starts StartLoginingGameActivity with the number and
 * code and hands over the static callback.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.net.ResponseResult;
import com.lenovo.lsf.lenovoid.utility.ErrorUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public class RegistByPhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

    String rid;

    /**
     * The number from step one. It is shown grouped on screen and used for resends and the
     * registration request.
     */
    String mPhone;

    EditText verifyCodeText;

    Button resendButton;

    Button commitButton;

    private TextView phoneNumberView;

    TextView errorMsg;

    LenovoSMSReceiver smsReceiver;

    RegistTask registTask;

    boolean isRunningTask = false;

    /**
     * Written by checkInput and then read by startRegist and by RegistTask's success intent.
     */
    String verifyCode;

    private GetSMSVerifyCodeTask getSMSVerifyCodeTask;

    /**
     * Text appended after the remaining seconds on the resend button.
     */
    String strSecondText;

    static OnAuthenListener callback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt from saved state: the screen closes instead of restoring.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(ResourceProxy.getResource(this, "layout",
                "com_lenovo_lsf_activity_regist_by_phone_step2"));

        rid = getIntent().getStringExtra("authtokenType");
        mPhone = getIntent().getStringExtra("registAccount");

        strSecondText = getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_string_second_text"));
        verifyCodeText = (EditText) findViewById(id("verify_code_etext"));
        phoneNumberView = (TextView) findViewById(id("phone_send"));

        // Splits the first 11 characters into groups of 3, 4 and 4. For example, "12345678901" is
        // shown as "123 4567 8901".
        String phone3 = mPhone.substring(0, 3);
        String phone4 = mPhone.substring(3, 7);
        String phone5 = mPhone.substring(7, 11);
        String numarea = String.format("%s %s %s", phone3, phone4, phone5);
        phoneNumberView.setText(numarea);

        resendButton = (Button) findViewById(id("resend_btn"));
        resendButton.setOnClickListener(this);
        commitButton = (Button) findViewById(id("commit_btn"));
        commitButton.setOnClickListener(this);
        errorMsg = (TextView) findViewById(id("error_msg"));

        // The receiver is only created here. regist() is called after a successful resend, and
        // unRegist() is called in onDestroy.
        if (null == smsReceiver) {
            smsReceiver = new LenovoSMSReceiver(this, new VerifyCodeReceiver(this));
        }
        // Step one has just sent a code, so resend stays locked with grey text for 60000 ms.
        resendButton.setEnabled(false);
        resendButton.setTextColor(Color.parseColor("#d1d1d1"));
        new CountDown(this, 60000).start();

    }

    public void onClick(View v) {

        int id = v.getId();
        if (id == id("resend_btn")) {

            resend();
        }

        else if (id == id("commit_btn")) {

            if (checkInput()) {

                startRegist();

            }

        }

    }

    /**
     * Checks run in this order: empty, then code format, then network. The first failure shows its
     * message and returns false.
     */
    private boolean checkInput() {
        verifyCode = verifyCodeText.getText().toString();

        if (TextUtils.isEmpty(verifyCode)) {
            errorMsg.setText(stringInternal("error_empty_verycode"));
            return false;
        }
        if (!PatternUtil.checkCode(verifyCode)) {
            errorMsg
                    .setText(ResourceProxy.getResource(this, "string",
                            "com_lenovo_lsf_string_captcha_pattern_is_wrong"));
            return false;
        }
        if (!NetworkUtil.hasNetwork(this)) {
            errorMsg.setText(ResourceProxy.getResource(this, "string",
                    "com_lenovo_lsf_string_no_net_work"));
            return false;
        }

        return true;
    }

    private void startRegist() {

        // registTask is cleared in onPostExecute and onCancelled, so repeated taps during a
        // request are ignored.
        if (null == registTask) {
            registTask = new RegistTask(this);

            registTask.registWithPhone(mPhone, verifyCode, getPhoneAreaCode());
        }
    }

    private String getPhoneAreaCode() {
        // The area code comes from a string resource, not from anything the user typed.
        return getString(stringInternal("phone_area_code"));
    }

    @Override
    protected void onDestroy() {

        // Unregisters the receiver and drops it before the screen goes away.
        if (null != smsReceiver) {
            smsReceiver.unRegist();
            smsReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 任务执行中不可以回退
        if (isRunningTask) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public String getCustomTitle() {

        return getString(stringInternal("title_regist"));
    }

    public static void setCallback(OnAuthenListener authenCallback) {
        RegistByPhoneConfirmActivity.callback = authenCallback;
    }

    /**
     * The field is cleared only by reset. After a successful resend, further taps do nothing until
     * the countdown ends.
     */
    private void resend() {
        errorMsg.setText("");

        if (null == getSMSVerifyCodeTask) {
            getSMSVerifyCodeTask = new GetSMSVerifyCodeTask(this);
            getSMSVerifyCodeTask.execute(mPhone);

        }

    }

    /**
     * Called when the countdown finishes or a resend fails. It turns the button back into an
     * active "send again" button.
     */
    final void reset() {
        resendButton.setText(getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_string_send_again")));
        resendButton.setEnabled(true);
        resendButton.setTextColor(Color.parseColor("#60b43c"));
        getSMSVerifyCodeTask = null;
    }

    static class CountDown extends CountDownTimer {

        final RegistByPhoneConfirmActivity activity;

        /**
         * Both constructors tick every 500 ms. This one always counts 60000 ms.
         */
        public CountDown(RegistByPhoneConfirmActivity activity) {

            super(60000, 500);
            this.activity = activity;

        }

        public CountDown(RegistByPhoneConfirmActivity activity, long millisInFuture) {

            super(millisInFuture, 500);

            this.activity = activity;

        }

        @Override
        public void onFinish() {

            activity.reset();

        }

        /**
         * Whole seconds, rounded down. For example, 59500 ms left gives 59 followed by
         * strSecondText.
         */
        public void onTick(long millisUntilFinished) {

            long seconds = millisUntilFinished / 1000;

            activity.resendButton.setText(String.format("%d" + activity.strSecondText,
                    new Object[] {
                        Long.valueOf(seconds)
                    }));

        }
    }

    static class GetSMSVerifyCodeTask extends
            AsyncTask<String, Integer, ResponseResult> {
        final RegistByPhoneConfirmActivity activity;

        GetSMSVerifyCodeTask(RegistByPhoneConfirmActivity activity) {
            super();
            this.activity = activity;
        }

        protected ResponseResult doInBackground(String params[]) {

            return LenovoIdServerApi.getRegistByPhoneVC(activity.getBaseContext(), params[0]);

        }

        protected void onPreExecute() {

            activity.resendButton.setTextColor(Color.parseColor("#d1d1d1"));
            activity.resendButton.setEnabled(false);
            activity.isRunningTask = true;
        }

        protected void onPostExecute(ResponseResult result) {

            // On success the button stays disabled under the new 60-second countdown, because the
            // task field is only cleared when that countdown calls reset.
            if (result.isSuccess()) {
                activity.smsReceiver.regist();
                new CountDown(activity).start();
            } else {
                activity.reset();
                activity.errorMsg.setText(ErrorUtil.getVerifyCodeError(
                        activity.getBaseContext(), result.getErrorCode()));
            }
            activity.isRunningTask = false;

        }

    }

    static class RegistTask extends BaseActivity.RegistAndLoginTask {

        final RegistByPhoneConfirmActivity activity;

        RegistTask(RegistByPhoneConfirmActivity activity) {
            // This qualified superclass constructor call supplies the activity as the enclosing
            // instance that the inner base-class task needs.
            activity.super();
            this.activity = activity;
        }

        protected void onPreExecute() {
            if (null != activity.commitButton) {
                activity.commitButton.setEnabled(false);
            }
            activity.isRunningTask = true;
        }

        /**
         * Progress updates are ignored.
         */
        protected void onProgressUpdate(Boolean values[]) {

        }

        protected void onPostExecute(Boolean success) {
            activity.registTask = null;
            Intent i = new Intent();
            // Set even when registration fails.
            activity.setResult(Activity.RESULT_OK, i);
            if (null != activity.commitButton) {
                activity.commitButton.setEnabled(true);
            }
            if (success) {

                if (null != RegistByPhoneConfirmActivity.callback) {
                    StartLoginingGameActivity
                            .setCallback(RegistByPhoneConfirmActivity.callback);
                }

                // An empty parameter map is sent with the success event, along with the phone
                // number and the value 1.
                ParamMap Extras = new ParamMap();

                EventTracker.trackEventWithParams(
                        "lenovoid_signup",
                        "clk_signup_phone_r_s", activity.mPhone,
                        1, Extras);
                // The username is the phone number, and the verify code is passed as well. Start
                // game type 2 means that if the error screen later gets this type, its go-back
                // opens PsLoginCommonActivity.
                Intent gameIntent = new Intent(activity, StartLoginingGameActivity.class);
                gameIntent.putExtra("rid", activity.rid);
                gameIntent.putExtra("username", activity.mPhone);
                gameIntent.putExtra("verifycode", activity.verifyCode);
                Bundle bundle = new Bundle();
                bundle.putInt("startgametype", 2);
                gameIntent.putExtras(bundle);
                activity.startActivity(gameIntent);
                activity.closeAllActivity();

            } else {
                // Failure: the error comes from the base task's getError and is mapped to a
                // message, then logged as a failure event.
                activity.errorMsg.setText(ErrorUtil.getRegistError(
                        activity.getBaseContext(), getError()));

                EventTracker.trackFailure("lenovoid_signup",
                        "clk_signup_phone_r_f", getError());

            }
            activity.isRunningTask = false;

        }

        /**
         * The button is re-enabled and the field cleared, so a new submit can start.
         */
        protected void onCancelled() {
            if (null != activity.commitButton) {
                activity.commitButton.setEnabled(true);
            }
            activity.registTask = null;
            activity.errorMsg.setText(ErrorUtil.getRegistError(
                    activity.getBaseContext(), getError()));

        }

    }

    static class VerifyCodeReceiver implements LenovoSMSReceiver.SmsVerifyCodeReceiver {

        final RegistByPhoneConfirmActivity activity;

        VerifyCodeReceiver(RegistByPhoneConfirmActivity activity) {
            this.activity = activity;
        }

        public void onReceive(String verifyCode) {
            // A null code is ignored. The code only fills the field; the user still has to submit.
            if (verifyCode != null) {
                activity.verifyCodeText.setText(verifyCode);

            }
        }
    }
}
