/*
 * A login screen that signs a user in by email or phone number plus password, and hands a session
 * token (st) and its ttl back to whatever started it. onCreate reads the request from the
 * launching intent, binds views by resource name, builds the clickable terms and privacy text and
 * sets up the form for the login type and style. onClick handles each registered view: it toggles
 * password visibility, clears the account, opens password recovery (request 6) or SMS-code login
 * (request 9), or validates the input and starts one PsLoginTask2. onActivityResult turns child
 * results into a result for this activity's caller via returnResult. A CloseSdkReceiver is
 * registered on resume and removed on destroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ToastPopup;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;

public class PsLoginCommonActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed on unchanged to the SMS-code login screen.
	 */
	public String callPackageName = null;
	public ImageView backButton;
	public Button showPasswordButton;
	public Button clearAccountButton;
	public EditText passwordInput;
	public Button loginButton;
	public EditText accountInput;
	public TextView findPasswordView, phoneCodeView, accountLabel;
	public String requestId, accountName, password;
	public String loginType;
	public String userName;

	/**
	 * Time in ms of the last click that checkRapidClick let through; it starts at 0, so the first
	 * click is always accepted.
	 */
	public long lastClickTime;
	public RelativeLayout accountLayout, passwordLayout;
	public LinearLayout cooperationLayout, provisionLayout;
	public CheckBox checkBox;
	public TextView checkText, titleView;
	public CloseSdkReceiver closeSdkReceiver;
	/**
	 * A new login task is only created while this is null; onDestroy cancels it and clears it.
	 */
	public PsLoginTask2 loginTask;
	/**
	 * The login button proceeds only when this is true. onCreate sets it from the login type, the
	 * style and lb.show_privacy; the checkbox listener is given this activity.
	 */
	public boolean agreementAccept = false;
	public LenovoSetBean lb;
	/**
	 * True while the password is shown as plain text; the b_showPW branch of onClick flips it.
	 */
	public boolean showPwd = false;
	public String appPackageName;
	public String appSign;

	/**
	 * The result code is RESULT_OK even when ret is false, so the caller must read the "ret" extra
	 * to tell success from failure. The current accountName goes along as "name", and the activity
	 * then finishes.
	 */
	private void returnResult(boolean ret, STInfo stInfo) {
		String st = stInfo.getSt();
		String ttl = stInfo.getStTTL();
		final Intent intent = new Intent();
		intent.putExtra("ret", ret);
		intent.putExtra("st", st);
		intent.putExtra("ttl", ttl);
		intent.putExtra("name", accountName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns true, meaning ignore the click, when under 1000 ms have passed since the last
	 * accepted click. Rejected clicks do not move lastClickTime. Example: accepted at 10,000, a
	 * tap at 10,600 is dropped (600 < 1000), and a tap at 11,200 is accepted (1,200). Math.abs
	 * also covers a clock that went backwards.
	 */
	private boolean checkRapidClick() {
		long nowTime = System.currentTimeMillis();
		long distance = Math.abs(nowTime - lastClickTime);
		if (distance < 1000) {
			return true;
		}
		lastClickTime = nowTime;
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UssDataHelper.getResourceId(this, "layout", "activity_ps_login_common"));
		// lenovoSetBean is inherited from BaseActivity; its show_privacy flag decides below
		// whether the agreement checkbox must be ticked.
		lb = lenovoSetBean;
		Intent intent = getIntent();
		requestId = intent.getStringExtra("rid");
		loginType = intent.getStringExtra("type");
		// A missing or empty type falls back to email login. Only "phone", compared ignoring case
		// below, selects phone mode.
		if (TextUtils.isEmpty(loginType)) {
			loginType = "mail";
		}
		callPackageName = intent.getStringExtra("CallPackageName");
		appPackageName = intent.getStringExtra("appPackageName");
		appSign = intent.getStringExtra("appSign");

		userName = intent.getStringExtra("uName");

		accountLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "re_accountname"));
		titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
		backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_back"));
		backButton.setOnClickListener(this);
		showPasswordButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_showPW"));
		showPasswordButton.setOnClickListener(this);
		passwordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_password"));
		passwordLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "re_password"));
		RelativeLayout titleLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_layout"));
		cooperationLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_coo"));
		provisionLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_provicy"));
		checkBox = (CheckBox) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "cb_provicy"));
		checkText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "text_provicy"));

		// Without LinkMovementMethod the clickable spans set below would not receive taps.
		checkText.setMovementMethod(LinkMovementMethod.getInstance());
		String baseStr = SdkConfig.isOverseaStyle(this)?
				getString(UssDataHelper.getResourceId(this, "string", "string_login_provicy_tip")):getString(UssDataHelper.getResourceId(this, "string", "check_text_provicy"));
		String regTerm = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
		String regPrivacy = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_and"));
		String privacy = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
		// The text is baseStr + regTerm + regPrivacy + privacy. The terms link covers regTerm and
		// the privacy link runs from the end of regPrivacy to the end. Example: lengths 10, 4, 1
		// and 6 give 21 characters, a terms span of 10–14, a plain joiner at 14–15 and a privacy
		// span of 15–21.
		SpannableString ss = new SpannableString(baseStr + regTerm + regPrivacy + privacy);
		String baseStr1 = baseStr + regTerm;
		int baseStrLen = baseStr.length();
		int baseStrLen1 = baseStr1.length();
		int baseStrLen2 = baseStr1.length()+regPrivacy.length();

		PsLoginProtocolClickListener registerClick = new PsLoginProtocolClickListener(this);
		PrivacyPolicyClickListener privacyClick = new PrivacyPolicyClickListener(this);
		ss.setSpan(new ClickableLinkSpan(registerClick, "#2196F3"), baseStrLen, baseStrLen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableLinkSpan(privacyClick, "#2196F3"), baseStrLen2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		checkText.setText(ss);

		checkBox.setOnCheckedChangeListener(new PsLoginCheckedListener(this));
		accountInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_account"));
		findPasswordView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_findPW"));
		findPasswordView.setOnClickListener(this);
		showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
		clearAccountButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_clearAccountName"));
		clearAccountButton.setOnClickListener(this);
		loginButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_login"));
		loginButton.setOnClickListener(this);
		LenovoIDVerificationView verifyView = (LenovoIDVerificationView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
		verifyView.setFocusable(false);
		phoneCodeView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_login_phonecode"));
		accountLabel = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_account"));
		phoneCodeView.setOnClickListener(this);
		getResources().getStringArray(UssDataHelper.getResourceIdRaw(this, "array", "emails"));

		// A passed user name is prefilled with the clear button shown, and focus moves to the
		// password field after 500 ms.
		if (null != userName) {
			accountInput.setText(userName);
			clearAccountButton.setVisibility(View.VISIBLE);
			passwordInput.postDelayed(new Runnable() {
				public void run() {
					passwordInput.requestFocus();
				}
			}, 500);
		}
		// Phone mode fills the account field with the country code followed by the passed user
		// name. It then disables the field and makes it unfocusable so it cannot be edited, and
		// treats the agreement as accepted.
		if ("phone".equalsIgnoreCase(loginType)) {
			titleView.setText(UssDataHelper.getResourceId(this, "string", "login_common_phonelogin"));
			accountLabel.setText(UssDataHelper.getResourceId(this, "string", "login_phone_number"));
			accountInput.setHint(UssDataHelper.getResourceId(this, "string", "login_common_et_hint_phone"));
			accountInput.setInputType(InputType.TYPE_CLASS_PHONE);

			if (SdkConfig.isOverseaStyle(this)) {
				phoneCodeView.setText(UssDataHelper.getResourceId(this, "string", "login_entrance_emaillogin_text"));
				phoneCodeView.setVisibility(View.GONE);
				cooperationLayout.setVisibility(View.GONE);
			} else {
				// The SMS-code link is offered only outside the oversea style with country code
				// +86. Otherwise it is hidden together with the cooperation layout.
				if (Utility.getCountryCode().equals("+86")) {
					phoneCodeView.setText(UssDataHelper.getResourceId(this, "string", "login_smscode"));
				} else {
					phoneCodeView.setVisibility(View.GONE);
					cooperationLayout.setVisibility(View.GONE);
				}
			}

			// DigitsKeyListener(false, true) allows digits and a decimal point but no sign.
			accountInput.setKeyListener(new DigitsKeyListener(false, true));  //set KeyListener
			accountInput.setFocusable(false);
			accountInput.setEnabled(false);
			clearAccountButton.setVisibility(View.INVISIBLE);
			StringBuilder phoneNumber = new StringBuilder();
			accountInput.setText(phoneNumber.append(Utility.getCountryCode()).append(userName));

			agreementAccept = true;
		} else {
			titleView.setText(UssDataHelper.getResourceId(this, "string", "login_common_emaillogin"));
			accountInput.setHint(UssDataHelper.getResourceId(this, "string", "login_mail_hint_input"));
			accountLabel.setText(UssDataHelper.getResourceId(this, "string", "login_mail"));
			passwordInput.setHint(UssDataHelper.getResourceId(this, "string", "login_psw_hint_input"));

			if (SdkConfig.isOverseaStyle(this)) {
				agreementAccept = true;
				provisionLayout.setVisibility(View.INVISIBLE);
			} else {
				// The agreement has to be ticked only when the provision layout is shown.
				// Otherwise it is taken as accepted. In the oversea style the layout is hidden and
				// the agreement is likewise taken as accepted.
				if (lb.show_privacy) {

					agreementAccept = false;
					provisionLayout.setVisibility(View.VISIBLE);
				} else {

					agreementAccept = true;
					provisionLayout.setVisibility(View.INVISIBLE);
				}
			}
		}

		// These are added after the prefill above, so those setText calls do not reach them.
		accountInput.addTextChangedListener(new LoginTextWatcher(this));
		passwordInput.addTextChangedListener(new PsLoginInputWatcher2(this));

		accountInput.postDelayed(new Runnable() {
			public void run() {
				accountInput.requestFocus();
			}
		}, 500);

		passwordInput.setOnFocusChangeListener(new PsLoginCommonFocusListener(this, passwordInput, passwordLayout));
		accountInput.setOnFocusChangeListener(new PsLoginCommonFocusListener(this, accountInput, accountLayout));
		accountInput.setOnKeyListener(new PsLoginKeyListener2(this));
	}

	/**
	 * Any exception from the default back handling is swallowed, and the activity simply stays.
	 */
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("PsLoginCommonActivity","onResume");
		// The null check stops later onResume calls from registering the receiver a second time.
		// onPause leaves it registered, and it is removed in onDestroy.
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(this);
			IntentFilter closeIntentFilter = new IntentFilter();
			closeIntentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeSdkReceiver, closeIntentFilter);
		}
	}

	@Override
	public void onDestroy() {
		Logger.log("PsLoginCommonActivity","onDestroy");
		if (loginTask != null) {
			// cancel(true) also asks the task to interrupt its running work.
			loginTask.cancel(true);
			loginTask = null;
		}
		if (closeSdkReceiver != null) {
			unregisterReceiver(closeSdkReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// IDs are resolved by resource name when the click happens, so each branch compares
		// against getResourceIdRaw instead of constants.
		int id = v.getId();
		if (id == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) {
			if (checkRapidClick()) return;
			if (isFinishing())return;
			try {
				super.onBackPressed();
			} catch (Exception e) {
			}

		} else if (id == UssDataHelper.getResourceIdRaw(this, "id", "b_showPW")) {
			if (showPwd) {
				// The typeface is copied from the account field after each input type change, so
				// both fields use the same font.
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordInput.setTypeface(accountInput.getTypeface());
				showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
				showPwd = false;
			} else {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordInput.setTypeface(accountInput.getTypeface());
				showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_invisible_icon_selector"));
				showPwd = true;
			}
			// Changing the input type moves the caret, so it is put back at the end of the
			// password.
			passwordInput.setSelection(passwordInput.getText().length());

		} else if (id == UssDataHelper.getResourceIdRaw(this, "id", "b_clearAccountName")) {
			accountInput.setText("");
			accountInput.requestFocus();

		} else if (id == UssDataHelper.getResourceIdRaw(this, "id", "b_findPW")) {
			if (checkRapidClick()) return;
			final Intent intent = new Intent(this, FindPasswordActivity.class);
			accountName = accountInput.getText().toString().trim();

			// In phone mode the country code is stripped before the number goes to password
			// recovery.
			if (loginType.equals("phone")) {
				intent.putExtra("current_account", Utility
						.stripCountryCode(accountName));
			} else {
				intent.putExtra("current_account", accountName);
			}

			intent.putExtra("rid", requestId);
			intent.putExtra("appPackageName", appPackageName);
			// Request code 6 is matched in onActivityResult for both RESULT_OK and result code 8.
			startActivityForResult(intent, 6);

		} else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_login_phonecode")) {

			// In the oversea style, and in email mode, this link acts as back. Only phone mode
			// outside the oversea style opens SMS-code login with request code 9.
			if (SdkConfig.isOverseaStyle(this)) {

				try {
					super.onBackPressed();
				} catch (Exception e) {

				}

			} else {
				if (loginType.equals("phone")) {
					final Intent intent = new Intent(this, PsLoginPhoneCodeActivity.class);
					intent.putExtra("current_account", accountInput
							.getText().toString().trim());
					intent.putExtra("rid", requestId);
					intent.putExtra("CallPackageName", callPackageName);
					intent.putExtra("appPackageName", appPackageName);
					intent.putExtra("appSign", appSign);
					startActivityForResult(intent, 9);
				} else {
					try {
						super.onBackPressed();
					} catch (Exception e) {

					}
				}

			}
		} else if (id == UssDataHelper.getResourceIdRaw(this, "id", "b_login")) {
			if (checkRapidClick()) return;
			if (agreementAccept) {

				accountName = accountInput.getText().toString().trim();
				password = passwordInput.getText().toString();

				// Phone mode validates the user name from the intent, not the field text, which
				// holds the country code plus that name.
				if ("phone".equals(loginType)) {
					if (!UssDataHelper.isValidUserId(userName)) {
						UssDataHelper.showPhoneErrorToast(this);
						return;
					}
				} else {
					if (!UssDataHelper.isValidEmail(accountName)) {
						UssDataHelper.showEmailErrorToast(this);
						return;
					}
				}
				// The password is checked with isValidUsername, and failure shows the shared
				// error_uname_psw message.
				if (!UssDataHelper.isValidUsername(password)) {
					UssDataHelper.showToast(this,UssDataHelper.getResourceId(this, "string", "error_uname_psw"));
					return;
				}
				// A second tap while a task exists does nothing. The task is given this activity
				// and no parameters.
				if (loginTask == null) {
					loginTask = new PsLoginTask2(this, null);
					loginTask.execute(new String[0]);
				}
			} else {
				// When the agreement is not accepted, a custom toast is anchored on the provision
				// layout. If it is showing, DelayedUiRunnable2 gets it on a separate thread.
				ToastPopup pop = new ToastPopup(this, provisionLayout, UssDataHelper.getResourceId(this, "layout", "custom_toast_layout"), UssDataHelper.getResourceId(this, "string", "toast_provicy"));
				if (pop.isShowing()) {
					Thread thread = new Thread(new DelayedUiRunnable2(this, pop));
					thread.start();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The log line carries the codes only, not the contents of data.
		Logger.log("PsLoginCommonActivity","requestCode = " + requestCode + ",resultCode = " + resultCode+",data = ");

		if (resultCode == Activity.RESULT_OK) {
			// Request 9 is the SMS-code login. Its result is passed straight back to this
			// activity's caller, with the inner ret as the flag and in the STInfo.
			if (9 == requestCode) {

				// Without data nothing is returned and this screen stays open.
				if (data == null) return;
				String st = data.getStringExtra("st");
				String ttl = data.getStringExtra("ttl");
				// take the account name from the result for a "USS-0701" st or when none was entered
				if ((null != st && st.startsWith("USS-0701")) || TextUtils.isEmpty(accountName)) {
					accountName = data.getStringExtra("name");
				}
				// A missing "ret" extra counts as failure. The same flag goes both into the STInfo
				// and into the result.
				boolean ret = data.getBooleanExtra("ret", false);
				STInfo stInfo = UserAuthHelper2.buildStInfo(ret, st, ttl);
				returnResult(ret, stInfo);

			} else if (6 == requestCode) {
				// A successful recovery only refills the account field; the user still has to log
				// in.
				String username = data.getStringExtra("username");
				accountInput.setText(username);
			}

		} else if (6 == requestCode && resultCode == 8) {
			String st = data.getStringExtra("st");
			Logger.log("PsLoginCommonActivity", "st = " );
			STInfo stInfo = UserAuthHelper2.buildStInfo(true, st, data.getStringExtra("ttl"));
			returnResult(true, stInfo);
		}
		// The superclass sees every result, after any of the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		// Nothing extra happens on pause; the close receiver stays registered until onDestroy.
		super.onPause();
	}
}
