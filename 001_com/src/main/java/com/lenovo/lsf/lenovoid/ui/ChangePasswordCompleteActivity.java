/*
 * Collects a new password for the account passed in the launching intent, which also carries the
 * current password. A submit tap checks the network, runs a chain of local checks, and only then
 * starts a ChangePasswordTask2. The submitTask field keeps a second task from starting until
 * setSubmitTask clears it. onCreate attaches helper listeners and a delayed focus task to the
 * input. The static accessors let other classes read the views, the account and the current
 * password.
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

public class ChangePasswordCompleteActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView backView;
    public Button submitButton;
    public ImageView visibilityToggle;
    public EditText passwordInput;
    public RelativeLayout commonLayout;
    /**
     * True while the input shows plain text; it starts false to match the initial
     * PasswordTransformationMethod.
     */
    public boolean passwordVisible;

    public String account;

    /**
     * Current password from the intent, used to reject a new password identical to it.
     */
    public String password;
    public ChangePasswordTask2 submitTask;

    public static Button getSubmitButton(ChangePasswordCompleteActivity activity) {
        return activity.submitButton;
    }

    public static EditText getPasswordInput(ChangePasswordCompleteActivity activity) {
        return activity.passwordInput;
    }

    public static RelativeLayout getCommonLayout(ChangePasswordCompleteActivity activity) {
        return activity.commonLayout;
    }

    public static String getPassword(ChangePasswordCompleteActivity activity) {
        return activity.password;
    }

    public static String getAccount(ChangePasswordCompleteActivity activity) {
        return activity.account;
    }

    public static ChangePasswordTask2 setSubmitTask(ChangePasswordCompleteActivity activity,
            ChangePasswordTask2 task) {
        activity.submitTask = task;
        return task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
        Intent intent = getIntent();
        account = intent.getStringExtra("changePwdAccount");
        password = intent.getStringExtra("changePwdPassword");
        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        backView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
        backView.setOnClickListener(this);
        commonLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));

        passwordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
               "et_common_input"));

        submitButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
        submitButton.setOnClickListener(this);
        visibilityToggle = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_common_img"));
        visibilityToggle.setVisibility(View.VISIBLE);
        visibilityToggle.setOnClickListener(this);
        visibilityToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(this,
                "drawable", "com_lenovo_lsf_password_visible_icon_selector"));
        titleView.setText( UssDataHelper.getResourceId(this, "string", "modify_password_title"));
        subtitleView.setText(UssDataHelper.getResourceId(this, "string",
                "string_setting_new_password_is"));
        submitButton.setText(UssDataHelper.getResourceId(this, "string",
                "change_string_changepassword"));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Typing is capped at 20 characters, the same upper bound the rules pattern enforces.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordInput.addTextChangedListener(new ChangePasswordCompleteTextWatcher(this));
        // Runs ChangePasswordFocusTask 500 ms later, after onCreate has finished.
        passwordInput.postDelayed(new ChangePasswordFocusTask(this), 500);
        passwordInput.setOnKeyListener(new ChangePasswordKeyListener(this));
        passwordInput.setOnFocusChangeListener(new ChangePasswordFocusListener(this));

        // These ids chain the back button, input and submit button for up and down key navigation.
        backView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this,
                "id", "et_common_input"));
        passwordInput.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this,
                "id", "bt_common_button"));
        submitButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id",
                "et_common_input"));
        passwordInput.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_back"));
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id",
                "bt_common_button")) {
            String password2 = passwordInput.getText().toString();
            // The checks run in a fixed order: network, empty, same as the current password, then
            // the character rules. The first failure shows its message and nothing further runs.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
            } else if (TextUtils.isEmpty(password2)) {
                UssDataHelper.showDialog(this, UssDataHelper.getResourceIdRaw(
                        this, "string", "com_lenovo_lsf_string_password_is_empty"));
            } else if (password2.equals(password)) {
                UssDataHelper.showDialog(this, UssDataHelper.getResourceIdRaw(
                        this, "string", "com_lenovo_lsf_string_same_password"));
            } else if (UssDataHelper.isNetworkAvailable(this)) {
                if (UssDataHelper.matchesPattern(password2, "(^\\s+.*)|(.*\\s+$)")) {// 首尾含有空格
                    // Reached for inputs such as " Abcd123!" or "Abcd123! ".
                    UssDataHelper.showToastByKey(this,
                            "check_password_space_first_last");
                } else if (UssDataHelper.matchesPattern(password2,
                        "^.*[^\\x00-\\xff].*$")) {// 含有二字节双字节字符
                    UssDataHelper.showToastByKey(this,
                            "check_password_special");
                } else if (UssDataHelper.matchesPattern(
                        password2,
                        "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?"
                                + "!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$")) {// 出现允许范围以外的字符
                    // Reached for a single-byte character outside letters, digits, whitespace and
                    // the listed symbols; it shares its message key with the double-byte case.
                    UssDataHelper.showToastByKey(this,
                            "check_password_special");
                } else if (UssDataHelper.matchesPattern(password2,
                        "^.*(.)\\1{2,}.*$")) {// 含三位或三位以上重复字符
                    // Reached for inputs such as "Abc111de" because of "111", while "Abc11de1"
                    // passes this check.
                    UssDataHelper.showToastByKey(this,
                            "check_password_repeat");
                } else if (!UssDataHelper.matchesPattern(
                        password2,
                        // 须含大写、小写、数字、符号中的至少三类，长度8-20位
                        "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=" +
                                "\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*" +
                                "\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\" +
                                ".,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:" +
                                "_-]{8,20}$")) {
                    // The negative lookaheads reject strings built from only letters, upper case
                    // and digits, upper case and symbols, lower case and digits, lower case and
                    // symbols, or digits and symbols (whitespace counts with the symbols). Any
                    // match therefore mixes at least three classes and is 8 to 20 characters long:
                    // "abcd1234" fails, "Abc12!" is too short, and "Abcd1234" passes.
                    UssDataHelper.showToastByKey(this,
                            "check_password_rules");
                } else if (submitTask == null) {
                    // Started only when no earlier task is recorded, so repeated taps do not
                    // submit twice.
                    submitTask = new ChangePasswordTask2(this);
                    submitTask.execute();
                }
            } else {
                // Reached only if the network became unavailable between the two checks above.
                UssDataHelper.showNetworkErrorToast(this);
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")) {
            if (!passwordVisible) {
                // HideReturnsTransformationMethod shows the text as typed; the icon is swapped
                // after the flag flips, so it reflects the new state.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                visibilityToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(
                        this, "drawable", "com_lenovo_lsf_password_invisible_icon_selector"));
            } else {
                visibilityToggle.setBackgroundResource(UssDataHelper.getResourceIdRaw(
                        this, "drawable", "com_lenovo_lsf_password_visible_icon_selector"));
            }
            // Changing the transformation method can move the cursor, so it is placed back at the
            // end of the text.
            passwordInput.setSelection(passwordInput.length());
        }else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any pending task is cancelled with interruption and the field cleared as the screen goes
        // away.
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
