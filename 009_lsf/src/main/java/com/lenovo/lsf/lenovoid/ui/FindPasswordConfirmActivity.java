/*
 * Second step of password recovery. The user enters the verification code for the account and a
 * new password, and FindPasswordConfirmSubmitTask submits them. From creation, a java.util.Timer
 * runs FindPasswordCountdownTask every second. updateTitle disables the resend link, and
 * handleCountdownMessage repaints it from countdownSeconds until a message other than 0 enables it
 * again. Two text watchers receive this activity, and updateConfirmButton turns the confirm button
 * on or off from the two strings it is given. resendTask, confirmTask and resetTask each start
 * only while their field is null, so one of each runs at a time.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NameValidator;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.Timer;

public class FindPasswordConfirmActivity extends BaseActivity implements
		OnClickListener {
	TextView resendButton;
	EditText verifyCodeInput;
	EditText newPasswordInput;
	private TextView accountText;
	private ImageView visiblePasswordToggle;
	Button confirmButton;
	private TextView noCodeLink;
	String account;
	String verifyCode;
	String newPassword;
	String rid;
	String appPackageName;
	/**
	 * Each task field works as a running guard: a new task starts only when the field is null.
	 */
	FindPasswordConfirmCaptchaTask resendTask;
	FindPasswordConfirmSubmitTask confirmTask;
	FindPasswordConfirmLoginTask resetTask;
	SmsCodeObserver smsListener;
	private boolean passwordVisible = false;
	/**
	 * Loaded before the layout is set so that handleCountdownMessage can build the label followed
	 * by the seconds in parentheses.
	 */
	String resendLabel = null;
	Timer countdownTimer;
	/**
	 * Starts at 60 and is shown on the resend link while the countdown runs. This class only reads
	 * it.
	 */
	int countdownSeconds = 60;
	FindPasswordCountdownTask countdownTask;
	FindPasswordConfirmHandler messageHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.resendLabel = getString(ResourceUtil.getResourceIdRaw(this,
				"string", "com_lenovo_lsf_string_resend"));
		setContentView(ResourceUtil.getResourceIdRaw(this,
				"layout",
				"com_lenovo_lsf_activity_findpwd_confirm"));
		this.messageHandler = new FindPasswordConfirmHandler(this);
		this.visiblePasswordToggle = ((ImageView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"iv_findpwd_confirm_visible_password")));
		this.accountText = ((TextView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"tv_findpwd_confirm_account")));
		this.resendButton = ((TextView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"tv_findpwd_confirm_reget_code")));
		this.verifyCodeInput = ((EditText) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"et_findpwd_confirm_verify_code")));
		this.newPasswordInput = ((EditText) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"et_findpwd_confirm_new_password")));
		this.newPasswordInput.setTypeface(Typeface.SANS_SERIF);
		this.confirmButton = ((Button) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"btn_findpwd_confirm_ok_and_login")));
		this.noCodeLink = ((TextView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"tv_no_getverifycode")));
		this.verifyCodeInput
				.addTextChangedListener(new FindPasswordConfirmFirstWatcher(
						this));
		this.newPasswordInput
				.addTextChangedListener(new FindPasswordConfirmSecondWatcher(
						this));
		// In oversea mode the new-password label is made INVISIBLE, so it keeps its space in the
		// layout.
		if (AppConfig.isOversea(this))
		findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"tv_new_password")).setVisibility(View.INVISIBLE);
		this.account = getIntent().getStringExtra("findpwdAccount");
		this.rid = getIntent().getStringExtra("rid");
		this.appPackageName = getIntent().getStringExtra("appPackageName");
		this.accountText.setText(this.account);
		this.confirmButton.setOnClickListener(this);
		this.resendButton.setOnClickListener(this);
		this.visiblePasswordToggle.setOnClickListener(this);
		this.noCodeLink.setOnClickListener(this);
		// Created here and unregistered in onDestroy. Nothing in this class calls a register
		// method on it.
		this.smsListener = new SmsCodeObserver(this,
				new FindPasswordConfirmSmsCallback(this));
		// Show the definition duration (e.g. 60 seconds) for the first time
		// starting.
		updateTitle();
	}

	/**
	 * Disables the resend link first, so it cannot be tapped before the first tick. The timer and
	 * task are created only if not already set. The schedule starts at once, with a delay of 0 ms,
	 * and repeats every 1000 ms.
	 */
	final void updateTitle() {
		this.resendButton.setEnabled(false);
		this.resendButton.setClickable(false);

		if (countdownTimer == null)
			countdownTimer = new Timer();

		if (countdownTask == null)
			countdownTask = new FindPasswordCountdownTask(this);

		countdownTimer.schedule(countdownTask, 0L, 1000L);
	}

	@Override
	protected void onDestroy() {
		// cancel(false) lets a running background step finish, but AsyncTask then delivers
		// onCancelled instead of onPostExecute. The field is cleared so a later check sees no
		// task.
		if (this.resendTask != null) {
			this.resendTask.cancel(false);
			this.resendTask = null;
		}
		if (this.smsListener != null) {
			this.smsListener.unregister();
			this.smsListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "btn_findpwd_confirm_ok_and_login")) {
			// The code is trimmed but the password is not, so any spaces in a password are kept.
			this.verifyCode = this.verifyCodeInput.getText().toString().trim();
			this.newPassword = this.newPasswordInput.getText().toString();
			// Checks run in order: empty code, empty password, code format, password format,
			// network. The first failure shows its toast and stops.
			if (TextUtils.isEmpty(this.verifyCode)) {
				MessageUtil.showToastResId(this, ResourceUtil
						.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_captcha_is_empty"));
			} else if (TextUtils.isEmpty(this.newPassword)) {
				MessageUtil.showToastResId(this, ResourceUtil
						.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_password_is_empty"));
			} else if (!NameValidator.isValidCaptcha(this.verifyCode)) {
				MessageUtil
						.showToastResId(
								this,
								ResourceUtil
										.getResourceIdRaw(
												this,
												"string",
												"com_lenovo_lsf_string_captcha_pattern_is_wrong"));
			} else if (!NameValidator.isValidPassword(this.newPassword)) {
				MessageUtil
						.showToastResId(
								this,
								ResourceUtil
										.getResourceIdRaw(
												this,
												"string",
												"com_lenovo_lsf_string_password_pattern_is_wrong"));
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				MessageUtil.showToastResId(this, ResourceUtil
						.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_no_net_work"));
			} else if (this.confirmTask == null) {
				this.confirmTask = new FindPasswordConfirmSubmitTask(this);
				this.confirmTask.execute(new Void[0]);
			}
		} else if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "tv_findpwd_confirm_reget_code")) {
			// A second tap while a resend request is held does nothing. The countdown state is not
			// touched here.
			if (this.resendTask == null) {
				this.resendTask = new FindPasswordConfirmCaptchaTask(this);
				this.resendTask.execute(new Void[0]);
			}

		} else if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "iv_findpwd_confirm_visible_password")) {
			// Same toggle as the old-password screen: the flag's old value picks the
			// transformation, and its new value picks the icon.
			if (!this.passwordVisible) {
				this.newPasswordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				this.newPasswordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			this.passwordVisible = (!this.passwordVisible);
			if (this.passwordVisible)
				this.visiblePasswordToggle.setBackgroundResource(ResourceUtil
						.getResourceIdRaw(this, "drawable",
								"com_lenovo_lsf_password_invisible_icon"));
			else
				this.visiblePasswordToggle.setBackgroundResource(ResourceUtil
						.getResourceIdRaw(this, "drawable",
								"com_lenovo_lsf_password_visible_icon"));
			this.newPasswordInput.setSelection(this.newPasswordInput.length());
		} else if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "tv_no_getverifycode")) {
			// Started without a request code, so its result does not come back here.
			Intent intent = new Intent(this, VerifyCodeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public final String getPageTitle() {
		return getString(ResourceUtil.getResourceIdRaw(this,
				"string",
				"com_lenovo_lsf_login_common_findpassword"));
	}

	// what == 0 while the countdown runs; any other message re-enables resending.
	void handleCountdownMessage(Message message) {
		// Oversea mode shows only the number, for example "42". Otherwise it shows the resend
		// label followed by "(42)". Both keep the link disabled.
		if (message.what == 0) {
			if (AppConfig.isOversea(this)) {
				this.resendButton.setText(String.valueOf(this.countdownSeconds));
			} else {
				this.resendButton.setText(this.resendLabel + "("
						+ this.countdownSeconds + ")");
			}
			this.resendButton.setClickable(false);
			this.resendButton.setEnabled(false);
			return;
		}
		// Any other message restores the plain label and makes the link tappable again.
		this.resendButton.setText(this.resendLabel);
		this.resendButton.setClickable(true);
		this.resendButton.setEnabled(true);
	}

	void updateConfirmButton(String codeText, String passwordText) {
		// The button is enabled, with white text, only when both strings are non-empty. For
		// example, ("1234", "") leaves it disabled, and the text colour becomes #3c96e1.
		if (!"".equals(codeText) && !"".endsWith(passwordText)) {
			this.confirmButton.setEnabled(true);
			this.confirmButton.setTextColor(Color.parseColor("#ffffff"));
			return;
		}
		this.confirmButton.setEnabled(false);
		this.confirmButton.setTextColor(Color.parseColor("#3c96e1"));
	}

	void showToastResId(int resId) {
		MessageUtil.showToastResId(this, resId);
	}

	/**
	 * Starts FindPasswordConfirmLoginTask only when none is held. It is not called within this
	 * class.
	 */
	void startLoginTask() {
		if (this.resetTask == null) {
			this.resetTask = new FindPasswordConfirmLoginTask(this);
			this.resetTask.execute(new Void[0]);
		}
	}

	void showMessage(int code) {
		MessageUtil.showMessage(this, code);
	}
}
