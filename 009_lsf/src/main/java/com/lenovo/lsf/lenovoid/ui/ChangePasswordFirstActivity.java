/*
 * First step of changing a password. The screen collects the current password, checks that it is
 * not empty and that a network is available, then passes the account and that password to
 * ChangePasswordCompleteActivity with request code 3. The account comes in the "current_account"
 * extra and is also forwarded to FindPasswordActivity with request code 1 when the
 * forgotten-password link is tapped. onActivityResult closes this screen with result 4 whether the
 * completion step returns 4 or the recovery flow returns 8, so the caller sees the same outcome
 * for either path. Views are looked up by resource name through ResourceUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class ChangePasswordFirstActivity extends BaseActivity implements
		OnClickListener {
	Button nextButton;
	private EditText oldPasswordInput;
	private TextView errorTipView;
	private TextView findPasswordLink;
	private ImageView visiblePasswordToggle;
	/**
	 * Account name from the launching intent, or null if the caller left the extra out. It is
	 * passed unchanged to both follow-up screens.
	 */
	private String currentAccount;
	/**
	 * Snapshot of the input taken when Next is tapped. This is what gets sent to the completion
	 * step, not the live field content.
	 */
	private String password;
	/**
	 * Starts false to match the masked input. Each toggle tap flips it, and the transformation and
	 * icon are chosen from its old and new values.
	 */
	private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceIdRaw(this,
				"layout",
				"com_lenovo_lsf_activity_change_password_firststep"));
		this.errorTipView = ((TextView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"tv_change_password_firststep_error_tip")));
		this.oldPasswordInput = (EditText) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"et_change_pwd_first_oldpwd"));
		this.nextButton = (Button) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"btn_changepwd_first_next"));
		this.visiblePasswordToggle = ((ImageView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"iv_change_pwd_first_visible_password")));
		currentAccount = getIntent().getStringExtra("current_account");
		this.oldPasswordInput
				.addTextChangedListener(new ChangePasswordFirstTextWatcher(this));
		findPasswordLink = (TextView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"tv_change_pwd_findPW"));
		this.nextButton.setOnClickListener(this);
		this.visiblePasswordToggle.setOnClickListener(this);
		visiblePasswordToggle.setOnClickListener(this);
		findPasswordLink.setOnClickListener(this);
	}

	/**
	 * Dispatches by comparing the clicked view's id with ids resolved by name on every click. A
	 * view that matches none of the three names is ignored.
	 */
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "btn_changepwd_first_next")) {
			this.password = this.oldPasswordInput.getText().toString();
			// Empty input stops here with a toast and no navigation. The text is not trimmed, so a
			// password made only of spaces passes.
			if (TextUtils.isEmpty(this.password)) {
				MessageUtil.showToastResId(this, ResourceUtil
						.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_password_is_empty"));

				return;
			}
			// The network check runs only after the empty check, so an empty field with no network
			// shows the empty-password message.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				MessageUtil.showToastResId(this, ResourceUtil
						.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_no_net_work"));
				return;
			}
			AnalyticsHelper
					.trackSimpleEvent("lenovoid_changePwd", "clk_change_pwd");
			// Clears any earlier error before leaving, so the tip is blank if the user comes back
			// to this screen.
			errorTipView.setText("");
			Intent intent = new Intent(this,
					ChangePasswordCompleteActivity.class);
			intent.putExtra("changePwdAccount", currentAccount);
			intent.putExtra("changePwdPassword", password);
			// Request code 3 is matched in onActivityResult, which forwards a result of 4.
			startActivityForResult(intent, 3);
		} else if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "iv_change_pwd_first_visible_password")) {
			// Branches on the flag's old value: false means the text is masked now, so
			// HideReturnsTransformationMethod makes it readable.
			if (!passwordVisible) {
				this.oldPasswordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				this.oldPasswordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			this.passwordVisible = (!this.passwordVisible);
			// After the flip, true means the text is now shown, so the icon switches to the
			// "invisible" drawable to offer hiding it again.
			if (passwordVisible)
				this.visiblePasswordToggle.setBackgroundResource(ResourceUtil
						.getResourceIdRaw(this, "drawable",
								"com_lenovo_lsf_password_invisible_icon"));
			else
				this.visiblePasswordToggle.setBackgroundResource(ResourceUtil
						.getResourceIdRaw(this, "drawable",
								"com_lenovo_lsf_password_visible_icon"));
			// Places the cursor after the last character so typing continues at the end once the
			// display changes.
			this.oldPasswordInput.setSelection(this.oldPasswordInput.length());
		} else if (viewId == ResourceUtil.getResourceIdRaw(this,
				"id", "tv_change_pwd_findPW")) {
			Intent intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("current_account", currentAccount);
			// Request code 1 pairs with result 8 in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public final String getPageTitle() {
		return getString(ResourceUtil.getResourceIdRaw(this,
				"string",
				"com_lenovo_lsf_change_string_changepassword"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches set result 4 and finish. The completion step returning 4 and the recovery
		// flow returning 8 both end this screen with 4 for its own caller. Any other combination,
		// such as a plain back press, leaves this screen open.
		if ((requestCode == 3) && (resultCode == 4)) {
			setResult(4);
			finish();
		} else if ((requestCode == 1) && (resultCode == 8)) {
			setResult(4);
			finish();
		}
	}
}
