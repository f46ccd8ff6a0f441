/*
 * Drives the step of password recovery where the user enters the verification code and a new
 * password. A Timer-driven CountTask decrements the shared count once a second and posts to
 * CountdownHandler, which updates the resend link on the main thread. When the count runs out, the
 * timer fields are cleared and the link becomes clickable again. Clicking resend runs
 * GetCaptchTask, which restarts the countdown and registers the SMS receiver when it finishes.
 * Submitting validates the input locally, then ModifyPasswordTask calls the reset API;
 * bIsRunningTask blocks Back while either task runs.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordConfirmActivity extends BaseActivity implements OnClickListener {

	private TextView tv_find_pwd_confirm_error_tip;
	private EditText et_findpwd_confirm_new_password;
	private boolean isPasswordVisibal = false;
	private ImageView iv_findpwd_confirm_visible_password;
	private TextView tv_findpwd_confirm_account_type;
	private TextView tv_findpwd_confirm_account;
	TextView tv_findpwd_confirm_reget_code;
	EditText et_findpwd_confirm_verify_code;
	Button btn_findpwd_confirm_ok_and_login;
	String account;
	String rid;
	String captcha;
	String newPassword;
	Timer timer;
	int count = 60;
	ModifyPasswordTask modifyPasswordTask;
	GetCaptchTask getCaptchaTask;
	CountTask countTask;
	boolean bIsRunningTask = false;
	static OnAuthenListener callback;
	LenovoSMSReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished instead of rebuilt, so the screen only proceeds from a
		// fresh launch whose intent carries rid and findpwdAccount.
		if (savedInstanceState != null) {
			this.finish();
			return;
		}
		setContentView(ResourceProxy.getResource(this, "layout", //$NON-NLS-1$
				"com_lenovo_lsf_activity_findpwd_confirm")); //$NON-NLS-1$
		// rid is not used on this screen; after a successful reset it is passed on to
		// StartLoginingGameActivity.
		rid = getIntent().getStringExtra("rid");
		initViews();
		setAccountComment();
		setClickListener();
		// The receiver fills the code field from an incoming SMS; regist() is called on it after
		// each resend request finishes, and unRegist() in onDestroy.
		smsReceiver = new LenovoSMSReceiver(this,
				new FindPasswordVerifyCodeReceiver(this));
		// The resend link starts disabled and counts down from count (60) as soon as the screen
		// opens.
		startCount();
	}

	/**
	 * Static, so it is shared by every instance; after a successful reset it is forwarded to
	 * StartLoginingGameActivity before that screen starts.
	 */
	public static void setCallback(OnAuthenListener callback) {
		FindPasswordConfirmActivity.callback = callback;
	}

	private void setAccountComment() {
		account = getIntent().getStringExtra("findpwdAccount");
		// An account containing "@" is treated as an email address; anything else is shown as a
		// mobile number split 3-4-4, e.g. "12345678901" becomes "123 4567 8901", which needs at
		// least 11 characters or substring throws.
		if (account.contains("@")) {
			tv_findpwd_confirm_account_type
					.setText(getString(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
							"com_lenovo_lsf_string_verifyemail_sendto_mailbox"))); //$NON-NLS-1$
			tv_findpwd_confirm_account.setText(account);
		} else {
			tv_findpwd_confirm_account_type
					.setText(getString(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
							"com_lenovo_lsf_string_verifysms_sendto_phone"))); //$NON-NLS-1$
			String lenovoMobile = String.format("%s %s %s", //$NON-NLS-1$
					account.substring(0, 3), account.substring(3, 7),
					account.substring(7, 11));
			tv_findpwd_confirm_account.setText(lenovoMobile);
		}
	}

	/**
	 * Schedules countTask at a fixed 1000 ms period starting immediately; timer and countTask are
	 * reused if present and recreated after CountTask nulls them at the end of a countdown.
	 */
	final void startCount() {
		// 开始倒数计时
		tv_findpwd_confirm_reget_code.setEnabled(false);
		tv_findpwd_confirm_reget_code.setClickable(false);
		if (timer == null) {
			timer = new Timer();
		}
		if (countTask == null) {
			countTask = new CountTask(this);
		}
		timer.schedule(countTask, 0, 1000);
	}

	private void getCaptchaFromServer() {
		// A second resend click while a request is in flight is ignored, since getCaptchaTask
		// stays non-null until its onPostExecute clears it.
		if (getCaptchaTask == null) {
			getCaptchaTask = new GetCaptchTask(this);
			getCaptchaTask.execute();
		}
	}

	private void modifyPassword() {
		// onPostExecute sets the field back to null, so each submit after the previous one has
		// finished gets a new task.
		if (modifyPasswordTask == null) {
			modifyPasswordTask = new ModifyPasswordTask(this);
		}
		modifyPasswordTask.execute();
	}

	private void setClickListener() {
		btn_findpwd_confirm_ok_and_login.setOnClickListener(this);
		tv_findpwd_confirm_reget_code.setOnClickListener(this);
		iv_findpwd_confirm_visible_password.setOnClickListener(this);
	}

	private void initViews() {
		iv_findpwd_confirm_visible_password = (ImageView) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"iv_findpwd_confirm_visible_password")); //$NON-NLS-1$
		tv_find_pwd_confirm_error_tip = (TextView) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"tv_find_pwd_confirm_error_tip")); //$NON-NLS-1$
		tv_findpwd_confirm_account = (TextView) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"tv_findpwd_confirm_account")); //$NON-NLS-1$
		tv_findpwd_confirm_account_type = (TextView) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"tv_findpwd_confirm_account_type")); //$NON-NLS-1$
		tv_findpwd_confirm_reget_code = (TextView) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"tv_findpwd_confirm_reget_code")); //$NON-NLS-1$
		et_findpwd_confirm_verify_code = (EditText) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"et_findpwd_confirm_verify_code")); //$NON-NLS-1$
		et_findpwd_confirm_new_password = (EditText) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"et_findpwd_confirm_new_password")); //$NON-NLS-1$
		btn_findpwd_confirm_ok_and_login = (Button) this
				.findViewById(ResourceProxy.getResource(this, "id", //$NON-NLS-1$
						"btn_findpwd_confirm_ok_and_login")); //$NON-NLS-1$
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

	final void showErrorTip(int resId) {
		// The tip is made visible only if it is INVISIBLE; a tip set to GONE would get its text
		// without being shown.
		if (tv_find_pwd_confirm_error_tip.getVisibility() == View.INVISIBLE) {
			tv_find_pwd_confirm_error_tip.setVisibility(View.VISIBLE);
		}
		tv_find_pwd_confirm_error_tip.setText(resId);
	}

	/**
	 * 频繁按钮
	 */
	private static long lastClickTime;

	/**
	 * Uses a static timestamp shared by all instances; a click within 500 ms of the last accepted
	 * click returns true and leaves the timestamp alone, e.g. accepted at 1000 ms, rejected at
	 * 1400 ms, accepted at 1600 ms.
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
	 * Runs on the Timer's own thread, so it only changes count and the timer fields and leaves
	 * every view update to the handler.
	 */
	static class CountTask extends TimerTask {
		final FindPasswordConfirmActivity activity;

		CountTask(FindPasswordConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Starting from 60, the tick at 0 s shows 59 and the tick at 59 s shows 0; the tick at
			// 60 s finds 0, resets count to 60 for the next round, drops the task and timer, and
			// posts what=1 to re-enable resend.
			if (activity.count > 0) {
				activity.count--;
				activity.handler.sendEmptyMessage(0);
			} else {
				activity.count = 60;
				activity.countTask.cancel();
				activity.countTask = null;
				activity.timer = null;
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler uses the
	 * main Looper and handleMessage may touch views.
	 */
	Handler handler = new CountdownHandler(this);

	static class CountdownHandler extends Handler {
		final FindPasswordConfirmActivity activity;

		CountdownHandler(FindPasswordConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// what=0 is a tick that shows the remaining seconds in grey with the link disabled;
			// any other value ends the countdown with green resend text and the link enabled.
			if (msg.what == 0) {
				String second_text = activity
						.getString(ResourceProxy.getResource(activity, "string", //$NON-NLS-1$
								"com_lenovo_lsf_string_second_text")); //$NON-NLS-1$
				// 开始倒数计时
				activity.tv_findpwd_confirm_reget_code.setText(
						activity.count + second_text);
				activity.tv_findpwd_confirm_reget_code.setTextColor(Color
						.parseColor("#d1d1d1")); //$NON-NLS-1$
				activity.tv_findpwd_confirm_reget_code.setClickable(false);
				activity.tv_findpwd_confirm_reget_code.setEnabled(false);
			} else {
				// 倒计时结束
				String regetcode_text = activity
						.getString(ResourceProxy.getResource(activity, "string", //$NON-NLS-1$
								"com_lenovo_lsf_registersuccess_string_resend")); //$NON-NLS-1$
				activity.tv_findpwd_confirm_reget_code.setText(regetcode_text);
				activity.tv_findpwd_confirm_reget_code.setTextColor(Color
						.parseColor("#60b43c")); //$NON-NLS-1$
				activity.tv_findpwd_confirm_reget_code.setClickable(true);
				activity.tv_findpwd_confirm_reget_code.setEnabled(true);
			}
		}
	}

	static class FindPasswordVerifyCodeReceiver implements LenovoSMSReceiver.SmsVerifyCodeReceiver {
		final FindPasswordConfirmActivity activity;

		FindPasswordVerifyCodeReceiver(FindPasswordConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(String verifyCode) {
			// A null code is ignored; otherwise the field is filled and the cursor is placed after
			// the last character.
			if (verifyCode != null) {
				activity.et_findpwd_confirm_verify_code.setText(verifyCode);
				activity.et_findpwd_confirm_verify_code.setSelection(activity.et_findpwd_confirm_verify_code
						.length());
			}
		}
	}

	static class ModifyPasswordTask extends AsyncTask<Void, Void, Integer> {
		final FindPasswordConfirmActivity activity;

		ModifyPasswordTask(FindPasswordConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Disabling the button and setting bIsRunningTask keep the user from resubmitting or
			// going Back until onPostExecute runs.
			activity.btn_findpwd_confirm_ok_and_login.setEnabled(false);
			activity.bIsRunningTask = true;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the main thread; captcha and newPassword were read from the fields in
			// onClick before the task started, and the result is a numeric code mapped to messages
			// in onPostExecute.
			return AccountApi.resetAccountPassword(activity, activity.account,
					2, activity.captcha,
					activity.newPassword, "+86"); //$NON-NLS-1$
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			activity.btn_findpwd_confirm_ok_and_login.setEnabled(true);
			activity.modifyPasswordTask = null;
			// Code 0 launches StartLoginingGameActivity with rid, account and the new password
			// plus startgametype 3, then calls closeAllActivity(); each of 103, 101, 111, 135 and
			// 151 shows its own tip and any other code shows a generic failure tip.
			if (errorCode == 0) {
				AnalyticsTracker.trackEvent2("lenovoid_findPwd", "clk_find_pwd_r_s"); //$NON-NLS-1$ //$NON-NLS-2$
				// Set before the start so the next screen reports to the same listener that was
				// given to this one.
				if (FindPasswordConfirmActivity.callback != null) {
					StartLoginingGameActivity
							.setCallback(FindPasswordConfirmActivity.callback);
				}
				Intent resetPwdIntent = new Intent(activity,
						StartLoginingGameActivity.class);
				resetPwdIntent.putExtra("rid", activity.rid); //$NON-NLS-1$
				resetPwdIntent.putExtra("username", activity.account); //$NON-NLS-1$
				resetPwdIntent.putExtra("password", activity.newPassword); //$NON-NLS-1$
				Bundle resetPwdBundle = new Bundle();
				resetPwdBundle.putInt("startgametype", 3); //$NON-NLS-1$
				resetPwdIntent.putExtras(resetPwdBundle);
				activity.startActivity(resetPwdIntent);
				activity.closeAllActivity();
			} else if (errorCode == 103) {
				// 账号未注册
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_no_account")); //$NON-NLS-1$
			} else if (errorCode == 101) {
				// 验证码错误
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_wrong_captcha")); //$NON-NLS-1$
			} else if (errorCode == 111) {
				// 帐号非法
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_invalid_account")); //$NON-NLS-1$
			} else if (errorCode == 135) {
				// 请求参数错误
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_invalid_param_request")); //$NON-NLS-1$
			} else if (errorCode == 151) {
				// 重复请求失败
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_repeated_request_failed")); //$NON-NLS-1$
			} else {
				// 找回密码发生错误
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_get_back_password_failed")); //$NON-NLS-1$
			}
			// Cleared after every branch, which lets Back work again.
			activity.bIsRunningTask = false;
		}
	}

	static class GetCaptchTask extends AsyncTask<Void, Void, Integer> {
		final FindPasswordConfirmActivity activity;

		GetCaptchTask(FindPasswordConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			activity.bIsRunningTask = true;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return AccountApi.getCaptcha(activity, activity.account,
					2, "+86", null); //$NON-NLS-1$
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			// Cleared first so a later resend click can create and run a new task.
			activity.getCaptchaTask = null;
			// The countdown restarts and the SMS receiver is registered whatever the result code,
			// so even a failed request locks resend for another countdown.
			activity.startCount();
			if (activity.smsReceiver != null) {
				activity.smsReceiver.regist();
			}
			// Success shows nothing, 135 shows the bad-parameter tip and every other code shows
			// the failed-to-get-code tip.
			switch (errorCode) {
			case 0:
				break;

			case 135:
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_invalid_param_request")); //$NON-NLS-1$
				break;

			default:
				activity.showErrorTip(ResourceProxy.getResource(activity,
						"string", //$NON-NLS-1$
						"com_lenovo_lsf_string_failed_get_captcha")); //$NON-NLS-1$
				break;
			}
			activity.bIsRunningTask = false;
		}
	}

	@Override
	public void onClick(View v) {
		// A click within 500 ms of the last accepted click is dropped, whichever of the three
		// views it came from.
		if (FindPasswordConfirmActivity.isFastDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == ResourceProxy.getResource(this, "id", //$NON-NLS-1$
				"btn_findpwd_confirm_ok_and_login")) { //$NON-NLS-1$
			// Old tip text is cleared before validation; the tip's visibility is left as it was.
			tv_find_pwd_confirm_error_tip.setText(""); //$NON-NLS-1$
			// The code is trimmed but the password is taken exactly as typed, so surrounding
			// spaces count toward it.
			captcha = et_findpwd_confirm_verify_code.getText().toString()
					.trim();
			newPassword = et_findpwd_confirm_new_password.getText().toString();
			// Checks run in order: empty code, empty password, code pattern, password pattern,
			// network; the first failure shows its tip and stops the submit.
			if (TextUtils.isEmpty(captcha)) {
				showErrorTip(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
						"com_lenovo_lsf_string_captcha_is_empty")); //$NON-NLS-1$
				return;
			}
			if (TextUtils.isEmpty(newPassword)) {
				showErrorTip(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
						"com_lenovo_lsf_string_password_is_empty")); //$NON-NLS-1$
				return;
			}
			if (!PatternUtil.checkCode(captcha)) {
				showErrorTip(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
						"com_lenovo_lsf_string_captcha_pattern_is_wrong")); //$NON-NLS-1$
				return;
			}
			if (!PatternUtil.checkPassword(newPassword)) {
				showErrorTip(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
						"com_lenovo_lsf_string_password_pattern_is_wrong")); //$NON-NLS-1$
				return;
			}
			if (!NetworkUtil.hasNetwork(this)) {
				showErrorTip(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
						"com_lenovo_lsf_string_no_net_work")); //$NON-NLS-1$
				return;
			}
			modifyPassword();
		} else if (id == ResourceProxy.getResource(this, "id", //$NON-NLS-1$
				"tv_findpwd_confirm_reget_code")) { //$NON-NLS-1$
			getCaptchaFromServer();
		} else if (id == ResourceProxy.getResource(this, "id", //$NON-NLS-1$
				"iv_findpwd_confirm_visible_password")) { //$NON-NLS-1$
			// HideReturnsTransformationMethod shows the password as plain text and
			// PasswordTransformationMethod masks it; the icon is swapped to match the new state
			// before the flag flips.
			if (!isPasswordVisibal) {
				et_findpwd_confirm_new_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				iv_findpwd_confirm_visible_password
						.setBackgroundResource(ResourceProxy.getIdentifier(
								this, "drawable", "password_visible_icon")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				et_findpwd_confirm_new_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				iv_findpwd_confirm_visible_password
						.setBackgroundResource(ResourceProxy.getIdentifier(
								this, "drawable", "password_invisible_icon")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			isPasswordVisibal = !isPasswordVisibal;
			// Keeps the cursor at the end of the text after the display mode changes.
			et_findpwd_confirm_new_password
					.setSelection(et_findpwd_confirm_new_password.length());
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while a captcha or reset request is running.
		if (!bIsRunningTask) {
			super.onBackPressed();
		}
	}

	@Override
	public String getCustomTitle() {
		return getString(ResourceProxy.getResource(this, "string", //$NON-NLS-1$
				"com_lenovo_lsf_login_common_findpassword"));
	}
}
