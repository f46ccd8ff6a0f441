/*
 * Collects an account name and password, checks their format and starts a binding job that is
 * handed this activity, along with values copied from the launching intent. onCreate copies the
 * intent extras into fields, onResume finds the views and attaches listeners, and onClick
 * validates the input before starting an AccountBindingTask. A second route returns from the
 * find-password screen through onActivityResult, which starts an AccountBindingThread with the
 * returned credentials instead. Static accessors expose a given instance's fields and views, and
 * onDestroy stops whichever worker is still referenced.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class AccountBindingActivity extends BaseActivity implements
		View.OnClickListener {
	public Button showPasswordButton;
	public Button clearAccountButton;
	public Button okButton;
	public AccountBindingTask loginTask;
	public String accessToken;
	public String appKey;
	public String userName;
	public String password;
	public String displayName;
	public String appPackageName;
	public String appSign;

	public Thread workerThread = null;
	public String rid = null;
	public String thirdPartyName;
	public String halfName;

	/**
	 * Volatile, so a value written on one thread is seen by isBusy on any other thread.
	 */
	public volatile boolean busy = false;
	public ImageView titleBackView;
	public TextView titleText;

	/**
	 * Starts false, matching the masked field and the visible-icon drawable set in onResume, and
	 * is flipped by the show-password branch of onClick.
	 */
	public boolean passwordVisible = false;
	public EditText accountEdit, passwordEdit;

	// 上一次点击事件的时间，用来防止连续点击事件重复处理
	public long lastClickTime;

	public TextView subtitleText;

	public TextView forgetPasswordText;

	public RelativeLayout passwordLayout;

	public RelativeLayout accountNameLayout;

	/**
	 * Expects userName and password to be set already. The loading indicator and a long Toast with
	 * empty text are created on the calling thread, and the Toast goes to the new thread with this
	 * activity. An earlier worker is interrupted and dropped first, so workerThread references at
	 * most one thread; interrupt only asks the old thread to stop and does not wait for it.
	 */
	private void startBindingTask() {

		CryptoUtils.showLoading(this, UssDataHelper.getResourceId(this, "string",
				"account_binding_progress_description"));
		final Toast toast = Toast.makeText(AccountBindingActivity.this, "",
				Toast.LENGTH_LONG);
		// workerThread已经启动就就停止
		if (workerThread != null) {
			try {
				workerThread.interrupt();
			} catch (Exception e) {
			}
			workerThread = null;
		}
		workerThread = new AccountBindingThread(this, toast);
		workerThread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置绑定页面布局
		setContentView(UssDataHelper.getResourceId(this, "layout",
				"account_binding"));
		// Any extra missing from the intent leaves its field null.
		Intent desIntent = getIntent();

		accessToken = desIntent.getStringExtra("accesstoken");
		userName = desIntent.getStringExtra("email");
		displayName = desIntent.getStringExtra("name");
		appPackageName = desIntent.getStringExtra("appPackageName");
		appSign = desIntent.getStringExtra("appSign");
		appKey = desIntent.getStringExtra("appkey");
		rid = desIntent.getStringExtra("rid");
		thirdPartyName = desIntent.getStringExtra("thirdPartyName");
		halfName = desIntent.getStringExtra("halfName");
	}

	@Override
	public void onResume() {
		// View lookup and listener wiring happen here, not in onCreate, so they run again on every
		// resume and the view fields stay null until the first one.
		super.onResume();
		// 顶部标题栏文字
		titleText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"accountbinding_title_text"));
		// 返回按钮
		titleBackView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"accountbinding_title_back"));
		titleText.setOnClickListener(this);
		titleBackView.setOnClickListener(this);
		// 顶部标题栏
		LinearLayout titlelayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"accountbinding_title_layout"));

		// 登陆布局
		ScrollView scrollView = (ScrollView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"account_bingding_scrollview"));

		// 账号和密码输入栏
		LinearLayout accountLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"account_binging_input_layout"));

		// 忘记密码按钮
		forgetPasswordText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"binding_text_forgetpwd"));
		// 标题副标题
		subtitleText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"tv_subtitle"));

		forgetPasswordText.setOnClickListener(this);

		// 输入栏
		accountEdit = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"account_binging_edit_account"));

		passwordEdit = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"account_binging_edit_password"));
		passwordEdit.setTypeface(Typeface.SANS_SERIF);

		showPasswordButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"b_account_bindingshowPW"));
		
		clearAccountButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"b_account_bindingclearAccountName"));
		showPasswordButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
				"password_visible_icon_selector"));

		accountNameLayout = (RelativeLayout) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "re_binding_accountname"));
		passwordLayout = (RelativeLayout) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "re_binding_password"));

		ImageView accountImageView = (ImageView) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "account_binging_account"));
		ImageView passwordImageView = (ImageView) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "account_binging_password"));

		okButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"account_binding_ok"));
		okButton.setOnClickListener(this);
		getResources().getStringArray(UssDataHelper.getResourceIdRaw(this, "array","emails"));
		// Phone-only flags (login_coo_mail false, login_coo_phone true) give the phone hint and a
		// numeric keyboard, even in oversea style. Mail-only flags, or oversea style with any
		// other flag pair, give the email hint and text input. With both flags equal outside
		// oversea style, the layout's own hint and input type stay.
		if (!lenovoSetBean.login_coo_mail&&lenovoSetBean.login_coo_phone) {
			accountEdit.setHint(UssDataHelper.getResourceId(this, "string","login_common_et_hint_phone"));
			accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(lenovoSetBean.login_coo_mail&&!lenovoSetBean.login_coo_phone||SdkConfig.isOverseaStyle(this)){
			accountEdit.setHint(UssDataHelper.getResourceId(this, "string","login_common_et_hint_email"));
			accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		if (SdkConfig.isOverseaStyle(this)) {
			subtitleText.setText(UssDataHelper.getResourceId(this, "string", "account_binding_input_description"));
		}

		SdkConfig.isOverseaStyle(this);
		// Each field's focus listener is paired with the RelativeLayout row around that field.
		accountEdit.setOnFocusChangeListener(new AccountBindingFocusListener(this, accountEdit, accountNameLayout));
		passwordEdit.setOnFocusChangeListener(new AccountBindingFocusListener(this, passwordEdit, passwordLayout));

		accountEdit.addTextChangedListener(new AccountBindingTextWatcher(this));
		passwordEdit.addTextChangedListener(new AccountBindingInputWatcher(this));

		accountEdit.setOnKeyListener(new AccountBindingKeyListener(this));


	}

	@Override
	public void onClick(View v) {
		// A click less than 1000 ms after the last accepted click is dropped, and only accepted
		// clicks move lastClickTime. Example: after a click accepted at 5000, a tap at 5600 is
		// dropped and a tap at 6100 is accepted, because it is measured from 5000. Math.abs also
		// drops a click if the clock moved back by under a second.
		long currentTime = System.currentTimeMillis();
		boolean isFastClick = false;
		if (Math.abs(currentTime - lastClickTime) < 1000L) { // 连续点击事件时间间隔
			isFastClick = true;
		} else {
			lastClickTime = currentTime;
		}
		if (isFastClick) { // 连续点击时不继续操作
			return;
		}
		// Checks run in order and the first failure shows its toast and returns: empty account,
		// empty password, the mode check, the general account format check, and the password
		// format check.
		if(v.getId()==UssDataHelper.getResourceIdRaw(this, "id",
				"account_binding_ok")){
			userName = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString();

			// 用户账号为空的时候提示用户输入用户名框
			if (userName.length() == 0) {
				UssDataHelper.showToast(AccountBindingActivity.this, "lenovouser_login_error5");
				return;
			}
			// 密码为空时提示用户输入密码
			if (password.length() == 0) {
				UssDataHelper.showToast(AccountBindingActivity.this, "lenovouser_login_error4");
				return;
			}
			// The mode check follows the same flag cases as the hint choice in onResume. Other
			// flag pairs skip straight to the general check.
			if (!lenovoSetBean.login_coo_mail&&lenovoSetBean.login_coo_phone) {
				if (!UssDataHelper.isValidUserId(userName)) {
					UssDataHelper.showToast(AccountBindingActivity.this, "lenovouser_login_error7");
					return;
				}
			}else if(lenovoSetBean.login_coo_mail&&!lenovoSetBean.login_coo_phone||SdkConfig.isOverseaStyle(this)){
				if (!UssDataHelper.isValidEmail(userName)) {
					UssDataHelper.showToast(AccountBindingActivity.this, "lenovouser_login_error7");
					return;
				}
			}
			// Applied in every mode: a name containing @ must pass isValidEmail, and any other
			// name must pass isValidUserId.
			if (userName.contains("@")) {
				if(!UssDataHelper.isValidEmail(userName)){
					UssDataHelper.showToast(AccountBindingActivity.this, "lenovouser_login_error7");
					return;
				}
			}else if(!UssDataHelper.isValidUserId(userName)&&!userName.contains("@")){
				UssDataHelper.showToast(AccountBindingActivity.this, "lenovouser_login_error7");
				return;
			}
			// 校验密码格式
			if (!UssDataHelper.isValidUsername(password)) {
				UssDataHelper.showToast(AccountBindingActivity.this, "lenovouser_register_error3");
				return;
			}
			// While loginTask is non-null, later OK taps pass validation but start nothing, until
			// setLoginTask replaces the reference or onDestroy clears it. The password is not
			// passed to execute; it stays in the field, which getPassword returns.
			if (loginTask == null) {
				loginTask = new AccountBindingTask(this);
				loginTask.execute(userName);
			}
		
		}else if(v.getId()==UssDataHelper.getResourceIdRaw(this, "id",
				"binding_text_forgetpwd")){
			Intent intentforfet = new Intent(this, FindPasswordActivity.class);
			intentforfet.putExtra("current_account", accountEdit.getText()
					.toString());
			intentforfet.putExtra("isBinding", true);
			// Request code 7 is the one onActivityResult checks.
			startActivityForResult(intentforfet, 7);
		}else if(v.getId()==UssDataHelper.getResourceIdRaw(this, "id",
				"accountbinding_title_back")){
			try {
				// The soft keyboard is hidden for the focused view before going back, and any
				// failure is swallowed so going back still happens.
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
			}
			super.onBackPressed();
		}
		else if(v.getId()==UssDataHelper.getResourceIdRaw(this, "id",
				"b_account_bindingshowPW")){
			// Switches between the masked text type and the visible-password type. The account
			// field's typeface is copied over after each change so both fields look alike, and the
			// icon shows the opposite state.
			if(passwordVisible) {
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				passwordEdit.setTypeface(accountEdit.getTypeface());
				showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
						"password_visible_icon_selector"));
				passwordVisible = false;
			}else {
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordEdit.setTypeface(accountEdit.getTypeface());
				showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
						"password_invisible_icon_selector"));
				passwordVisible = true;
			}
			passwordEdit.setSelection(passwordEdit.getText().length());
		}else if(v.getId()==UssDataHelper.getResourceIdRaw(this, "id",
				"b_account_bindingclearAccountName")){
			accountEdit.setText("");
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 8 for request 7 is handled, and the returned intent must carry UserName and
		// Password. The thread then starts directly, bypassing the onClick checks and the
		// loginTask guard.
		if (requestCode == 7 && resultCode == 8) {
			userName = data.getStringExtra("UserName");
			password = data.getStringExtra("Password");
			startBindingTask();
		}
	}

	public static Button getClearAccountButton(
			AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.clearAccountButton;
	}

	public static EditText getPasswordEdit(
			AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.passwordEdit;
	}

	public static Button getOkButton(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.okButton;
	}

	public static EditText getAccountEdit(
			AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.accountEdit;
	}

	public static String getUserName(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.userName;
	}

	/**
	 * Returns the same task it stores, so a caller can assign and use it in one expression.
	 * Storing null lets the OK button start a new task.
	 */
	public static AccountBindingTask setLoginTask(AccountBindingActivity activity, AccountBindingTask accountBindingtask) {
		activity.loginTask = accountBindingtask;
		return accountBindingtask;
	}

	public static void triggerBinding(AccountBindingActivity accountBindingActivity, boolean b) {
		accountBindingActivity.startBindingTask();
	}

	public static String getHalfName(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.halfName;
	}

	public static String getPassword(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.password;
	}

	public static String getAppKey(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.appKey;
	}

	public static String getAccessToken(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.accessToken;
	}

	public static String getDisplayName(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.displayName;
	}

	public static String getThirdPartyName(
			AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.thirdPartyName;
	}

	public static String getRid(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.rid;
	}

	public static boolean isBusy(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.busy;
	}

	/**
	 * The int is passed to Toast.makeText as a string resource id, so it must name a string
	 * resource.
	 */
	public static void showMessage(AccountBindingActivity lenovoLoginActivity,
			int lenovouser_login_error) {
		Toast.makeText(lenovoLoginActivity, lenovouser_login_error, Toast.LENGTH_LONG).show();
	}

	public static String getAppPackageName(
			AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.appPackageName;
	}

	public static String getAppSign(AccountBindingActivity accountBindingActivity) {
		return accountBindingActivity.appSign;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		// 停止工作线程
		if (workerThread != null) {
			try {
				workerThread.interrupt();
			} catch (Exception e) {

			}

			workerThread = null;
		}
		// 取消绑定任务
		if (loginTask != null) {
			// Clearing loginTask here matches the null guard in onClick, and both workers are
			// released before super.onDestroy.
			loginTask.cancel(true);
			loginTask = null;
		}
		super.onDestroy();
	}

	@Override
	public String getCustomTitle() {
		return null;
	}
}
