/*
 * Lets a user confirm their current password before changing it, on a shared layout whose views,
 * strings and drawables are looked up by name at runtime. onCreate reads the account and the
 * account-change flag from the starting Intent. It also wires a password field capped at 20
 * characters, a show/hide toggle, a find-password link and a verify button. Tapping verify stores
 * the typed text in password, checks it and starts at most one ChangePasswordTask.
 * startChangePasswordComplete opens the completion screen with the account and password. A success
 * reply from the completion screen or the find-password screen is passed upward as result 4 before
 * this screen closes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class ChangePasswordFirstActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView = null;
    public TextView subtitleView = null;
    public ImageView backView = null;
    public EditText passwordInput = null;
    public Button verifyButton = null;
    public ImageView visibilityToggle = null;
    /**
     * Account from the current_account extra, forwarded unchanged to the find-password and
     * completion screens.
     */
    public String currentAccount = null;
    /**
     * Text taken from the input on the last verify tap, stored before any check runs; later sent
     * to the completion screen as changePwdPassword.
     */
    public String password = null;

    /**
     * Whether the password shows in clear; starts false to match the masked transformation and
     * visible icon set in onCreate.
     */
    public boolean passwordVisible = false;
    /**
     * Value of disable_account_change from the Intent, default false; this class only passes it on
     * to the find-password screen.
     */
    public boolean accountChangeDisabled = false;
    /**
     * Non-null while a verify task is held; blocks a second task and is cancelled in onDestroy.
     */
    public ChangePasswordTask changeTask = null;
    public RelativeLayout rootLayout;

    /**
     * Static accessors and the setter below let other classes holding the activity read or write
     * its fields; setPassword returns the value it stored.
     */
    public static Button getVerifyButton(ChangePasswordFirstActivity activity) {
        return activity.verifyButton;
    }

    public static EditText getPasswordInput(ChangePasswordFirstActivity activity) {
        return activity.passwordInput;
    }

    public static RelativeLayout getRootLayout(ChangePasswordFirstActivity activity) {
        return activity.rootLayout;
    }

    public static String getCurrentAccount(ChangePasswordFirstActivity activity) {
        return activity.currentAccount;
    }

    public static String getPassword(ChangePasswordFirstActivity activity) {
        return activity.password;
    }

    public static String setPassword(ChangePasswordFirstActivity activity, String password) {
        activity.password = password;
        return password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared, so every id, string and drawable here is resolved by name through
        // UssDataHelper.
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
        Intent intent = getIntent();
        accountChangeDisabled = intent.getBooleanExtra("disable_account_change", false);
        currentAccount = intent.getStringExtra("current_account");

        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "tv_subtitle"));
        backView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "iv_back"));
        backView.setOnClickListener(this);
        rootLayout = (RelativeLayout)findViewById(UssDataHelper.getResourceIdRaw(this,"id","rl_common_rl"));
        passwordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "et_common_input"));
        verifyButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "bt_common_button"));
        verifyButton.setOnClickListener(this);
        View findPasswordLink = findViewById(UssDataHelper.getResourceIdRaw(this,"id", "tv_change_pwd_findPW"));
        findPasswordLink.setVisibility(View.VISIBLE);
        findPasswordLink.setOnClickListener(this);
        visibilityToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "iv_common_img"));
        visibilityToggle.setVisibility(View.VISIBLE);
        visibilityToggle.setOnClickListener(this);
        visibilityToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this,"drawable","com_lenovo_lsf_password_visible_icon_selector"));
        
        titleView.setText(UssDataHelper.getResourceId(this,"string","modify_password_title"));
        subtitleView.setText(UssDataHelper.getResourceId(this,"string","modify_password_subtitle"));
        verifyButton.setText(UssDataHelper.getResourceId(this,"string","modify_verify_rightnow"));
        
        // Input starts masked; LengthFilter blocks typing past 20 characters and trims a
        // 25-character paste to its first 20.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        passwordInput.addTextChangedListener(new ChangePasswordTextWatcher(this));
        // Runs ChangePasswordFocusRunnable on the UI thread after a 500 ms delay.
        passwordInput.postDelayed(new ChangePasswordFocusRunnable(this),500);
        passwordInput.setOnKeyListener(new ChangePasswordKeyListener2(this));
        passwordInput.setOnFocusChangeListener(new ChangePasswordFocusListener2(this));
        
        // Explicit focus order for key navigation: back to input to button going down, input and
        // toggle side by side, and button and input leading back up.
        backView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this,"id","et_common_input"));
        passwordInput.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this,"id","bt_common_button"));
        passwordInput.setNextFocusRightId(UssDataHelper.getResourceIdRaw(this,"id","iv_common_img"));
        visibilityToggle.setNextFocusLeftId(UssDataHelper.getResourceIdRaw(this,"id","et_common_input"));
        verifyButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this,"id","et_common_input"));
        passwordInput.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this,"id","iv_back"));
    }


    @Override
    public void onClick(View v) {
        int action = v.getId();
        if (action == UssDataHelper.getResourceIdRaw(this,"id", "bt_common_button")) {
            // Stored before the checks, so password holds the latest entry even when a check below
            // rejects it.
            this.password = passwordInput.getText().toString();
            // Checks run in order network, empty, pattern; the first failure shows its message and
            // stops, so an empty field while offline gets only the network toast.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }

            if (TextUtils.isEmpty(password)) {
                UssDataHelper.showDialog(this,UssDataHelper.getResourceIdRaw(this,"string","com_lenovo_lsf_string_password_is_empty"));
                return;
            }

            if (!UssDataHelper.isValidUsername(password)) {
                UssDataHelper.showDialog(this, UssDataHelper.getResourceIdRaw(this,"string","com_lenovo_lsf_string_password_pattern_is_wrong"));
                return;
            }

            // A task starts only while none is held, so extra taps do not start another.
            if (changeTask == null) {
                changeTask = new ChangePasswordTask(this, null);
                changeTask.execute();
            }
        } else if (action == UssDataHelper.getResourceIdRaw(this,"id", "iv_common_img")) {
            // Uses the state before the flip to choose clear or masked text, then updates the flag
            // and the icon to match.
            if (!passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = ! passwordVisible;

            if (passwordVisible) {
                visibilityToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this,"drawable","com_lenovo_lsf_password_invisible_icon_selector"));
            } else {
                visibilityToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this,"drawable","com_lenovo_lsf_password_visible_icon_selector"));
            }

            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordInput.setSelection(passwordInput.length());
        } else if (action == UssDataHelper.getResourceIdRaw(this,"id", "tv_change_pwd_findPW")) {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("current_account", currentAccount);
            intent.putExtra("disable_account_change", accountChangeDisabled);
            // Request code 1 routes the find-password reply to onActivityResult.
            startActivityForResult(intent, 1);
        } else if (action == UssDataHelper.getResourceIdRaw(this,"id", "iv_back")) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request 3: change-password completion screen, request 1: find-password screen
        if (requestCode == 3 &&
                resultCode == 4) {
            // A success reply from the completion screen is passed upward as result 4 and this
            // screen closes.
            setResult(4);
            finish();
        } else if (requestCode == 1 &&
                resultCode == 8) {
            // Find-password returning 8 also counts as success and maps to the same result 4.
            setResult(4);
            finish();
        }
    }

    /**
     * Sends the account and the entered password to the completion screen; request code 3 routes
     * its reply to onActivityResult.
     */
    public void startChangePasswordComplete() {
        Intent intent = new Intent(this, ChangePasswordCompleteActivity.class);
        intent.putExtra("changePwdAccount", currentAccount);
        intent.putExtra("changePwdPassword", password);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running task with interruption and drops the reference.
        if (changeTask != null) {
            changeTask.cancel(true);
            changeTask = null;
        }
    }

 

    /**
     * No custom title; the heading is set directly on titleView in onCreate.
     */
    @Override
    public String getCustomTitle() {
        return null;
    }
}
