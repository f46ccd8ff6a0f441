/*
 * Runs a phone-number sign-in screen where the user enters a number and asks for a verification
 * code by SMS or voice. onCreate reuses a shared login layout, hiding the password, register,
 * find-password and cooperation views and relabelling the login button as a send-code button.
 * Clicks check the network and the number, then start one code-send task, or in voice mode show an
 * image dialog first. A 60-second SendCodeTimer drives the resend link and calls onEnabledChanged
 * to relabel it. Results from child activities with request codes 6 and 9 become a ret/st/ttl/name
 * intent in finishWithResult. Task fields act as guards: non-null means a task was started, and
 * onDestroy cancels them and sets them to null.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PsLoginPhoneCodeActivity extends BaseActivity implements View.OnClickListener,
		ResendEnabledListener {
	/**
	 * Set by startLoginTask and not cleared in this class until onDestroy, so once a send task has
	 * started, later startLoginTask calls do nothing.
	 */
	public SmsCodeSendTask loginTask;

	public String callPackageName = null;
	public String appPackageName;
	public String appSign;

	public Button loginButton;

	public long lastClickTime;
	public TextView titleView;
	public TextView subtitleView;
	public RelativeLayout accountLayout;

	public EditText accountEdit;
	public Button clearAccountButton;
	public String spareText;
	public TextView passwordLabel;
	public RelativeLayout passwordLayout;
	public EditText passwordEdit;
	public Button showPasswordButton;
	public TextView findPasswordView;
	public TextView phoneCodeView;
	public CloseSdkReceiver closeSdkReceiver;
	public PsLoginPhoneCodeTask sendCodeTask;
	public TextView smsTipsView;
	public LinearLayout cooperationLayout;

	public TextView voiceCodeView;
	public ImgDialogUtils imgDialogUtils;
	public LenovoIDVerificationView verificationView;
	public VoiceCodeTask2 verifyTask;
	/**
	 * Starts in SMS mode; it decides what the resend link does in onClick and which texts
	 * onEnabledChanged shows.
	 */
	public boolean smsMode = true;
	public String spareTextTwo;

	public String currentAccount;
	public String accountName;
	public String requestId;

	public ImageView backView;
	public SendCodeTimer countdownTimer;

	/**
	 * Starts a task only when none is held; the field is not cleared here, so a second call does
	 * nothing while the first task object is kept.
	 */
	public static void startSendCodeTask(PsLoginPhoneCodeActivity activity, String account) {
		if (activity.sendCodeTask == null) {
			activity.sendCodeTask = new PsLoginPhoneCodeTask(activity, account);
			activity.sendCodeTask.execute(new String[0]);
		}
	}

	/**
	 * Passes the account and the entered code as the two execute arguments, under the same
	 * one-task guard as startSendCodeTask.
	 */
	public static void startVerifyTask(PsLoginPhoneCodeActivity activity, String account,
			String verifyCode) {
		if (activity.verifyTask == null) {
			activity.verifyTask = new VoiceCodeTask2(activity);
			activity.verifyTask.execute(new String[] { account, verifyCode });
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts, strings and view ids are looked up by name at runtime through UssDataHelper,
		// not through generated R constants.
		int resId = UssDataHelper.getResourceId(this, "layout",
				"activity_ps_login_common");
		setContentView(resId);

		RelativeLayout r = (RelativeLayout) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "title_layout"));
		Intent i = getIntent();
		requestId = i.getStringExtra("rid");

		callPackageName = getIntent().getStringExtra("CallPackageName");
		appPackageName = getIntent().getStringExtra("appPackageName");
		appSign = getIntent().getStringExtra("appSign");
		currentAccount = i.getStringExtra("current_account");
		int resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "tv_title");
		titleView = (TextView) findViewById(resIdRaw);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle");
		subtitleView = (TextView) findViewById(resIdRaw);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "title_back");
		backView = (ImageView) findViewById(resIdRaw);
		backView.setOnClickListener(this);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "re_accountname");
		accountLayout = (RelativeLayout) findViewById(resIdRaw);
		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "tv_account");
		TextView accountLabel = (TextView) findViewById(resIdRaw);
		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "et_account");
		accountEdit = (EditText) findViewById(resIdRaw);
		findViewById(UssDataHelper.getResourceIdRaw(this, "id", "at_account")).setVisibility(View.GONE);
		resIdRaw = UssDataHelper
				.getResourceIdRaw(this, "id", "b_clearAccountName");
		clearAccountButton = (Button) findViewById(resIdRaw);
		clearAccountButton.setOnClickListener(this);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "re_password");
		passwordLayout = (RelativeLayout) findViewById(resIdRaw);
		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "tv_psw");
		passwordLabel = (TextView) findViewById(resIdRaw);
		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "et_password");
		passwordEdit = (EditText) findViewById(resIdRaw);
		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "b_showPW");
		showPasswordButton = (Button) findViewById(resIdRaw);
		showPasswordButton.setOnClickListener(this);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id",
				"tv_login_phonecode");
		phoneCodeView = (TextView) findViewById(resIdRaw);
		phoneCodeView.setOnClickListener(this);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "b_findPW");
		findPasswordView = (TextView) findViewById(resIdRaw);
		findPasswordView.setVisibility(View.GONE);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "b_login");
		loginButton = (Button) findViewById(resIdRaw);
		loginButton.setOnClickListener(this);
		findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_register")).setVisibility(View.GONE);
		// With an empty account the field below takes focus at once, and after 500 ms the button
		// takes it back.
		loginButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				loginButton.requestFocus();
			}
		}, 500);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id",
				"tv_smscode_tips");
		smsTipsView = (TextView) findViewById(resIdRaw);

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code");
		voiceCodeView = (TextView) findViewById(resIdRaw);
		imgDialogUtils = new ImgDialogUtils(this);

		// 60000 ms total in 1000 ms steps gives a 60-tick countdown on the resend view; this
		// activity is the listener, so onEnabledChanged runs when resend becomes possible.
		countdownTimer = new SendCodeTimer(phoneCodeView, 60000, 1000, false,
				this);
		countdownTimer.setListener(this);
		titleView.setText(UssDataHelper.getResourceId(this, "string",
				"login_common_phonelogin"));
		findPasswordView.setVisibility(View.INVISIBLE);
		smsTipsView.setVisibility(View.VISIBLE);
		showPasswordButton.setVisibility(View.GONE);
		// Code entry accepts digits only and at most 6 characters.
		passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		passwordLabel.setText(UssDataHelper.getResourceId(this, "string",
				"login_smscode_text"));
		passwordEdit.setHint(UssDataHelper.getResourceId(this, "string",
				"login_smscode_hint"));

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "verify_code");
		verificationView = (LenovoIDVerificationView) findViewById(resIdRaw);

		accountEdit.setOnFocusChangeListener(new PhoneCodeFocusListener(this,
				accountEdit, accountLayout));
		passwordEdit.setOnFocusChangeListener(new PhoneCodeFocusListener(this,
				passwordEdit, passwordLayout));

		// A passed-in account is shown read-only; in both branches the clear button stays
		// invisible.
		if (currentAccount == null || "".equals(currentAccount)) {
			clearAccountButton.setVisibility(View.INVISIBLE);
			accountEdit.requestFocus();
		} else {
			accountEdit.setText(currentAccount);
			accountEdit.setFocusable(false);
			accountEdit.setEnabled(false);
			clearAccountButton.setVisibility(View.INVISIBLE);
		}

		resIdRaw = UssDataHelper.getResourceIdRaw(this, "id", "ll_coo");
		cooperationLayout = (LinearLayout) findViewById(resIdRaw);
		cooperationLayout.setVisibility(View.GONE);
		// The password row is hidden, so the screen starts with the account field only; code entry
		// goes through verificationView and PhoneCodeInputListener.
		passwordLayout.setVisibility(View.GONE);
		accountEdit.addTextChangedListener(new PhoneCodeTextWatcher(this));
		loginButton.setText(UssDataHelper.getResourceId(this, "string",
				"string_send_sms_authen_code"));

		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(UssDataHelper.getResourceId(this, "string",
				"login_regist_tips"));

		loginButton.setEnabled(true);
		loginButton.setTextColor(Color.parseColor("#ffffffff"));
		verificationView.setOnListener(new PhoneCodeInputListener(this));

		// Links the back arrow and the button for D-pad focus: down from back goes to the button,
		// up from the button goes to back.
		backView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id",
				"b_login"));
		loginButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id",
				"title_back"));
	}

	@Override
	public void onBackPressed() {
		// Any exception from the default back handling is caught and ignored, so back never
		// crashes this screen.
		try {
			super.onBackPressed();
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check registers the CLOSE_SDK_ALL_ACTIVITIES receiver only once across repeated
		// onResume calls; onDestroy unregisters it.
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeSdkReceiver, intentFilter);
		}
		// Puts focus back in the code entry when that view is showing, for example after returning
		// from another screen.
		if (verificationView.getVisibility() == View.VISIBLE) {
			verificationView.requestEditeFocus();
		}
	}

	@Override
	public void onDestroy() {
		if (closeSdkReceiver != null) {
			unregisterReceiver(closeSdkReceiver);
		}
		// The timer reference is dropped here; it is not cancelled.
		if (countdownTimer != null) {
			countdownTimer = null;
		}
		if (imgDialogUtils != null) {
			imgDialogUtils = null;
		}
		// Each running task is cancelled with interruption and its field is set to null, so no
		// task finishes into a destroyed screen.
		if (verifyTask != null) {
			verifyTask.cancel(true);
			verifyTask = null;
		}
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
		if (sendCodeTask != null) {
			sendCodeTask.cancel(true);
			sendCodeTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One double-click guard covers every clickable view, so a quick tap on any of them is
		// dropped.
		if (isDoubleClick()) {
			return;
		}
		int id = v.getId();
		// The ids are looked up at runtime and compared with if/else, because they are not
		// compile-time constants a switch could use.
		int id_title_back = UssDataHelper.getResourceIdRaw(this, "id",
				"title_back");
		int id_b_clearAccountName = UssDataHelper.getResourceIdRaw(this, "id",
				"b_clearAccountName");
		int id_b_login = UssDataHelper.getResourceIdRaw(this, "id", "b_login");
		int id_tv_login_phonecode = UssDataHelper.getResourceIdRaw(this, "id",
				"tv_login_phonecode");

		if (id == id_title_back) {
			try {
				super.onBackPressed();
			} catch (Exception e) {
			}
		} else if (id == id_b_clearAccountName) {
			accountEdit.setText("");
		} else if (id == id_b_login) {
			// The number is checked with its country code stripped, but accountName keeps the
			// trimmed text as typed; the resend branch below stores the stripped form.
			accountName = accountEdit.getText().toString().trim();
			if (!UssDataHelper.isNetworkAvailable(this)) {
				UssDataHelper.showNetworkErrorToast(this);
				return;
			} else if (!UssDataHelper.isValidUserId(Utility
					.stripCountryCode(accountName))) {
				UssDataHelper.showPhoneErrorToast(this);
				return;
			} else {
				startLoginTask();
			}
		} else if (id == id_tv_login_phonecode) {
			accountName = accountEdit.getText().toString().trim();
			accountName = Utility.stripCountryCode(accountName);
			if (!UssDataHelper.isNetworkAvailable(this)) {
				UssDataHelper.showNetworkErrorToast(this);
				return;
			} else if (!UssDataHelper.isValidUserId(accountName)) {
				UssDataHelper.showPhoneErrorToast(this);
				return;
			} else {
				// SMS mode sends directly through the same task as the main button; voice mode
				// first shows the image dialog, and VoiceCodeCallback handles its result.
				if (smsMode) {
					startLoginTask();
				} else {
					imgDialogUtils.showDialog();
					imgDialogUtils.setListener(new VoiceCodeCallback(this));
				}
			}
		}
	}

	/**
	 * Runs at most one SmsCodeSendTask; the guard works because loginTask stays non-null after it
	 * starts.
	 */
	void startLoginTask() {
		if (loginTask == null) {
			loginTask = new SmsCodeSendTask(this);
			loginTask.execute(new String[0]);
		}
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		// The SMS/voice switch link is shown only when the style is not the overseas one and the
		// country code is exactly "+86".
		if (!SdkConfig.isOverseaStyle(this)) {
			if (Utility.getCountryCode().equals("+86")) {
				findPasswordView.setVisibility(View.GONE);
				voiceCodeView.setVisibility(View.VISIBLE);
				voiceCodeView.setMovementMethod(LinkMovementMethod
						.getInstance());
				String spareTextOne = null;
				String linkText;
				if (smsMode) {
					spareTextOne = getString(UssDataHelper.getResourceId(this,
							"string", "no_getverifycode"));
					linkText = getString(UssDataHelper.getResourceId(this,
							"string", "common_msg_voicecode"));
				} else {
					spareTextOne = getString(UssDataHelper.getResourceId(this,
							"string", "no_getvoicecode"));
					linkText = getString(UssDataHelper.getResourceId(this,
							"string", "common_msg_smscode"));
				}
				PsLoginPhoneCodeClickListener listener = new PsLoginPhoneCodeClickListener(
						this);
				// Only the link part is clickable: with a 10-character prompt and a 4-character
				// link, the span covers indexes 10 to 14 of the combined text.
				SpannableString spanString = new SpannableString(spareTextOne + linkText);
				int startIndex = spareTextOne.length();
				int endIndex = spanString.length();
				spanString.setSpan(new ClickableLinkSpan(listener, "#2196F3"),
						startIndex, endIndex,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				voiceCodeView.setText(spanString);
			}
		}
		// The resend label is set in every region and matches the current mode.
		if (smsMode) {
			phoneCodeView.setText(UssDataHelper.getResourceId(this, "string",
					"common_msg_recode"));
		} else {
			phoneCodeView.setText(UssDataHelper.getResourceId(this, "string",
					"common_msg_revoicecode"));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("PsLoginPhoneCodeActivity", "requestCode = " + requestCode
				+ ",resultCode = " + resultCode + ",data = ");
		// Request 6 with RESULT_OK fills in the returned username. Request 6 with result code 8 is
		// treated as a success with the returned st and ttl. Request 9 is handled only when the
		// result is not RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (6 == requestCode) {
				String acc = data.getStringExtra("username");
				accountEdit.setText(acc);
			}
		} else if (6 == requestCode) {
			if (resultCode == 8) {
				String oldPassword = data.getStringExtra("st");
				Logger.log("PsLoginPhoneCodeActivity", "st = ");
				boolean ret = true;
				STInfo stInfo = UserAuthHelper2.buildStInfo(ret, oldPassword,
						data.getStringExtra("ttl"));
				finishWithResult(ret, stInfo);
			}
		} else if (9 == requestCode) {
			if (data == null) {
				return;
			}
			String st = data.getStringExtra("st");
			String ttl = data.getStringExtra("ttl");
			// If st has the fixed "USS-0701" prefix, or no account name has been entered, the name
			// returned by the child replaces accountName.
			boolean isOpenAoAA = false;
			if (st != null) {
				isOpenAoAA = st.startsWith("USS-0701");
			}
			if (isOpenAoAA || TextUtils.isEmpty(accountName)) {
				accountName = data.getStringExtra("name");
			}
			boolean r = data.getBooleanExtra("ret", false);
			STInfo stInfo = UserAuthHelper2.buildStInfo(r, st, ttl);
			// The "ret" flag from the result is passed on to the caller and used to build the
			// STInfo.
			finishWithResult(r, stInfo);
		}
		// super runs after handling, including in branches that have already called finish.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always sets RESULT_OK, even when ret is false, so the caller must read the "ret" extra; the
	 * name is the current accountName, which may have been replaced in onActivityResult.
	 */
	void finishWithResult(boolean ret, STInfo stInfo) {
		String token = null;
		String ttl = null;
		token = stInfo.getSt();
		ttl = stInfo.getStTTL();
		Intent intent = new Intent();
		intent.putExtra("ret", ret);
		intent.putExtra("st", token);
		intent.putExtra("ttl", ttl);
		intent.putExtra("name", accountName);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	// Treats a click within one second of the previous one as a repeat
	boolean isDoubleClick() {
		// lastClickTime starts at 0, so the first click is accepted. A rejected click does not
		// move lastClickTime, so the window counts from the last accepted click: last 5000, now
		// 5600 gives 600 < 1000 and is dropped. Math.abs also drops clicks when the clock has
		// moved back by less than a second.
		long lastClickTime2 = System.currentTimeMillis();
		if (Math.abs(lastClickTime2 - lastClickTime) < 1000L) {
			return true;
		}
		lastClickTime = lastClickTime2;
		return false;
	}

	@Override
	public String getCustomTitle() {
		return null;
	}
}
