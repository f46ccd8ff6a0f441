/*
 * Runs the screen that binds a third-party login to a new account. It closes at once unless a
 * current account name is found and the SDK is not in oversea style. When the "current_account"
 * extra contains "@", it asks for a password plus a confirmation, checks them locally and starts
 * AccountBindingRegistTask. Otherwise it starts a 60-second resend countdown and waits for a code
 * in the verification view, where BindingCodeListener handles the entry. Resending goes through
 * CheckImgCodeTask2 in SMS mode or an image-code dialog otherwise. The static helpers expose the
 * fields to those tasks and listeners, and each task field acts as a single-run guard that
 * onDestroy cancels.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class AccountBindingRegistActivity extends BaseActivity implements View.OnClickListener, ResendEnabledListener {

	private static final String TAG = "AccountBindingRegistActivity";

	public TextView titleView;

	public TextView subtitleView;

	public EditText inputView;

	public Button actionButton;

	public ImageView passwordToggle;

	public ImageView backButton;

	public LenovoIDVerificationView verificationView;

	public TextView resendView;

	public ImageView logoImage;

	public RelativeLayout smsLayout;

	public TextView voiceCodeView;

	/**
	 * Selects the resend path: true runs CheckImgCodeTask2, false opens the image-code dialog. It
	 * also picks the labels in onEnabledChanged, and helpers change it through setSmsMode.
	 */
	public boolean smsMode = true;

	/**
	 * Like sendCodeTask and submitTask, a non-null value blocks creating another task of this kind
	 * until the field is reset through its setter or in onDestroy.
	 */
	public CheckImgCodeTask2 checkTask;

	public AccountBindingVoiceCodeTask sendCodeTask;

	public SendCodeTimer countDownTimer;

	public ImgDialogUtils imgDialogUtils;

	/**
	 * Time of the last accepted click; isRapidClick compares against it and updates it only when a
	 * click passes.
	 */
	public long lastClickTime;

	/**
	 * Taken from the first password field each time the action button is pressed, before
	 * validation, and exposed through getPassword.
	 */
	public String password;

	/**
	 * Filled only by a result code 140 from the final step and sent back as the "pwd" extra on the
	 * next launch, so it may be null before that.
	 */
	public String savedPassword;

	public String appKey;

	public AccountBindingRegistTask submitTask;

	public String currentAccount;

	public boolean passwordVisible = false;

	public ImageView confirmToggle;

	public RelativeLayout confirmLayout;

	public EditText confirmInput;

	public boolean confirmPasswordVisible = false;

	public String curAccountName;

	public String requestId;

	public String thirdPartyName;

	public String halfName;

	/**
	 * Together with tokenSecret and stInfo, this is only written through the static setters and
	 * read through the getters; nothing in this class uses it directly.
	 */
	public String tokenValue;

	public String tokenSecret;

	public STInfo stInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
		// Where the account name comes from depends on the host package: inside
		// com.lenovo.lsf.user it is read from UserAuthHelper2, elsewhere from the LoginFlow cache.
		if ("com.lenovo.lsf.user".equals(getPackageName())) {
			curAccountName = UserAuthHelper2.getAccountName(this);
		} else {
			curAccountName = LoginFlow.getCachedUserId(this);
		}
		// With no signed-in account there is nothing to bind to, so the screen closes before any
		// views are wired up.
		if (null == curAccountName) {
			Logger.log(TAG, "curAccountName == null");
			finish();
			return;
		}
		// Oversea style has no support here: the screen shows a short toast and closes.
		if (SdkConfig.isOverseaStyle(this)) {
			Logger.log(TAG, "oversea ");
			Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// This extra is dereferenced without a null check when choosing the branch below, so the
		// caller has to supply "current_account".
		currentAccount = getIntent().getStringExtra("current_account");

		requestId = getIntent().getStringExtra("rid");
		thirdPartyName = getIntent().getStringExtra("thirdPartyName");
		halfName = getIntent().getStringExtra("halfName");
		appKey = getIntent().getStringExtra("appkey");
		titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
		subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
		backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
		backButton.setOnClickListener(this);
		resendView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend"));

		resendView.setOnClickListener(this);

		inputView = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
		actionButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
		actionButton.setOnClickListener(this);
		passwordToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"));
		passwordToggle.setOnClickListener(this);

		logoImage = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_lenovo_logo"));
		logoImage.setVisibility(View.VISIBLE);
		voiceCodeView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code"));
		imgDialogUtils = new ImgDialogUtils(this);
		titleView.setText(UssDataHelper.getResourceId(this, "string", "thirdbind_phone_email"));

		verificationView = (LenovoIDVerificationView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"verify_code"));

		smsLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));

		confirmInput = (EditText) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "et_common_input_confirm"));
		confirmToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm"));
		confirmToggle.setOnClickListener(this);

		passwordToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable",
				"com_lenovo_lsf_password_visible_icon_selector"));
		confirmToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable",
				"com_lenovo_lsf_password_visible_icon_selector"));

		confirmLayout = (RelativeLayout) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "rl_common_rl_confirm"));

		// 60,000 ms with 1,000 ms ticks gives a 60-step countdown on resendView. It is started
		// only in the phone branch, and this activity is passed in to receive onEnabledChanged.
		countDownTimer = new SendCodeTimer(resendView, 60 * 1000, 1 * 1000, false, this);

		// The "@" test picks the e-mail branch. The same test in onClick decides whether the eye
		// icons toggle visibility or clear the field.
		if (currentAccount.contains("@")) {
			// E-mail account: ask for a new password and its confirmation
			subtitleView.setText(UssDataHelper.getResourceId(this, "string", "findpwd_subtitle3"));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(UssDataHelper.getResourceId(this, "string", "thirdbind_bind_reg"));
			resendView.setVisibility(View.INVISIBLE);
			passwordToggle.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.VISIBLE);
			confirmToggle.setVisibility(View.VISIBLE);
			inputView.setHint(UssDataHelper.getResourceId(this, "string", "login_psw"));
			inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// Both fields are capped at 20 characters, which matches the 8–20 length limit checked
			// when the button is pressed.
			inputView.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20)
			});
			confirmInput.setHint(UssDataHelper.getResourceId(this, "string", "sure_password"));
			confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			confirmInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20)
			});
			inputView.addTextChangedListener(new AccountBindingRegistTextWatcher(this));
			confirmInput.addTextChangedListener(new AccountBindingTextWatcher2(this));
			// Returning here skips the phone setup, so the countdown never runs for an e-mail
			// account.
			return;
		}
		// Phone account: wait for the SMS verification code
		countDownTimer.start();
		titleView.setText(UssDataHelper.getResourceId(this, "string", "verifycode_common"));
		// The template's "@" placeholder is replaced by the country code followed by the number,
		// for example "+86" plus "5550100" gives "+865550100".
		subtitleView.setText(getString(UssDataHelper.getResourceId(this, "string", "string_phone_sms_code")).replace(
				"@", Utility.getCountryCode() + currentAccount));

		inputView.setHint(UssDataHelper.getResourceId(this, "string", "login_smscode_hint"));
		// Hides the password row and the button. In phone mode the code is typed only into
		// verificationView.
		smsLayout.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		resendView.setText(UssDataHelper.getResourceId(this, "string", "string_get_smscode"));
		resendView.setVisibility(View.VISIBLE);
		verificationView.setVisibility(View.VISIBLE);
		verificationView.setOnListener(new BindingCodeListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is requested only when the verification view is shown, which happens in phone
		// mode.
		if (verificationView.getVisibility() == View.VISIBLE) {
			verificationView.requestEditeFocus();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks that come within a second of the last accepted one, and any click while
		// the activity is finishing.
		if (isRapidClick() || isFinishing()) {
			return;
		}
		int viewId = v.getId();
		if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
			super.onBackPressed();
		} else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")) {
			password = inputView.getText().toString();
			String password_check = inputView.getText().toString();
			// The two fields must be equal and non-empty. The checks below then run in order, and
			// the first failure shows its toast and stops: network, leading or trailing
			// whitespace, characters outside 0x00–0xff, characters outside the allowed set,
			// repeats, and composition.
			boolean is_check = password_check.equals(confirmInput.getText().toString())
					&& password_check != "" && password_check.length() != 0;
			if (is_check) {
				if (!UssDataHelper.isNetworkAvailable(this)) {
					UssDataHelper.showNetworkErrorToast(this);
					return;
				}

				// Rejects a password that starts or ends with whitespace, such as " abc" or "abc
				// ".
				if (UssDataHelper.matchesPattern(password, "(^\\s+.*)|(.*\\s+$)")) {
					UssDataHelper.showToastByKey(this, "check_password_space_first_last");
					return;
				}

				// Any character above 0xff, such as a CJK character, fails here before the finer
				// character check.
				if (UssDataHelper.matchesPattern(password, "^.*[^\\x00-\\xff].*$")) {
					UssDataHelper.showToastByKey(this, "check_password_special");
					return;
				}

				// The allowed set is ASCII letters, digits, whitespace and the listed punctuation.
				// Any other character, such as a control character, gets the same "special"
				// message.
				if (UssDataHelper.matchesPattern(password,
						"^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$")) {

					UssDataHelper.showToastByKey(this, "check_password_special");
					return;
				}

				// The backreference matches any character repeated three or more times in a row:
				// "aaa1Bc" fails, "aa1aBc" passes.
				if (UssDataHelper.matchesPattern(password, "^.*(.)\\1{2,}.*$")) {
					UssDataHelper.showToastByKey(this, "check_password_repeat");
					return;
				}

				// The password must be 8–20 allowed characters. The lookaheads reject any password
				// made only of letters, upper case and digits, upper case and symbols, lower case
				// and digits, lower case and symbols, or digits and symbols, so at least three of
				// the four kinds are needed: "Abcdefg1" passes, "abcdefg1" fails.
				if (!UssDataHelper.matchesPattern(password,
						"^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$")) {
					UssDataHelper.showToastByKey(this, "check_password_rules");
					return;
				}

				// If a submit task already exists, a second tap does not start another request.
				if (null == submitTask) {
					submitTask = new AccountBindingRegistTask(this);
					submitTask.execute();
				}

			} else {
				// Reached when the fields differ or are empty. The rule checks above do not run in
				// that case.
				UssDataHelper.showToast(this, "erro_password");
			}

		} else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")) {
			// In e-mail mode this icon toggles whether the password is visible. In phone mode the
			// same view clears the input.
			if (currentAccount.contains("@")) {
				if (!passwordVisible) {
					inputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
					passwordToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable",
							"com_lenovo_lsf_password_invisible_icon_selector"));
				} else {
					passwordToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable",
							"com_lenovo_lsf_password_visible_icon_selector"));
				}
				// Changing the transformation method moves the cursor, so it is put back at the
				// end of the text.
				inputView.setSelection(inputView.length());
			} else {
				inputView.setText("");
			}
		} else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "tv_resend")) {
			// Resending needs the network. Without it the user sees the toast and neither the task
			// nor the dialog starts.
			if (!UssDataHelper.isNetworkAvailable(this)) {
				UssDataHelper.showNetworkErrorToast(this);
				return;
			}

			// SMS mode sends through CheckImgCodeTask2, guarded by checkTask. The other mode shows
			// the image-code dialog with AccountBindingCallback as its listener.
			if (smsMode) {
				if (null == checkTask) {
					checkTask = new CheckImgCodeTask2(this);
					checkTask.execute();
				}
			} else {
				imgDialogUtils.showDialog();
				imgDialogUtils.setListener(new AccountBindingCallback(this));
			}

		} else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm")) {
			// Mirrors the first field's toggle for the confirmation field, using its own
			// visibility flag and icons.
			if (currentAccount.contains("@")) {
				if (confirmPasswordVisible) {
					confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
					confirmToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
							"password_visible_icon_selector"));
					confirmPasswordVisible = false;
				} else {
					confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					confirmToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
							"password_invisible_icon_selector"));
					confirmPasswordVisible = true;
				}
				confirmInput.setSelection(confirmInput.getText().length());
			} else {
				inputView.setText("");
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// RESULT_OK from the launched screen is passed on to this screen's caller, which then
		// closes. No request code is checked, so any child result is handled this way.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (resultCode == 140) {
			savedPassword = intent.getStringExtra("pwd");
			UssDataHelper.showToast(this, "string_wrong_captcha");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Cancels and clears every pending task so none keeps working after the screen is gone.
		if (null != submitTask) {
			submitTask.cancel(true);
			submitTask = null;
		}
		if (null != checkTask) {
			checkTask.cancel(true);
			checkTask = null;
		}

		if (sendCodeTask != null) {
			sendCodeTask.cancel(true);
			sendCodeTask = null;
		}
		super.onDestroy();
	}

	private boolean isRapidClick() {
		long time = System.currentTimeMillis();
		// The absolute value also treats a clock moved backwards as rapid. With clicks at 5000,
		// 5800 and 6100 ms, the second is ignored because 800 < 1000 and lastClickTime stays at
		// 5000, and the third is accepted because 1100 ≥ 1000.
		if (Math.abs(time - lastClickTime) < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		// The link for switching between SMS and voice codes appears only outside oversea style
		// and when the country code is "+86".
		if (!SdkConfig.isOverseaStyle(this) && Utility.getCountryCode().equals("+86")) {

			voiceCodeView.setVisibility(View.VISIBLE);

			voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
			String prompt = "";
			String linkText = "";
			if (smsMode) {
				prompt = getString(UssDataHelper.getResourceId(this, "string", "no_getverifycode"));
				linkText = getString(UssDataHelper.getResourceId(this, "string", "common_msg_voicecode"));
			} else {
				prompt = getString(UssDataHelper.getResourceId(this, "string", "no_getvoicecode"));
				linkText = getString(UssDataHelper.getResourceId(this, "string", "common_msg_smscode"));
			}

			// The clickable span runs from prompt.length() to the end. For a 10-character prompt
			// and a 6-character link, only indexes 10 to 15 respond to taps, through
			// AccountBindingClickListener.
			SpannableString spannableStr = new SpannableString(prompt + linkText);
			// Only the second part of the text (linkText) is clickable; prompt stays plain.
			spannableStr.setSpan(
					new ClickableLinkSpan(new AccountBindingClickListener(this), "#2196F3"),
					prompt.length(), spannableStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			voiceCodeView.setText(spannableStr);
		}

		// The resend label matches the current mode. It is set whether or not the switch link was
		// shown.
		if (smsMode) {
			resendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_recode"));
		} else {
			resendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_revoicecode"));
		}

	}

	// Helpers used by the tasks and listeners of this screen

	public static EditText getConfirmInput(AccountBindingRegistActivity activity) {
		return activity.confirmInput;
	}

	public static Button getActionButton(AccountBindingRegistActivity activity) {
		return activity.actionButton;
	}

	public static EditText getInputView(AccountBindingRegistActivity activity) {
		return activity.inputView;
	}

	// Opens the final step of the binding registration with the entered code
	public static void startFinalActivity(AccountBindingRegistActivity activity, String verifyCode) {
		// Sends every field the final step needs. The request code 8 is not checked in
		// onActivityResult, and savedPassword may be null here.
		Intent intent = new Intent(activity, AccountBindingRegistFinalActivity.class);
		intent.putExtra("current_account", activity.currentAccount);
		intent.putExtra("verifyCode", verifyCode);
		intent.putExtra("rid", activity.requestId);
		intent.putExtra("thirdPartyName", activity.thirdPartyName);
		intent.putExtra("halfName", activity.halfName);
		intent.putExtra("pwd", activity.savedPassword);
		intent.putExtra("appkey", activity.appKey);
		activity.startActivityForResult(intent, 8);
	}

	public static String getHalfName(AccountBindingRegistActivity activity) {
		return activity.halfName;
	}

	public static STInfo setStInfo(AccountBindingRegistActivity activity, STInfo info) {
		activity.stInfo = info;
		return info;
	}

	public static String getCurrentAccount(AccountBindingRegistActivity activity) {
		return activity.currentAccount;
	}

	public static String getPassword(AccountBindingRegistActivity activity) {
		return activity.password;
	}

	public static String getAppKey(AccountBindingRegistActivity activity) {
		return activity.appKey;
	}

	public static String getThirdPartyName(AccountBindingRegistActivity activity) {
		return activity.thirdPartyName;
	}

	public static AccountBindingRegistTask setSubmitTask(AccountBindingRegistActivity activity,
			AccountBindingRegistTask task) {
		activity.submitTask = task;
		return task;
	}

	public static LenovoIDVerificationView getVerificationView(AccountBindingRegistActivity activity) {
		return activity.verificationView;
	}

	public static void showToast(AccountBindingRegistActivity activity, int messageId) {
		Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
	}

	public static String getRequestId(AccountBindingRegistActivity activity) {
		return activity.requestId;
	}

	public static STInfo getStInfo(AccountBindingRegistActivity activity) {
		return activity.stInfo;
	}

	public static String getCurAccountName(AccountBindingRegistActivity activity) {
		return activity.curAccountName;
	}

	public static String getTokenValue(AccountBindingRegistActivity activity) {
		return activity.tokenValue;
	}

	public static String getTokenSecret(AccountBindingRegistActivity activity) {
		return activity.tokenSecret;
	}

	public static CheckImgCodeTask2 setCheckTask(AccountBindingRegistActivity activity, CheckImgCodeTask2 task) {
		activity.checkTask = task;
		return task;
	}

	public static SendCodeTimer getCountDownTimer(AccountBindingRegistActivity activity) {
		return activity.countDownTimer;
	}

	public static String setTokenValue(AccountBindingRegistActivity activity, String value) {
		activity.tokenValue = value;
		return value;
	}

	public static String setTokenSecret(AccountBindingRegistActivity activity, String value) {
		activity.tokenSecret = value;
		return value;
	}

	public static ImgDialogUtils getImgDialogUtils(AccountBindingRegistActivity activity) {
		return activity.imgDialogUtils;
	}

	public static TextView getVoiceCodeView(AccountBindingRegistActivity activity) {
		return activity.voiceCodeView;
	}

	public static TextView getSubtitleView(AccountBindingRegistActivity activity) {
		return activity.subtitleView;
	}

	public static boolean setSmsMode(AccountBindingRegistActivity activity, boolean smsMode) {
		activity.smsMode = smsMode;
		return smsMode;
	}

	public static void startCheckTask(AccountBindingRegistActivity activity) {
		// Uses the same guard as the resend click, so a task that is already running is not
		// started again.
		if (activity.checkTask == null) {
			activity.checkTask = new CheckImgCodeTask2(activity);
			activity.checkTask.execute();
		}
	}

	public static boolean checkRapidClick(AccountBindingRegistActivity activity) {
		return activity.isRapidClick();
	}

	public static boolean isSmsMode(AccountBindingRegistActivity activity) {
		return activity.smsMode;
	}

	public static void showImgDialog(AccountBindingRegistActivity activity) {
		// Does the same as the non-SMS resend path in onClick: it shows the dialog and gives it a
		// new AccountBindingCallback.
		activity.imgDialogUtils.showDialog();
		activity.imgDialogUtils.setListener(new AccountBindingCallback(activity));
	}

	public static void startSendCodeTask(AccountBindingRegistActivity activity, String first, String second) {
		// The two strings are passed through unchanged as the task's execute arguments. A non-null
		// sendCodeTask blocks a second send.
		if (activity.sendCodeTask == null) {
			activity.sendCodeTask = new AccountBindingVoiceCodeTask(activity);
			activity.sendCodeTask.execute(first, second);
		}
	}

	public static AccountBindingVoiceCodeTask setSendCodeTask(AccountBindingRegistActivity activity,
			AccountBindingVoiceCodeTask task) {
		activity.sendCodeTask = task;
		return task;
	}

	@Override
	public String getCustomTitle() {
		return null;
	}
}
