/*
 * Entry screen for a forgotten password. The account is prefilled from the "current_account" extra
 * and validated as a phone number or e-mail address, or only as a phone number when
 * AppConfig.isOversea is true. After a network check, FindPasswordSendCaptchaTask runs.
 * startConfirmActivity, showMessage and startCheckAccountTask are package-private and are not
 * called inside this class, so they are reached from outside it, for example by the tasks that
 * receive this activity. The confirm step runs with request code 1, and its results 2 and 3 decide
 * whether this screen just finishes or reports result 8 to its caller.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NameValidator;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class FindPasswordActivity extends BaseActivity implements
		OnClickListener {
	Button nextButton;
	EditText accountInput;
	private TextView errorTip;
	/**
	 * Non-null while a check task is held. startCheckAccountTask starts a new one only when this
	 * field is null.
	 */
	FindPasswordCaptchaTask checkAccountTask;
	FindPasswordSendCaptchaTask findPasswordTask;
	String account;
	/**
	 * Passed through from the launching intent to the confirm screen. Whether it is empty decides
	 * how a successful reset closes this screen.
	 */
	String rid;
	/**
	 * Read from the launching intent and forwarded unchanged to the confirm screen.
	 */
	String appPackageName;
	Button clearAccountButton;
	private LinearLayout findPasswordLayout;
	private long lastClickTime; // If multi trigger click event too fast (e.g.
								// <
								// 1s), ignore the later clicks.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceIdRaw(this,
				"layout",
				"com_lenovo_lsf_activity_find_password"));
		this.nextButton = ((Button) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"btn_findpwd_next")));
		this.accountInput = ((EditText) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"et_findpwd_account")));
		this.errorTip = ((TextView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"tv_find_pwd_error_tip")));
		this.findPasswordLayout = ((LinearLayout) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id", "layout_findpwd")));
		this.clearAccountButton = ((Button) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"findpsw_clearAccountName")));
		this.accountInput
				.addTextChangedListener(new FindPasswordTextWatcher(this));
		// In oversea mode the account label is hidden, the form gets a top margin of 120 pixels in
		// its place, and the input hint changes.
		if (AppConfig.isOversea(this)){
			TextView tvAccount=((TextView) findViewById(ResourceUtil
					.getResourceIdRaw(this, "id",
							"tv_findpwd_account")));
			tvAccount.setVisibility(View.GONE);
			LinearLayout.LayoutParams	linearParams = (LinearLayout.LayoutParams) findPasswordLayout.getLayoutParams();
			linearParams.topMargin=120;
			findPasswordLayout.setLayoutParams(linearParams);
			accountInput.setHint(getString(getStringRes("username_not_null")));
		}
		this.nextButton.setOnClickListener(this);
		this.clearAccountButton.setOnClickListener(this);
		// Extras are read after the watcher is attached at setup, so the setText below already
		// passes through FindPasswordTextWatcher.
		this.account = getIntent().getStringExtra("current_account");
		this.rid = getIntent().getStringExtra("rid");
		this.appPackageName = getIntent().getStringExtra("appPackageName");
		this.accountInput.setText(this.account);
		// Puts the cursor after the prefilled account.
		this.accountInput.setSelection(this.account.length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 1, result 2 just closes this screen. Result 3 forwards the returned data
		// under result 8. With no rid it calls sendCloseBroadcast instead of finish; otherwise it
		// finishes.
		if ((requestCode == 1) && (resultCode == 2))
			finish();
		else if ((requestCode == 1) && (resultCode == 3)) {
			setResult(8, data);
			if (TextUtils.isEmpty(this.rid)) {
				sendCloseBroadcast();
			} else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {

		// If multi trigger click event too fast (e.g. < 1s), ignore the later
		// clicks.
		long clickTime = System.currentTimeMillis();
		// Throttles every button, including the clear button. Example: the last accepted click was
		// at 10000 ms and a new one comes at 10500 ms; the difference is 500, so it is ignored.
		// lastClickTime is not updated, so the one-second window counts from the last accepted
		// click. Math.abs also rejects clicks when the clock has moved back by less than a second.
		if (Math.abs(clickTime - lastClickTime) < 1000) {
			return;
		}
		lastClickTime = clickTime;

		int viewId = v.getId();
		if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "btn_findpwd_next")) {

			// Trimmed so that surrounding spaces neither fail the validators nor get sent.
			this.account = accountInput.getText().toString().trim();
			// In oversea mode the account must be a phone number. This check runs before the empty
			// check below.
			if (AppConfig.isOversea(this)) {
				if (!NameValidator.isPhoneNumber(this.account)) {
					MessageUtil.showToastResId(this, ResourceUtil
							.getResourceIdRaw(this, "string",
									"com_lenovo_lsf_string_account_pattern_is_wrong"));
					return;
				}
			}
		// Otherwise the order is empty, then phone-or-e-mail format, then network. Only the first
		// failing check shows a toast.
		if (TextUtils.isEmpty(this.account)) {
			MessageUtil.showToastResId(this, ResourceUtil.getResourceIdRaw(
					this, "string",
					"com_lenovo_lsf_string_account_is_empty"));
		} else if ((!NameValidator.isPhoneNumber(this.account))
					&& (!NameValidator.isEmailAddress(this.account))) {
				MessageUtil.showToastResId(this, ResourceUtil.getResourceIdRaw(
						this, "string",
						"com_lenovo_lsf_string_account_pattern_is_wrong"));
		} else if (!NetworkUtil.isNetworkAvailable(this)) {
				MessageUtil.showToastResId(this, ResourceUtil.getResourceIdRaw(
						this, "string",
						"com_lenovo_lsf_string_no_net_work"));
		} else {
			this.errorTip.setText("");

			// The task clears itself when it ends, so taps while it runs do not start a second
			// request.
			if (this.findPasswordTask == null) {
				this.findPasswordTask = new FindPasswordSendCaptchaTask(this);
				this.findPasswordTask.execute(new Void[0]);
			}

			// The event is tracked on every tap that passes the checks, even when a task is
			// already held and no new one starts.
			AnalyticsHelper.trackSimpleEvent("lenovoid_findPwd",
					"clk_find_pwd");
		}
		} else if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "findpsw_clearAccountName")) {
			this.accountInput.setText("");
		}
	}

	@Override
	public final String getPageTitle() {
		return getString(ResourceUtil.getResourceIdRaw(this,
				"string",
				"com_lenovo_lsf_login_common_findpassword"));
	}

	/**
	 * Launches the confirm step with request code 1, which onActivityResult matches. rid and
	 * appPackageName are passed through unchanged.
	 */
	void startConfirmActivity(String findAccount) {
		Intent intent = new Intent(this, FindPasswordConfirmActivity.class);
		intent.putExtra("findpwdAccount", findAccount);
		intent.putExtra("rid", this.rid);
		intent.putExtra("appPackageName", this.appPackageName);
		startActivityForResult(intent, 1);
	}

	void showMessage(int code) {
		MessageUtil.showMessage(this, code);
	}

	/**
	 * Runs one at a time, for the same reason as findPasswordTask.
	 */
	void startCheckAccountTask() {
		if (this.checkAccountTask == null) {
			this.checkAccountTask = new FindPasswordCaptchaTask(this);
			this.checkAccountTask.execute(new Void[0]);
		}
	}
}
