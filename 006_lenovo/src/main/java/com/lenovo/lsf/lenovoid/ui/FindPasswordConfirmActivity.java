/*
 * Second step of password recovery: the user enters the code sent to their email or phone, plus a
 * new password. onCreate reads the account and rid from the intent, wires three clickable views
 * and starts a countdown with the resend link disabled. A LenovoSMSReceiver can fill the code
 * field from an incoming code. Submitting validates the input locally, then ModifyPasswordTask
 * calls the server and, on success, launches StartLoginingGameActivity with the new credentials.
 * GetCaptchTask resends the code and restarts the countdown; both tasks set bIsRunningTask while
 * they run, which blocks the back button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

import java.util.Timer;

public class FindPasswordConfirmActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Read from the launching intent and passed unchanged to StartLoginingGameActivity after a
     * successful reset.
     */
    String rid;
    /**
     * Whether the new password is shown in clear text; it flips on each accepted tap of the eye
     * icon.
     */
    private boolean isPasswordVisibal = false;
    private ImageView iv_findpwd_confirm_visible_password;
    private TextView tv_findpwd_confirm_account_type;
    private TextView tv_findpwd_confirm_account;
    TextView tv_findpwd_confirm_reget_code;
    private TextView tv_find_pwd_confirm_error_tip;
    EditText et_findpwd_confirm_verify_code;
    private EditText et_findpwd_confirm_new_password;
    Button btn_findpwd_confirm_ok_and_login;
    /**
     * Intent extra findpwdAccount; treated as an email if it contains "@", otherwise as a phone
     * number.
     */
    String account;
    /**
     * captcha and newPassword are copied from the input fields on each submit click;
     * ModifyPasswordTask reads them on its background thread.
     */
    String captcha;
    String newPassword;
    LenovoSMSReceiver smsReceiver;
    /**
     * Static, so it can be set before an instance exists and is shared by every instance; it is
     * forwarded to StartLoginingGameActivity on success.
     */
    static OnAuthenListener callback;
    ModifyPasswordTask modifyPasswordTask;
    /**
     * getCaptchaFromServer starts a request only while this is null, so tapping resend again
     * during a request does nothing.
     */
    GetCaptchTask getCaptchaTask;
    /**
     * True from a task's onPreExecute to its onPostExecute; onBackPressed ignores back presses
     * while it is set.
     */
    boolean bIsRunningTask = false;
    /**
     * The timer and count task are created lazily by startCount and kept for later calls.
     */
    Timer timer;
    FindPasswordConfirmActivity$CountTask countTask;
    int count = 60;
    Handler handler = new FindPasswordConfirmActivity$1(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates this activity from saved state, it finishes at once instead of
        // rebuilding the flow.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        EventTracker.trackEvent2("lenovoid_findPwd", "show_captcha_comfire_dailog");
        setContentView(ResourceProxy.getResource(this, "layout", "com_lenovo_lsf_activity_findpwd_confirm"));
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
        rid = this.getIntent().getStringExtra("rid");
        // initViews must run before setAccountComment and setClickListener, which both use the
        // views it finds.
        initViews();
        setAccountComment();
        setClickListener();
        smsReceiver = new LenovoSMSReceiver(this, new FindPasswordVerifyCodeReceiver(this));
        startCount();
    }

    /**
     * Stores the listener in the static field, so whichever instance later completes the reset
     * forwards it.
     */
    public static void setCallback(OnAuthenListener callback) {
        FindPasswordConfirmActivity.callback = callback;
    }

    /**
     * Chooses the label and display form of the account. An email is shown as is; anything without
     * "@" is split 3-4-4, e.g. "12345678901" becomes "123 4567 8901". The split assumes at least
     * 11 characters.
     */
    private void setAccountComment() {
        account = getIntent().getStringExtra("findpwdAccount");
        if (account.contains("@")) {
            tv_findpwd_confirm_account_type.setText(getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_verifyemail_sendto_mailbox")));
            tv_findpwd_confirm_account.setText(account);
        } else {
            tv_findpwd_confirm_account_type.setText(getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_verifysms_sendto_phone")));
            String formatedPhoneNumber = String.format("%s %s %s", new Object[]{account.substring(0, 3), account.substring(3, 7), account.substring(7, 11)});
            tv_findpwd_confirm_account.setText(formatedPhoneNumber);
        }
    }

    /**
     * Disables the resend link, then schedules the count task to run at once and then every 1000
     * ms on the timer.
     */
    final void startCount() {
        tv_findpwd_confirm_reget_code.setEnabled(false);
        tv_findpwd_confirm_reget_code.setClickable(false);
        if (timer == null) {
            timer = new Timer();
        }
        if (countTask == null) {
            countTask = new FindPasswordConfirmActivity$CountTask(this);
        }
        timer.schedule(countTask, 0, 1000);
    }

    /**
     * GetCaptchTask clears getCaptchaTask in onPostExecute, which allows the next resend.
     */
    private void getCaptchaFromServer() {
        if (getCaptchaTask == null) {
            getCaptchaTask = new GetCaptchTask(this);
            getCaptchaTask.execute(new Void[0]);
        }
    }

    private void modifyPassword() {
        if (modifyPasswordTask == null) {
            modifyPasswordTask = new ModifyPasswordTask(this);
        }
        modifyPasswordTask.execute(new Void[0]);
    }

    private void setClickListener() {
        btn_findpwd_confirm_ok_and_login.setOnClickListener(this);
        tv_findpwd_confirm_reget_code.setOnClickListener(this);
        iv_findpwd_confirm_visible_password.setOnClickListener(this);
    }

    /**
     * Each view is looked up by an id resolved by name through ResourceProxy, so the layout must
     * define all eight names.
     */
    private void initViews() {
        iv_findpwd_confirm_visible_password = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_findpwd_confirm_visible_password"));
        tv_find_pwd_confirm_error_tip = (TextView) findViewById(ResourceProxy.getResource(this, "id", "tv_find_pwd_confirm_error_tip"));
        tv_findpwd_confirm_account = (TextView) findViewById(ResourceProxy.getResource(this, "id", "tv_findpwd_confirm_account"));
        tv_findpwd_confirm_account_type = (TextView) findViewById(ResourceProxy.getResource(this, "id", "tv_findpwd_confirm_account_type"));
        tv_findpwd_confirm_reget_code = (TextView) findViewById(ResourceProxy.getResource(this, "id", "tv_findpwd_confirm_reget_code"));
        et_findpwd_confirm_verify_code = (EditText) findViewById(ResourceProxy.getResource(this, "id", "et_findpwd_confirm_verify_code"));
        et_findpwd_confirm_new_password = (EditText) findViewById(ResourceProxy.getResource(this, "id", "et_findpwd_confirm_new_password"));
        btn_findpwd_confirm_ok_and_login = (Button) findViewById(ResourceProxy.getResource(this, "id", "btn_findpwd_confirm_ok_and_login"));
    }

    /**
     * Clearing the receiver also makes GetCaptchTask's null check skip registering it again after
     * the activity is gone.
     */
    protected void onDestroy() {
        if (smsReceiver != null) {
            smsReceiver.unRegist();
            smsReceiver = null;
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * resId is a string resource id; the text replaces any earlier tip.
     */
    final void showErrorTip(int resId) {
        // The tip becomes visible on its first error.
        if (tv_find_pwd_confirm_error_tip.getVisibility() == View.INVISIBLE) {
            tv_find_pwd_confirm_error_tip.setVisibility(View.VISIBLE);
        }
        tv_find_pwd_confirm_error_tip.setText(resId);
    }

    /**
     * Static, so one timestamp is shared by all instances.
     */
    private static long lastClickTime;

    /**
     * A click within 500 ms of the last accepted click counts as a double click, and only accepted
     * clicks move the timestamp. E.g. clicks at t, t+300 and t+600: t+300 is rejected, and t+600
     * is accepted because it is 600 ms after t.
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

    /**
     * Dispatches by comparing the view id with ids resolved by name, one for each of the three
     * views that have this listener.
     */
    public void onClick(View view) {
        if (isFastDoubleClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == ResourceProxy.getResource(this, "id", "btn_findpwd_confirm_ok_and_login")) {
            this.tv_find_pwd_confirm_error_tip.setText("");
            captcha = et_findpwd_confirm_verify_code.getText().toString().trim();
            // The password is not trimmed, unlike the code, so spaces count as part of it.
            newPassword = et_findpwd_confirm_new_password.getText().toString();
            // Checks run in this order and stop at the first failure: empty code, empty password,
            // code pattern, password pattern, then network. The server is called only when all of
            // them pass.
            if (TextUtils.isEmpty(captcha)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_captcha_is_empty"));
            } else if (TextUtils.isEmpty(newPassword)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_password_is_empty"));
            } else if (!PatternUtil.checkCode(captcha)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_captcha_pattern_is_wrong"));
            } else if (!PatternUtil.checkPassword(newPassword)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
            } else if (!NetworkUtil.hasNetwork(this)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_no_net_work"));
            } else {
                EventTracker.trackEvent2("lenovoid_findPwd", "modify_password_by_captcha");
                modifyPassword();
            }
        } else if (viewId == ResourceProxy.getResource(this, "id", "tv_findpwd_confirm_reget_code")) {
            EventTracker.trackEvent2("lenovoid_findPwd", "get_captcha_again");
            getCaptchaFromServer();
        } else if (viewId == ResourceProxy.getResource(this, "id", "iv_findpwd_confirm_visible_password")) {
            // Switches between masked and plain text, swaps the eye icon to match, then puts the
            // cursor back at the end of the text.
            if (isPasswordVisibal) {
                et_findpwd_confirm_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_findpwd_confirm_visible_password.setBackgroundResource(ResourceProxy.getIdentifier(this, "drawable","password_invisible_icon"));
            } else {
                et_findpwd_confirm_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_findpwd_confirm_visible_password.setBackgroundResource(ResourceProxy.getIdentifier(this, "drawable", "password_visible_icon"));
            }
            isPasswordVisibal=!isPasswordVisibal;
            et_findpwd_confirm_new_password.setSelection(et_findpwd_confirm_new_password.length());
        }
    }

    public void onBackPressed() {
        // Back is ignored while either network task is running, so the user cannot leave
        // mid-request.
        if (!bIsRunningTask) {
            super.onBackPressed();
        }
    }

    public String getCustomTitle() {
        return getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_login_common_findpassword"));
    }

    /**
     * Fills the code field with a code delivered by LenovoSMSReceiver and puts the cursor after
     * it; a null code leaves the field untouched.
     */
    static class FindPasswordVerifyCodeReceiver implements
            LenovoSMSReceiver.SmsVerifyCodeReceiver {
        final FindPasswordConfirmActivity activity;

        FindPasswordVerifyCodeReceiver(FindPasswordConfirmActivity activity) {
            this.activity = activity;
        }

        public void onReceive(String code) {
            if (code != null) {
                EventTracker.trackEvent2("lenovoid_findPwd", "set_captcha_from_sms_database");
                this.activity.et_findpwd_confirm_verify_code.setText(code);
                this.activity.et_findpwd_confirm_verify_code.setSelection(this.activity.et_findpwd_confirm_verify_code.length());
            }
        }
    }

    /**
     * Resend request. Unlike FindPasswordActivity's version, it restarts the countdown and
     * registers the SMS receiver whatever the result, then reports failures through the error tip.
     */
    static class GetCaptchTask extends AsyncTask<Void, Integer, Integer> {
        final FindPasswordConfirmActivity activity;

        GetCaptchTask(FindPasswordConfirmActivity activity) {
            super();
            this.activity = activity;
        }

        protected Integer doInBackground(Void... params) {
            return LenovoIdServerApi.getVerifyCode(this.activity, this.activity.account, 2, "+86", null);
        }

        protected void onPostExecute(Integer result) {
            this.activity.getCaptchaTask = null;
            // The countdown restarts even when the request failed.
            this.activity.startCount();
            if (this.activity.smsReceiver != null) {
                this.activity.smsReceiver.regist();
            }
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
            // Clears the flag set in onPreExecute, so back works again.
            this.activity.bIsRunningTask = false;
        }

        protected void onPreExecute() {
            this.activity.bIsRunningTask = true;
        }
    }

	/**
	 * Sends the account, code and new password to the server; the submit button stays disabled for
	 * the whole request.
	 */
	static class ModifyPasswordTask extends AsyncTask<Void, Integer, Integer>{
		final FindPasswordConfirmActivity activity;
		ModifyPasswordTask(
				FindPasswordConfirmActivity activity) {
			super();
			this.activity = activity;
		}

		protected Integer doInBackground(Void... params) {
			// Reads the account, captcha and newPassword fields, which onClick set before the task
			// started.
			return LenovoIdServerApi.modifyPassword(activity, activity.account, 2, activity.captcha, activity.newPassword, "+86");
		}
	
		protected void onPostExecute(Integer result) {
			activity.btn_findpwd_confirm_ok_and_login.setEnabled(true);
			activity.modifyPasswordTask = null;
			// Code 0 means success. Codes 111 (invalid account), 103 (no account), 135 (invalid
			// parameter), 151 (repeated request) and 101 (wrong code) each have their own tip, and
			// any other code shows the generic failure tip.
			switch (result) {
			case 0:
				EventTracker.trackEvent2("lenovoid_findPwd", "clk_find_pwd_r_s");
				// The static listener is passed on only if one was set.
				if (FindPasswordConfirmActivity.callback != null) {
					StartLoginingGameActivity.setCallback(FindPasswordConfirmActivity.callback);
				}
				// The next screen receives the rid, the account, the new password and
				// startgametype 3.
				Intent intent = new Intent(activity,
						StartLoginingGameActivity.class);
				intent.putExtra("rid", activity.rid);
				intent.putExtra("username", activity.account);
				intent.putExtra("password", activity.newPassword);
				Bundle bundle = new Bundle();
				bundle.putInt("startgametype", 3);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// closeAllActivity runs only after the next screen has been requested.
				activity.closeAllActivity();
				break;
			case 111:
				EventTracker.trackEvent2("lenovoid_findPwd", "fail_invalid_account");
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_invalid_account"));
				break;
			case 103:
				EventTracker.trackEvent2("lenovoid_findPwd", "fail_no_account");
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_no_account"));
				break;
			case 135:
				EventTracker.trackEvent2("lenovoid_findPwd", "fail_invalid_param");
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
				break;
			case 151:
				EventTracker.trackEvent2("lenovoid_findPwd", "fail_repeated_request");
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
				break;
			case 101:
				EventTracker.trackEvent2("lenovoid_findPwd", "fail_wrong_captcha");
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_wrong_captcha"));
				break;
			default:
				EventTracker.trackEvent2("lenovoid_findPwd", "fail_other");
				activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
				break;
			}
			// Clears the running flag on every outcome, so back works again.
			activity.bIsRunningTask = false;
		}
	
		protected void onPreExecute() {
			// Re-enabled at the start of onPostExecute, so the button cannot resubmit during the
			// request.
			activity.btn_findpwd_confirm_ok_and_login.setEnabled(false);
			activity.bIsRunningTask = true;
		}
	}
}
