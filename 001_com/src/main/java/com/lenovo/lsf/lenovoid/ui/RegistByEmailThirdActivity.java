/*
 * Reads the account, captcha, rid, package name and an optional password from the launching
 * intent, builds the two password fields with show and hide toggles, and on the submit button runs
 * a fixed series of checks before starting a single RegistByEmailTask2. The listener and task
 * classes reach back into this activity through the static getters, and setRegisterTask lets them
 * change the task slot that onClick tests. A RESULT_OK on request 1000 is passed upward with the
 * st and ttl extras, the form RegistByEmailSecondActivity expects on its request 10020.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

/**
 * Final step of email registration: the user picks a password and confirms it, and
 * RegistByEmailTask2 submits it along with the account, captcha and rid passed in from the
 * previous step.
 */
public class RegistByEmailThirdActivity extends BaseActivity implements View.OnClickListener {
    public Button loginButton;
    public Button b_showPW, b_showPW_again;
    public EditText passwordInput, passwordAgainInput;
    public ImageButton backButton;
    /**
     * Tracks whether each field currently shows plain text; the toggle buttons flip these and swap
     * the field's input type and icon.
     */
    public boolean passwordVisible, passwordAgainVisible;
    public RelativeLayout passwordLayout, passwordAgainLayout;
    /**
     * password holds the "pwd" extra from the intent; it is non-null only when the previous step
     * passes one back, and it decides whether the fields start pre-filled.
     */
    public String account, captcha, rid, mAppPackageName, password;
    /**
     * Time of the last accepted click, used by onClick to drop taps that come within 500 ms of it.
     */
    public long lastClickTime;
    /**
     * Holds the one submission in progress; onClick starts a task only while this is null, and
     * onDestroy cancels it.
     */
    public RegistByEmailTask2 registerTask;
    public CloseSdkReceiver closeReceiver3;

    // Static accessors for helper classes in this package.
    public static EditText getPasswordInput(RegistByEmailThirdActivity activity) {
        return activity.passwordInput;
    }

    public static EditText getPasswordAgainInput(RegistByEmailThirdActivity activity) {
        return activity.passwordAgainInput;
    }

    public static Button getLoginButton(RegistByEmailThirdActivity activity) {
        return activity.loginButton;
    }

    public static String getAccount(RegistByEmailThirdActivity activity) {
        return activity.account;
    }

    public static String getCaptcha(RegistByEmailThirdActivity activity) {
        return activity.captcha;
    }

    public static String getRid(RegistByEmailThirdActivity activity) {
        return activity.rid;
    }

    public static String getAppPackageName(RegistByEmailThirdActivity activity) {
        return activity.mAppPackageName;
    }

