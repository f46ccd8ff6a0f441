/*
 * Runs the email sign-up screen. It binds the form views, starts a captcha load through
 * CaptchaLoadTask, and checks the email, password and verify code in a fixed order. When all
 * checks pass, it passes them with countryCode, requestId and appPackageName to RegistByEmailTask.
 * Helper listeners built with this activity (text watchers, focus and item-click listeners, the
 * email-sent confirm listener) receive the activity itself, which is why many fields are
 * package-visible rather than private. Overseas builds replace the phone-registration link with a
 * country picker. The account field keeps the submitted email so showEmailSentDialog can quote it
 * later.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NameValidator;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class RegistByEmailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the password is drawn as plain text; each press of the eye icon flips it.
     */
    private boolean passwordVisible = false;
    private TextView termsText;
    private ListView countryListView;

    private ImageView passwordToggle;
    TextView errorMsgText;
    EditText passwordInput;
    TextView countryAreaText;
    ImageView verifyCodeImage;
    EditText verifyCodeInput;
    Button commitButton;
    String account;
    RegistByEmailTask registTask;

    String sessionId;
    private TextView phoneRegisterLink;

    AutoCompleteTextView accountInput;
    Button clearAccountButton;
    ProgressDialog progressDialog;
    String[] emailDomains;

    /**
     * Stored account names that contain '@'. initAccountInput fills this list and
     * suggestionAdapter wraps it, so the list must exist before that adapter is built.
     */
    List emailSuggestions;
    BaseAdapter countryAdapter;
    ArrayAdapter suggestionAdapter;
    CaptchaLoadTask verifyCodeTask;

    /**
     * Starts as "cn" and is sent with every registration request that onClick starts.
     */
    String countryCode = "cn";
    String extraData;

    String requestId;
    String appPackageName;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the rest of this setup still runs for a signed-in
        // user.
        if (isLoggedIn()) {
            finish();
        }

        setContentView(ResourceUtil.getResourceIdRaw(this, "layout", "com_lenovo_lsf_activity_regist_by_email"));

        emailDomains = getResources().getStringArray(ResourceUtil.getResourceIdRaw(this, "array", "emails"));

        errorMsgText = (TextView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "error_msg"));
        accountInput = (AutoCompleteTextView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "accountName"));
        passwordInput = (EditText) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "accountPassword"));
        passwordInput.setTypeface(Typeface.SANS_SERIF);

        verifyCodeInput = (EditText) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "verifyCode"));
        verifyCodeImage = (ImageView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "localVerifyCode"));
        passwordToggle = (ImageView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "iv_regist_by_mail_visible_password"));
        clearAccountButton = (Button) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "regist_email_clearAccountName"));
        termsText = (TextView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "register_term"));
        countryAreaText = (TextView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "country_area"));
        phoneRegisterLink = (TextView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "register_by_phone"));

        requestId = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");

        commitButton = (Button) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "commit_login"));

        // One ListView is built here and reused as the dialog content each time the country row is
        // pressed.
        countryAdapter = new LocationListAdapter(this, LenovoIdUtils.loadAddressList(this));
        countryListView = new ListView(this);
        countryListView.setAdapter(countryAdapter);
        countryListView.setOnItemClickListener(new LocationItemClickListener(this));

        String clickableText0 = getString(getStringRes("regist_read_access"));
        String clickableText1 = getString(getStringRes("lenovouser_userinfo_registerlegalt"));
        String clickableText = clickableText0 + clickableText1;
        SpannableStringBuilder ssb = new SpannableStringBuilder(clickableText);
        // The first part is grey and the second part near-black. The dark span stops one character
        // short of the end. For example, with a 6-character first part and a 4-character second
        // part, it covers indices 6 to 8, so the final character keeps the view's default color.
        ssb.setSpan(new ForegroundColorSpan(0xFF191919), clickableText0.length(), clickableText.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFFA3A3A3), 0, clickableText0.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        termsText.setText(ssb);

        // Overseas builds hide the phone link, show the country row (whose clicks reach onClick),
        // and swap in email and password hints.
        if (AppConfig.isOversea(this)) {
            phoneRegisterLink.setVisibility(View.GONE);
            ViewGroup countryAreaView = (ViewGroup) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "ll_country_area"));
            countryAreaView.setVisibility(View.VISIBLE);
            countryAreaView.setOnClickListener(this);

            accountInput.setHint(ResourceUtil.getResourceId(this, "string", "login_common_et_hint_email"));
            passwordInput.setHint(ResourceUtil.getResourceId(this, "string", "login_common_et_hint_password"));
        }

        // This first call starts the captcha download, because verifyCodeTask is still null at
        // this point.
        updateTitle();

        // This must run before the adapter below, which is built around the emailSuggestions list
        // that initAccountInput creates.
        initAccountInput();
        suggestionAdapter = new ArrayAdapter<String>(this,
                ResourceUtil.getResourceIdRaw(this, "layout", "com_lenovo_lsf_autocomplete_item"), emailSuggestions);

        accountInput.setOnFocusChangeListener(new EmailFocusChangeListener(this));
        clearAccountButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        phoneRegisterLink.setOnClickListener(this);
    }

    private void initAccountInput() {
        emailSuggestions = new ArrayList();
        String[] accounts = AccountStore.getInstance().getFilteredAccountNames(this);
        // A null or empty result from the store leaves the suggestion list empty, and the watchers
        // are still attached.
        if (accounts != null && accounts.length != 0) {
            String[] accountNames = accounts;
            int count = accounts.length;
            for (int index = 0; index < count; index++) {
                String account = accountNames[index];
                // Only names containing '@' are offered, so phone-number accounts are left out of
                // the email suggestions.
                if (account.contains("@")) {
                    emailSuggestions.add(account);
                }
            }
        }
        // The watchers receive this activity, so they can act on the shared fields as each input
        // changes.
        accountInput.addTextChangedListener(new EmailAutoCompleteWatcher(this));
        passwordInput.addTextChangedListener(new EmailInputWatcher(this));
        verifyCodeInput.addTextChangedListener(new EmailValidationWatcher(this));
    }

    @Override
    public final String getActivityTitle() {
        String titleTxt;
        //国际站
        if (AppConfig.isOversea(this)) {
            titleTxt = getString(getStringRes("sign_up"));
        } else {
            titleTxt = getString(getStringRes("string_title_regist_by_mail"));
        }
        return titleTxt;
    }

    public final void updateTitle() {
        // A new CaptchaLoadTask starts only while no task is held in verifyCodeTask. Calls made
        // while the field is set do nothing.
        if (verifyCodeTask == null) {
            verifyCodeTask = new CaptchaLoadTask(this);
            verifyCodeTask.execute(new Void[0]);
        }
    }

    @Override
    protected void onDestroy() {
        if (registTask != null) {
            // Passing false lets a request that is already running finish uninterrupted. Clearing
            // the field drops the activity's reference to the task.
            registTask.cancel(false);
            registTask = null;
        }
        super.onDestroy();
    }

    private long lastClickTime;

    public void onClick(View v) {
        // Filled only inside the verify-code checks below, and only when that input is visible.
        String verifyCode = null;
        int id = v.getId();
        if (id == ResourceUtil.getResourceId(this, "id", "regist_email_clearAccountName")) {
            accountInput.setText("");

        } else if (id == ResourceUtil.getResourceId(this, "id", "iv_regist_by_mail_visible_password")) {
            if (!passwordVisible) {
                // HideReturnsTransformationMethod draws the password as plain text. The icon set
                // just below then shows the "hide" action.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordToggle.setBackgroundResource(ResourceUtil.getResourceIdRaw(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            } else {
                passwordToggle.setBackgroundResource(ResourceUtil.getResourceIdRaw(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Keep the cursor at the end of the password
            passwordInput.setSelection(passwordInput.length());

        } else if (id == ResourceUtil.getResourceId(this, "id", "localVerifyCode")) {
            // A tap on the captcha image asks for a new one, but updateTitle only starts a task
            // when the field is null.
            updateTitle();

        } else if (id == ResourceUtil.getResourceId(this, "id", "ll_country_area")) {
            // Presses within one second of the last accepted press are ignored, so the picker is
            // not opened twice.
            if (!isFastDoubleClick()) {
                DialogUtil.showCustomDialog(this,
                        "country_select_title",
                        -1,
                        countryListView,
                        -1, -1, true, null);
            }
        } else if (id == ResourceUtil.getResourceId(this, "id", "commit_login")) {

            errorMsgText.setText("");
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            boolean validForm = false;
            // The first failing check shows its toast and leaves validForm false. The order is:
            // empty email, bad email, empty password, bad password, empty code, short code, then
            // network.
            if (TextUtils.isEmpty(account)) {
                MessageUtil.showToastResId(this, getStringRes("username_not_null"));
            } else if (!NameValidator.isValidEmail(account)) {
                MessageUtil.showToastResId(this, getStringRes("lenovouser_register_error1"));

            } else if (TextUtils.isEmpty(password)) {
                MessageUtil.showToastResId(this, getStringRes("password_not_null"));

            } else if (!NameValidator.isValidPassword(password)) {
                MessageUtil.showToastResId(this, getStringRes("lenovouser_register_error3"));

            } else if (verifyCodeInput.isShown() && (TextUtils.isEmpty(verifyCode = verifyCodeInput.getText().toString()))) {
                MessageUtil.showToastResId(this, getStringRes("forgetfail_string_empty_verify_code"));

            } else if (verifyCodeInput.isShown() && verifyCode.length() <= 4) {
                MessageUtil.showToastResId(this, getStringRes("lenovouser_register_error5"));

            } else {
                // With no network, the message goes to the inline error text instead of a toast,
                // and validForm stays false.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    errorMsgText.setText(getStringRes("string_no_net_work"));
                    AnalyticsHelper.trackSimpleEvent("lenovoid_signup", "clk_signup_mail_no_net");
                } else {
                    validForm = true;
                }
            }

            if (validForm) {
                AnalyticsHelper.trackSimpleEvent("lenovoid_signup", "clk_signup_mail");
                // The first submit creates the dialog through DialogUtil. Later submits reuse the
                // same instance and only show it again.
                if (progressDialog != null) {
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgressDialog(getBaseContext(), progressDialog, getString(ResourceUtil.getResourceIdRaw(this, "string", "com_lenovo_lsf_string_is_registing")));
                }
                // A request starts only while no task is held, so repeated presses do not send a
                // second registration.
                if (registTask == null) {
                    registTask = new RegistByEmailTask(this);
                    registTask.registerInBackground(account, password, sessionId, verifyCodeInput.getText().toString(),
                            countryCode, requestId, appPackageName);
                }
            }

        } else if (id == ResourceUtil.getResourceId(this, "id", "register_term")) {
            navigateTo(ServiceProtocolActivity.class);

        } else if (id == ResourceUtil.getResourceId(this, "id", "register_by_phone")) {
            finish();

        }
    }

    private boolean isFastDoubleClick() {
        // Example: a press accepted at 5000 ms makes a press at 5600 ms a double click (600 <
        // 1000), and lastClickTime stays 5000. A press at 6100 ms is accepted and becomes the new
        // reference. Math.abs also treats a clock that jumped back by less than a second as a
        // double click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (Math.abs(timeD) < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    // Enables the commit button only when account, password and verify code are all filled in
    void updateCommitButtonState(String accountText) {
        // The account text comes in as a parameter, while the password and code are read from
        // their fields.
        if (!"".equalsIgnoreCase(accountText) && !"".equals(passwordInput.getText().toString())
                && !"".equals(verifyCodeInput.getText().toString())) {
            commitButton.setEnabled(true);
            // White text marks the enabled state. The disabled state below uses the blue #3c96e1.
            commitButton.setTextColor(Color.parseColor("#ffffff"));
            return;
        }
        commitButton.setEnabled(false);
        commitButton.setTextColor(Color.parseColor("#3c96e1"));
    }

    void showEmailSentDialog() {
        String message = getString(getStringRes("email_send_prefix")) + ":" + account + "."
                + getString(getStringRes("email_send_suffix"));
        DialogUtil.showConfirmDialog(this, getStringRes("dialog_title_tip"), message, getStringRes("i_know"),
                new EmailSentConfirmListener(this));
    }
}
