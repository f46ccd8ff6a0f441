/*
 * Third step of phone registration: the user types a password twice, and on commit it is checked
 * against an ordered chain of format rules. Only when every rule passes and no task is running
 * does the screen start a RegistByPhoneTask. onCreate reads the account, rid, captcha, optional
 * pwd and package name from the launching intent and binds two password rows from a shared layout.
 * Text watchers, key listeners and focus listeners are separate helper objects that receive the
 * activity, and the static accessors expose its fields and checkTask slot. onDestroy dismisses any
 * progress dialog and cancels a task still in flight.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class RegistByPhoneActivityThirdStep extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView backButton;
    public EditText passwordInput;
    public Button commitButton;
    public ImageView passwordToggle;
    public EditText confirmPasswordInput;
    public ImageView confirmPasswordToggle;
    public String currentAccount;
    public String rid;
    public boolean passwordVisible;
    public boolean confirmPasswordVisible;
    public String captcha;
    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first click always
     * gets past the one-second guard in onClick.
     */
    public long lastClickTime;
    public String countryCode = "cn";
    public ImageView logoView;
    public ProgressDialog progressDialog;
    public String pwd;
    public RelativeLayout passwordLayout;
    public RelativeLayout confirmLayout;
    public String deviceInfo = Utility.getCountryCode();
    public String appPackageName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, strings and drawables are all resolved by name through UssDataHelper, so a
        // renamed id or resource breaks the lookup at run time rather than at compile time.
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
        // pwd may be absent, and that decides below between prefilling both fields and just
        // focusing the first one.
        currentAccount = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        captcha = getIntent().getStringExtra("captcha");
        pwd = getIntent().getStringExtra("pwd");
        appPackageName = getIntent().getStringExtra("appPackageName");
        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
        logoView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_lenovo_logo"));
        logoView.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        commitButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
        commitButton.setOnClickListener(this);
        passwordToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"));
        passwordToggle.setVisibility(View.VISIBLE);
        passwordToggle.setOnClickListener(this);
        titleView.setText(UssDataHelper.getResourceId(this, "string", "setting_password"));
        subtitleView.setText(UssDataHelper.getResourceId(this, "string", "findpwd_subtitle3"));
        subtitleView.setVisibility(View.VISIBLE);
        passwordInput.setHint(UssDataHelper.getResourceId(this, "string", "login_psw"));
        commitButton.setText(UssDataHelper.getResourceId(this, "string", "commit_login"));
        // Both fields start masked and are capped at 20 characters, the same upper bound the final
        // commit rule enforces.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] lengthFilter2 = new InputFilter[1];
        lengthFilter2[0] = new InputFilter.LengthFilter(20);
        passwordInput.setFilters(lengthFilter2);
        confirmPasswordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input_confirm"));
        confirmPasswordInput.setHint(UssDataHelper.getResourceId(this, "string", "sure_password"));
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] lengthFilter1 = new InputFilter[1];
        lengthFilter1[0] = new InputFilter.LengthFilter(20);
        confirmPasswordInput.setFilters(lengthFilter1);
        confirmPasswordToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm"));
        confirmPasswordToggle.setVisibility(View.VISIBLE);
        confirmPasswordToggle.setOnClickListener(this);
        passwordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        confirmPasswordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        passwordLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));
        confirmLayout = (RelativeLayout) findViewById(UssDataHelper
                .getResourceIdRaw(this, "id", "rl_common_rl_confirm"));
        confirmLayout.setVisibility(View.VISIBLE);
        passwordLayout.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "edite_background"));
        confirmLayout.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "edite_background"));
        // Called once per row; each call pairs an input with the layout whose background it sits
        // on.
        setupFocusNavigation(passwordInput, passwordLayout);
        setupFocusNavigation(confirmPasswordInput, confirmLayout);
        // With a supplied password, both fields get the same text with the cursor at the end, and
        // the commit button is enabled, selected and given white text straight away.
        if (pwd != null) {
            passwordInput.setText(pwd);
            passwordInput.setSelection(pwd.length());
            confirmPasswordInput.setText(pwd);
            confirmPasswordInput.setSelection(pwd.length());
            commitButton.setEnabled(true);
            commitButton.setSelected(true);
            commitButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Without a supplied password, focus on the first field is requested 500 ms later
            // rather than at once.
            passwordInput.postDelayed(new Runnable() {
                public void run() {
                    passwordInput.requestFocus();
                }
            }, 500L);
        }
        // Watchers are attached after the prefill above, so those setText calls do not reach them.
        passwordInput.addTextChangedListener(new RegistByPhoneThirdStepTextWatcher(this));
        confirmPasswordInput.addTextChangedListener(new RegistPhoneTextWatcher(this));
        passwordInput.setOnKeyListener(new RegistPhoneKeyListener(this));
        confirmPasswordInput.setOnKeyListener(new RegistByPhoneKeyListener(this));
    }
    
    @Override
    public void onClick(View v) {
        // Ignore clicks arriving within one second of the previous one
        long currentTimeMillis = System.currentTimeMillis();
        // Math.abs also rejects a click whose clock reading is up to a second before the stored
        // one; lastClickTime changes only when a click is accepted.
        if (Math.abs(currentTimeMillis - lastClickTime) < 1000L) {
            return;
        }
        lastClickTime = currentTimeMillis;
        int id = v.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")) {
            // The network check comes before any validation, so an offline tap only shows the
            // toast.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
            String password = passwordInput.getText().toString();
            // The password must equal the confirmation and be non-empty.
            boolean passwordEnable = password.equals(confirmPasswordInput.getText().toString()) &&
                    (password != "") && (password.length() != 0);
            if (!passwordEnable) {
                UssDataHelper.showDialog(this, UssDataHelper.getResourceId(this, "string", "erro_password"));
            } else if (UssDataHelper.matchesPattern(passwordInput.getText().toString(), "(^\\s+.*)|(.*\\s+$)")) {
                UssDataHelper.showDialog(this, "check_password_space_first_last");
            } else if (UssDataHelper.matchesPattern(passwordInput.getText().toString(), "^.*[^\\x00-\\xff].*$")) {
                UssDataHelper.showDialog(this, "check_password_special");
            } else if (UssDataHelper.matchesPattern(passwordInput.getText().toString(), "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$")) {
                UssDataHelper.showDialog(this, "check_password_special");
            } else if (UssDataHelper.matchesPattern(passwordInput.getText().toString(), "^.*(.)\\1{2,}.*$")) {
                UssDataHelper.showDialog(this, "check_password_repeat");
            } else if (!UssDataHelper.matchesPattern(passwordInput.getText().toString(),
                    "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$")) {
                UssDataHelper.showDialog(this, "check_password_rules");
            } else if (checkTask == null) {
                checkTask = new RegistByPhoneTask(this);
                checkTask.execute(new String[0]);
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")) {
            // passwordVisible tracks the current state; HideReturnsTransformationMethod shows
            // plain text, and the icon is swapped to match.
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_visible_icon_selector"));
                passwordVisible = false;
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_invisible_icon_selector"));
                passwordVisible = true;
            }
            // Keeps the cursor at the end after the transformation method changes.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm")) {
            // Same toggle as above, applied to the confirmation field with its own flag.
            if (confirmPasswordVisible) {
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPasswordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_visible_icon_selector"));
                confirmPasswordVisible = false;
            } else {
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPasswordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_invisible_icon_selector"));
                confirmPasswordVisible = true;
            }
            confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
        }
    }
    
    /**
     * Attaches the focus listener for the given row and sets the focus chain back button →
     * password, confirm up → password, commit up → confirm; the second call repeats those three
     * assignments with the same values.
     */
    private void setupFocusNavigation(View input, ViewGroup layout) {
        input.setOnFocusChangeListener(new RegistByPhoneFocusListener(this, input, layout));
        commitButton.setNextFocusUpId(
                UssDataHelper.getResourceIdRaw(this, "id", "et_common_input_confirm"));
        confirmPasswordInput.setNextFocusUpId(
                UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        backButton.setNextFocusDownId(
                UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
    }
    
    public static EditText getPasswordInput(RegistByPhoneActivityThirdStep activity) {
        return activity.passwordInput;
    }
    
    public static EditText getConfirmPasswordInput(RegistByPhoneActivityThirdStep activity) {
        return activity.confirmPasswordInput;
    }
    
    public static Button getCommitButton(RegistByPhoneActivityThirdStep activity) {
        return activity.commitButton;
    }
    
    /**
     * id 0 shows a loading indicator with the string resource named by key, id 1 dismisses it, and
     * any other id does nothing.
     */
    public static void showMessage(RegistByPhoneActivityThirdStep activity, int id, String key) {
        switch (id) {
            case 0:
                CryptoUtils.showLoading(activity, UssDataHelper.getResourceId(activity, "string", key));
                break;
            case 1:
                CryptoUtils.dismissLoading();
                break;
        }
    }
    
    public static String getCurrentAccount(RegistByPhoneActivityThirdStep activity) {
        return activity.currentAccount;
    }
    
    public static String getCaptcha(RegistByPhoneActivityThirdStep activity) {
        return activity.captcha;
    }
    
    public static String getRid(RegistByPhoneActivityThirdStep activity) {
        return activity.rid;
    }
    
    public static String getAppPackageName(RegistByPhoneActivityThirdStep activity) {
        return activity.appPackageName;
    }
    
    /**
     * Stores whatever task is given, including null; since onClick starts a task only while this
     * slot is null, clearing it lets the next valid commit start a new one.
     */
    public static RegistByPhoneTask setCheckTask(RegistByPhoneActivityThirdStep activity,
                                                 RegistByPhoneTask task) {
        activity.checkTask = task;
        return task;
    }
    
    public RegistByPhoneTask checkTask;
    
    /**
     * The dialog and task are released before super.onDestroy; cancel(true) allows a running task
     * to be interrupted.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        super.onDestroy();
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