    /**
     * Returns the task it stores so it can be used inline; setting null lets the next submit click
     * start a new task.
     */
    public static RegistByEmailTask2 setRegisterTask(RegistByEmailThirdActivity activity,
            RegistByEmailTask2 task) {
        activity.registerTask = task;
        return task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "activity_setting_password_layout"));
        account = getIntent().getStringExtra("account");
        captcha = getIntent().getStringExtra("captcha");
        rid = getIntent().getStringExtra("rid");
        mAppPackageName = getIntent().getStringExtra("appPackageName");
        password = getIntent().getStringExtra("pwd");
        backButton = (ImageButton) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb"));
        backButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_password"));
        passwordAgainInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "et_password_agian"));
        b_showPW = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_showPW"));
        b_showPW_again = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_showPW_again"));

        b_showPW.setOnClickListener(this);
        b_showPW_again.setOnClickListener(this);
        b_showPW.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        b_showPW_again.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        passwordLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "re_password"));
        passwordAgainLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "re_password_agian"));
        loginButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_login_next_or_login"));
        loginButton.setOnClickListener(this);
        passwordInput.setOnFocusChangeListener(new RegistByEmailFocusListener(this, passwordInput, passwordLayout));
        passwordAgainInput.setOnFocusChangeListener(new RegistByEmailFocusListener(this, passwordAgainInput,
                passwordAgainLayout));

        passwordLayout.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "edite_background"));
        passwordAgainLayout.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "edite_background"));

        passwordInput.setOnKeyListener(new RegistByEmailThirdKeyListener(this));
        passwordAgainInput.setOnKeyListener(new EnterKeyListener2(this));

        // When a password came back from the previous step, both fields are filled with it,
        // cursors are placed at the end, and the submit button is enabled and highlighted at once.
        if (password != null) {
            passwordInput.setText(password);
            passwordInput.setSelection(password.length());
            passwordAgainInput.setText(password);
            passwordAgainInput.setSelection(password.length());
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
            loginButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // With no password to restore, focus is handed to the first field after a 500 ms delay
            // by a runnable posted on that field.
            passwordInput.postDelayed(new RegistEmailFocusRunnable(this), 500);
        }
        passwordInput.addTextChangedListener(new RegistEmailTextWatcher(this));
        passwordAgainInput.addTextChangedListener(new RegistByEmailTextWatcher(this));
        backButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "et_password"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (closeReceiver3 == null) {
            closeReceiver3 = new CloseSdkReceiver(this);
            IntentFilter intentFilter3 = new IntentFilter();
            intentFilter3.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            this.registerReceiver(closeReceiver3, intentFilter3);
        }
    }

    @Override
    public void onDestroy() {
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        if (closeReceiver3 != null) {
            unregisterReceiver(closeReceiver3);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();
        boolean isFastDoubleClick = false;
        // Same debounce as the previous step: with the last accepted click at 2000 ms, a click at
        // 2400 ms is dropped and one at 2600 ms is accepted and stored.
        if (Math.abs(currentTime - lastClickTime) < 500L) {
            isFastDoubleClick = true;
        } else {
            lastClickTime = currentTime;
        }
        if (!isFastDoubleClick && !this.isFinishing()) {
        } else {
            return;
        }
        int viewId = v.getId();
        if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb")) {
            onBackPressed();
        } else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "bt_login_next_or_login")) {
            boolean PasswordSame = false;
            String password = passwordInput.getText().toString();
            // Both entries must match and be non-empty; an empty entry fails the length test and
            // gets the mismatch dialog.
            if (password.equals(passwordAgainInput.getText().toString()) && password != ""
                    && password.length() != 0) {
                PasswordSame = true;
            }
            if (!PasswordSame) {

                UssDataHelper.showDialog(this, UssDataHelper.getResourceId(this, "string", "erro_password"));
                return;
            }
            // The checks run in a fixed order and stop at the first failure, so each failure shows
            // only one message.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
            // Rejects a password that starts or ends with whitespace.
            if (UssDataHelper.matchesPattern(passwordInput.getText().toString(), "(^\\s+.*)|(.*\\s+$)")) {
                UssDataHelper.showToastByKey(this, "check_password_space_first_last");
                return;
            }
            // Rejects any character outside the 0x00–0xff range.
            if (UssDataHelper.matchesPattern(passwordInput.getText().toString(), "^.*[^\\x00-\\xff].*$")) {
                UssDataHelper.showToastByKey(this, "check_password_special");
                return;
            }
            // Rejects any character not in the allowed set of letters, digits, whitespace and the
            // listed punctuation.
            if (UssDataHelper.matchesPattern(passwordInput.getText().toString(),
                    "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$")) {
                UssDataHelper.showToastByKey(this, "check_password_special");
                return;
            }
            // Rejects any character repeated three or more times in a row: "Abc111x!" fails on
            // "111", while "Abc11x!" passes this check.
            if (UssDataHelper.matchesPattern(passwordInput.getText().toString(), "^.*(.)\\1{2,}.*$")) {
                UssDataHelper.showToastByKey(this, "check_password_repeat");
                return;
            }
            // Requires a length of 8 to 20 and rejects any password made of only two of the four
            // classes (uppercase, lowercase, digits, symbols/whitespace), so at least three
            // classes are needed. "abcdef12" fails (lower and digit only), while "abcDEF12" passes
            // (lower, upper, digit).
            if (!UssDataHelper.matchesPattern(passwordInput.getText().toString(),
                    "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$")) {
                UssDataHelper.showToastByKey(this, "check_password_rules");
                return;
            }
            // Only one registration task runs; repeated valid submits are ignored while one is
            // held.
            if (registerTask == null) {
                registerTask = new RegistByEmailTask2(this);
                registerTask.execute();
            }
        } else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "b_showPW")) {
            if (passwordVisible) {
                // Hiding restores the text-class password type and the "visible" icon.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setTypeface(passwordInput.getTypeface());
                b_showPW.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_visible_icon_selector"));
                passwordVisible = false;
            } else {
                // Showing sets the visible-password variation and switches to the "invisible"
                // icon.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setTypeface(passwordInput.getTypeface());
                b_showPW.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_invisible_icon_selector"));
                passwordVisible = true;
            }
            // Moves the cursor back to the end after the input type changes.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "b_showPW_again")) {
            if (passwordAgainVisible) {
                passwordAgainInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordAgainInput.setTypeface(passwordAgainInput.getTypeface());
                b_showPW_again.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_visible_icon_selector"));
                passwordAgainVisible = false;
            } else {
                passwordAgainInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordAgainInput.setTypeface(passwordAgainInput.getTypeface());
                b_showPW_again.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable",
                        "password_invisible_icon_selector"));
                passwordAgainVisible = true;
            }
            passwordAgainInput.setSelection(passwordAgainInput.getText().length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Only request 1000 with RESULT_OK and non-null data finishes this screen, passing st
            // and ttl upward with ret set to true.
            case 1000:
                if (data != null) {
                    String st = data.getStringExtra("st");
                    String ttl = data.getStringExtra("ttl");
                    Intent intent = new Intent();
                    intent.putExtra("ret", true);
                    intent.putExtra("st", st);
                    intent.putExtra("ttl", ttl);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * flag 0 shows the loading indicator with the string resource named display_text, flag 1
     * dismisses it, and any other flag does nothing.
     */
    public static void showMessage(RegistByEmailThirdActivity context, int flag, String display_text) {
        switch (flag) {
        case 0:
            CryptoUtils.showLoading(context, UssDataHelper.getResourceId(context, "string", display_text));
            break;

        case 1:
            CryptoUtils.dismissLoading();
            break;
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
