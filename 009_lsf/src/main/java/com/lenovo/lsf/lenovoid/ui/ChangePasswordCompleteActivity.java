/*
 * Final step of a password change. It reads the account and password from the "changePwdAccount"
 * and "changePwdPassword" extras and collects the new password with a text watcher attached. The
 * OK button checks, in order, that the field is not empty, matches the password pattern and that
 * the network is up, and toasts only the first failure. When all checks pass it starts
 * ChangePasswordCompleteTask, at most one at a time until clearChangeTask resets it. The eye icon
 * switches between shown and hidden password text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class ChangePasswordCompleteActivity extends BaseActivity implements
		View.OnClickListener {
	EditText passwordInput;
	Button okButton;
	String password;
	String account;
	private ImageView visibleToggle;
	private boolean passwordVisible = false;

	/**
	 * Non-null blocks new submissions; only clearChangeTask sets it back to null.
	 */
	ChangePasswordCompleteTask changeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceIdRaw(this, "layout",
				"com_lenovo_lsf_activity_change_password_complete"));
		account = getIntent().getStringExtra("changePwdAccount");
		password = getIntent().getStringExtra(
				"changePwdPassword");
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceIdRaw(
				this, "id", "et_change_pwd_complete_newpwd"));
		okButton = (Button) findViewById(ResourceUtil.getResourceIdRaw(this,
				"id", "btn_changepwd_complete_ok"));
		visibleToggle = (ImageView) findViewById(ResourceUtil
				.getResourceIdRaw(this, "id",
						"iv_change_pwd_complete_visible_password"));
		// Fixes the typeface so the hidden and the shown password text use the same face.
		passwordInput.setTypeface(Typeface.SANS_SERIF);
		passwordInput.addTextChangedListener(new ChangePasswordCompleteTextWatcher(this));

		okButton.setOnClickListener(this);
		visibleToggle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == ResourceUtil.getResourceIdRaw(this, "id",
				"btn_changepwd_complete_ok")
				) {
			if (TextUtils.isEmpty(passwordInput.getText().toString())) {
				MessageUtil.showToastResId(
						this,
						ResourceUtil.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_password_is_empty"));
			} else if (!InputValidator.isValidPassword(passwordInput.getText().toString())) {
				MessageUtil.showToastResId(
						this,
						ResourceUtil.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_password_pattern_is_wrong"));
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				MessageUtil.showToastResId(
						this,
						ResourceUtil.getResourceIdRaw(this, "string",
								"com_lenovo_lsf_string_no_net_work"));
			} else {
				// Taps while a change request is pending start nothing, which keeps duplicate
				// requests from the OK button out.
				if (changeTask == null) {
					changeTask = new ChangePasswordCompleteTask(this, (byte) 0);
					changeTask.execute();
				}
			}
		} else if (i == ResourceUtil.getResourceIdRaw(this, "id",
				"iv_change_pwd_complete_visible_password")
				) {
			passwordVisible = !passwordVisible;
			// The visible state shows plain text and the "invisible" icon; the hidden state shows
			// masked text and the "visible" icon.
			if (passwordVisible) {
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				visibleToggle.setBackgroundResource(ResourceUtil
						.getResourceIdRaw(this, "drawable",
								"com_lenovo_lsf_password_invisible_icon"));
			} else {
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				visibleToggle.setBackgroundResource(ResourceUtil
						.getResourceIdRaw(this, "drawable",
								"com_lenovo_lsf_password_visible_icon"));
			}
			// Puts the cursor back at the end of the text after the transformation changes.
			passwordInput.setSelection(passwordInput.length());
		}
	}

	@Override
	public final String getPageTitle() {
		return getString(ResourceUtil.getResourceIdRaw(this, "string",
				"com_lenovo_lsf_change_string_changepassword"));
	}

	// Lets a new change request start.
	static ChangePasswordCompleteTask clearChangeTask(ChangePasswordCompleteActivity activity) {
		// Returns null so a caller can assign the result back to its own reference.
		activity.changeTask = null;
		return null;
	}

}
