/*
 * Final step of binding a third-party login by registering a new account: the user enters and
 * confirms a password, which is checked here before a background AccountBindingTask2 is started.
 * onCreate reads the account, verification code, rid, third-party name, half name, an optional
 * preset password and the app key from the launching intent, then reuses a shared input layout
 * with a second, confirm field made visible. On submit the checks run in a fixed order (match,
 * network, then five regex rules), and only the first failure is reported. The static accessors
 * expose this state to the task and the text watchers, which are given this activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class AccountBindingRegistFinalActivity extends BaseActivity implements View.OnClickListener{
    public ImageView backButton,passwordToggle,confirmPasswordToggle;
    public TextView titleView,subtitleView;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public RelativeLayout confirmLayout;
    public Button submitButton;
    /**
     * Each flag records whether its field currently shows plain text. Both start false
     * (confirmPasswordVisible by default), matching the masking that onCreate applies.
     */
    public boolean passwordVisible = false,confirmPasswordVisible;
    /**
     * Time in milliseconds of the last click that was let through. The one-second double-click
     * guard in onClick compares against it.
     */
    public long lastClickTime;
    public ImageView logoView;
    /**
     * password is copied from the input on submit, just before the task starts, and is read back
     * through getPassword. The other strings come from intent extras and may be null if an extra
     * is absent.
     */
    public String currentAccount, verifyCode,rid, thirdPartyName,halfName, currentAccountName,password;
    public String initialPassword,appKey;
    /**
     * At most one task is started per activity: onClick creates one only while this is null, and
     * onDestroy cancels it.
     */
    public AccountBindingTask2 registerTask ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
        // The account name comes from a different source when the host package is the account app
        // itself.
        if("com.lenovo.lsf.user".equals(getPackageName())){
            currentAccountName = UserAuthHelper2.getAccountName(this);
        }else{
            currentAccountName = LoginFlow.getCachedUserId(this);
        }
        // With no signed-in account there is nothing to bind, so the activity closes before
        // reading the intent or any views.
        if (currentAccountName == null) {
            Logger.info("AccountBindingRegistFinalActivity","curAccountName == null");
            finish();
            return;
        }
        // The oversea style is not served by this screen. It shows a short toast and closes.
        if (SdkConfig.isOverseaStyle(this)) {
            Logger.info("AccountBindingRegistFinalActivity","oversea ");
            Toast.makeText(this,"oversea",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        currentAccount = getIntent().getStringExtra("current_account");
        verifyCode = getIntent().getStringExtra("verifyCode");
        rid = getIntent().getStringExtra("rid");
        thirdPartyName = getIntent().getStringExtra("thirdPartyName");
        halfName = getIntent().getStringExtra("halfName");
        // Optional. When present it prefills both password fields further down.
        initialPassword = getIntent().getStringExtra("pwd");
        appKey = getIntent().getStringExtra("appkey");
        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,"id", "iv_back"));
        backButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "et_common_input"));
        submitButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "bt_common_button"));
        submitButton.setOnClickListener(this);
        passwordToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_common_img"));
        passwordToggle.setOnClickListener(this);
        passwordToggle.setVisibility(View.VISIBLE);
        passwordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        // Caps typed input at 20 characters, the same upper bound that pattern5 enforces. The
        // confirm field gets the same filter.
        passwordInput.setFilters(new InputFilter[]{new LengthFilter(20)});
        titleView.setText(UssDataHelper.getResourceId(this, "string",
                "thirdbind_phone_email"));
        subtitleView.setText(UssDataHelper.getResourceId(this, "string",
                "findpwd_subtitle3"));
        passwordInput.setHint(UssDataHelper.getResourceId(this, "string",
                "login_psw"));
        submitButton.setText(UssDataHelper.getResourceId(this, "string",
                "thirdbind_bind_reg"));
        logoView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_lenovo_logo"));
        logoView.setVisibility(View.VISIBLE);

        confirmPasswordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "et_common_input_confirm"));
        confirmPasswordInput.setHint(UssDataHelper.getResourceId(this, "string", "sure_password"));
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordInput.setFilters(new InputFilter[]{new LengthFilter(20)});
        confirmPasswordToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_common_img_confirm"));
        confirmPasswordToggle.setVisibility(View.VISIBLE);
        confirmPasswordToggle.setOnClickListener(this);
        confirmLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "rl_common_rl_confirm"));
        confirmLayout.setVisibility(View.VISIBLE);
        passwordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        confirmPasswordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        // A preset password fills both fields identically, so submit is enabled at once and each
        // cursor sits after the last character.
        if(initialPassword != null) {
            passwordInput.setText(initialPassword);
            passwordInput.setSelection(initialPassword.length());
            confirmPasswordInput.setText(initialPassword);
            confirmPasswordInput.setSelection(initialPassword.length());
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#ffffff"));
        }

        // The watchers are attached after the prefill above, so those setText calls do not trigger
        // them.
        passwordInput.addTextChangedListener(new AccountBindingRegistTextWatcher2(this));
        confirmPasswordInput.addTextChangedListener(new AccountBindingRegistTextWatcher3(this));
    }
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Clicks less than 1000 ms after the last accepted one are dropped and do not move
        // lastClickTime. For example, clicks at 0, 500 and 1200 ms give 0 accepted, 500 dropped
        // (diff 500) and 1200 accepted (diff 1200).
        boolean bIsFastDoubleClick = (Math.abs(currentTime - lastClickTime) < 1000) ? true
                : false;
        if (!bIsFastDoubleClick) {
            lastClickTime = currentTime;
        }
        if(bIsFastDoubleClick || isFinishing()) {
            return;
        }
        int id = v.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
            onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")) {
            boolean bIsGoodPassword = false;
            password = passwordInput.getText().toString();

            String pwd = passwordInput.getText().toString();
            String cpwd = confirmPasswordInput.getText().toString();
            // The two entries must be equal and non-empty. The length check rejects an empty
            // password even when the confirmation is also empty.
            if(pwd.equals(cpwd) && pwd != "" && pwd.length() != 0) {
                bIsGoodPassword = true;
            } else {
                bIsGoodPassword = false;
            }
            if (!bIsGoodPassword) {
                UssDataHelper.showDialog(this, UssDataHelper.getResourceId(this, "string", "erro_password"));
                return;
            }
            // The network check comes after the match check, so a mismatch is reported even when
            // offline.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
            String psd = passwordInput.getText().toString();
            // Matches leading or trailing whitespace, e.g. " Abc12345" or "Abc12345 ".
            String pattern = "(^\\s+.*)|(.*\\s+$)";
            // Matches any character above 0xFF, i.e. outside the Latin-1 range, anywhere in the
            // string.
            String pattern2 = "^.*[^\\x00-\\xff].*$";
            // Matches any character other than ASCII letters, digits, whitespace and the listed
            // punctuation.
            String pattern3 = "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$";
            // Matches one character repeated three or more times in a row. "Abc111xy" fails, while
            // "Abc11xy9" passes this rule.
            String pattern4 = "^.*(.)\\1{2,}.*$";
            // Accepts 8 to 20 allowed characters. The lookaheads reject any string built from only
            // one or two of the classes uppercase, lowercase, digits and symbols (whitespace
            // counts as a symbol). So "abc12345" fails and "Abc12345" passes.
            String pattern5
                    = "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$";
            // The rules are tested in this order, so a password breaking several gets only the
            // first message. Note that pattern5 is negated: failing it is the error.
            if (UssDataHelper.matchesPattern(psd,pattern)) {
                UssDataHelper.showDialog(this, "check_password_space_first_last");
                return;
            }   else if (UssDataHelper.matchesPattern(psd,pattern2)) {
                UssDataHelper.showDialog(this,"check_password_special");
                return;
            }   else if (UssDataHelper.matchesPattern(psd,pattern3)) {
                UssDataHelper.showDialog(this, "check_password_special");
                return;
            }   else if (UssDataHelper.matchesPattern(psd,pattern4)) {
                UssDataHelper.showDialog(this,"check_password_repeat");
                return;
            } else if (!UssDataHelper.matchesPattern(psd,pattern5)) {
                UssDataHelper.showDialog(this, "check_password_rules");
                return;
            }
            // A repeated submit while a task reference exists starts nothing new.
            if(registerTask == null) {
                registerTask = new AccountBindingTask2(this);
                registerTask.execute();
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")) {
            // Switches between masked and plain display, then flips the flag and swaps the icon to
            // match the new state.
            if (passwordVisible == false) {
                passwordInput
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                passwordInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable",
                        "com_lenovo_lsf_password_invisible_icon_selector"));
            } else {
                passwordToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable",
                        "com_lenovo_lsf_password_visible_icon_selector"));
            }
            // Changing the transformation can move the cursor, so it is put back at the end of the
            // text.
            passwordInput.setSelection(passwordInput.length());
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm")) {
            // Same toggle for the confirm field, keyed off its own flag.
            if(confirmPasswordVisible) {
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

    // 获取输入框
    public static EditText getPasswordInput(AccountBindingRegistFinalActivity activity){
        return activity.passwordInput;}
    public static EditText getConfirmPasswordInput(AccountBindingRegistFinalActivity activity){
        return activity.confirmPasswordInput;}
    // 获取submit
    public static Button getSubmitButton(AccountBindingRegistFinalActivity activity){
        return activity.submitButton;
    }

    /**
     * Lets collaborating classes replace or clear the task reference. Setting it to null allows
     * onClick to start another task on the next submit.
     */
    public static AccountBindingTask2 setRegisterTask(AccountBindingRegistFinalActivity activity, AccountBindingTask2 task) {
        activity.registerTask = task;
        return task;
    }

    public static String getPassword (AccountBindingRegistFinalActivity activity){return activity.password;}
    public static String getHalfName (AccountBindingRegistFinalActivity activity){return activity.halfName;}
    public static String getVerifyCode(AccountBindingRegistFinalActivity activity){
        return activity.verifyCode;}
    public static String getRid(AccountBindingRegistFinalActivity activity) {
        return activity.rid;
    }
    public static String getThirdPartyName(AccountBindingRegistFinalActivity activity){return activity.thirdPartyName;}
    public static String getCurrentAccount(AccountBindingRegistFinalActivity activity){return activity.currentAccount;}
    /**
     * Routes an error string resource id to the shared dialog helper on behalf of classes outside
     * this activity.
     */
    public static void showMessage(AccountBindingRegistFinalActivity activity, int error_code) {
        UssDataHelper.showDialog(activity, error_code);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent date) {
        // Closes this screen when an activity it launched reports RESULT_OK. Other results leave
        // it open.
        if(resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
    public static String getAppKey(AccountBindingRegistFinalActivity activity){return activity.appKey;}
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        // Cancels any running task and drops the reference so it is not left working for a
        // destroyed activity.
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        super.onDestroy();
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
