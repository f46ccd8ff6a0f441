/*
 * First step of email registration: it collects an email address, and once the privacy terms are
 * accepted, the network is up and the address passes the email check, it runs RegistByEmailTask.
 * The password and captcha views are hidden at creation, so only the account field is used here.
 * Listeners, runnables and tasks built with this activity reach its fields through the static
 * accessors, and the task fields act as guards so that only one of each task runs at a time. When
 * the second step returns RESULT_OK for request 1000, its st and ttl values are passed up to the
 * caller. Any task still held when the activity is destroyed is cancelled there.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.ToastPopup;

public class RegistByEmailActivity extends BaseActivity implements View.OnClickListener {
    public EditText passwordInput;
    public EditText accountInput;
    public String account;
    public String verifyCode;
    public ImageView verifyCodeImage;
    /**
     * Starts false, so the password is masked. Each tap on the toggle button flips it.
     */
    public boolean passwordVisible = false;
    public Button clearAccountButton;
    public TextView registerTermText;
    public Button nextButton;
    public TextView registerByPhoneText;
    /**
     * rid and the four package, sign and type strings below are read from the launching intent in
     * onCreate and forwarded unchanged to the second step.
     */
    public String rid;
    public String appPackageName;
    public String callPackageName;
    public String appSign;
    public String createType;
    public RelativeLayout accountLayout;
    public LinearLayout passwordLayout;
    public RelativeLayout verifyCodeLayout;
    public ImageView backButton;
    /**
     * A non-null value blocks a new captcha load in onClick. Only setCaptchaTask or onDestroy
     * change it back.
     */
    public CaptchaLoadTask captchaTask;
    public Button passwordToggleButton;
    public LenovoSetBean setBean;
    public RegistByEmailTask registerTask;
    public EmailCaptchaTask emailCaptchaTask;
    public ImgDialogUtils imgDialogUtils;
    public CheckBox privacyCheckBox;
    public TextView privacyText;
    public LinearLayout privacyLayout;
    /**
     * Set in onCreate from the style and the show_privacy setting, and later by the checkbox
     * listener through setPrivacyAccepted. The next button does nothing but show a toast while
     * this is false.
     */
    public boolean privacyAccepted = false;
    /**
     * Starts at 0, so the first click is always accepted.
     */
    public long lastClickTime;

    /**
     * Joins four strings (lead-in, terms label, joiner, privacy label) and makes the second and
     * fourth clickable. Example: lengths 10, 5, 3 and 7 give a terms span over [10,15) and a
     * privacy span over [18,25).
     */
    private SpannableString buildProvisionText() {
        EmailProtocolClickListener emailProtocolClickListener = new EmailProtocolClickListener(this);
        RegistByEmailPrivacyClickListener emailPrivacyOnClickListener = new RegistByEmailPrivacyClickListener(this);
        String string;
        // Only the lead-in text depends on the oversea style. The other three strings are the same
        // for both styles.
        if (SdkConfig.isOverseaStyle(this)) {
            string = getString(UssDataHelper.getResourceId(this, "string", "regist_read_access"));
        } else {
            string = getString(UssDataHelper.getResourceId(this, "string", "check_text_provicy"));
        }
        String string2 = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
        String string3 = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_and"));
        String string4 = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
        SpannableString spannableString = new SpannableString(string + string2 + string3 + string4);
        int length = string.length();
        int length2 = string2.length() + string.length();
        int length3 = (string.length() + string2.length()) + string3.length();
        int length4 = spannableString.length();
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a span edge is not
        // added to the link.
        spannableString.setSpan(new ClickableLinkSpan(emailProtocolClickListener, "#2196F3"), length, length2, 33);
        spannableString.setSpan(new ClickableLinkSpan(emailPrivacyOnClickListener, "#2196F3"), length3, length4, 33);
        return spannableString;
    }

    // Ignores clicks that come within one second of the previous one.
    private boolean isFastClick() {
        // Math.abs also blocks clicks when the clock has moved backwards by less than a second. A
        // blocked click does not update lastClickTime. Example: accepted at 5000 ms, a tap at 5800
        // is dropped and a tap at 6100 passes, because it is measured from 5000.
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * Static accessors for this activity's helper classes. Each setter returns the value it was
     * given.
     */
    public static boolean setPrivacyAccepted(RegistByEmailActivity registByEmailActivity, boolean accepted) {
        registByEmailActivity.privacyAccepted = accepted;
        return accepted;
    }

    public static EditText getAccountInput(RegistByEmailActivity registByEmailActivity) {
        return registByEmailActivity.accountInput;
    }

    public static String setAccount(RegistByEmailActivity registByEmailActivity, String account) {
        registByEmailActivity.account = account;
        return account;
    }

    public static String getAccount(RegistByEmailActivity registByEmailActivity) {
        return registByEmailActivity.account;
    }

    public static CaptchaLoadTask setCaptchaTask(RegistByEmailActivity registByEmailActivity, CaptchaLoadTask task) {
        registByEmailActivity.captchaTask = task;
        return task;
    }

    public static ImageView getVerifyCodeImage(RegistByEmailActivity registByEmailActivity) {
        return registByEmailActivity.verifyCodeImage;
    }

    /**
     * Uses the same timestamp as onClick, so a click handled by a helper and a click handled here
     * throttle each other.
     */
    public static boolean checkFastClick(RegistByEmailActivity registByEmailActivity) {
        return registByEmailActivity.isFastClick();
    }

    /**
     * documentKey is used as both the extra's name and its value.
     */
    public static void openServiceProtocol(RegistByEmailActivity registByEmailActivity, View view, String documentKey) {
        Intent intent = new Intent(registByEmailActivity, ServiceProtocolActivity.class);
        intent.putExtra(documentKey, documentKey);
        // A protocol screen already on top is reused rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        registByEmailActivity.startActivity(intent);
    }

    public static Button getClearAccountButton(RegistByEmailActivity registByEmailActivity) {
        return registByEmailActivity.clearAccountButton;
    }

    public static void updateNextButton(RegistByEmailActivity registByEmailActivity, String text) {
        // The button is enabled only when the given text and the current account text are both
        // non-empty. A null text counts as non-empty, because "".equalsIgnoreCase(null) is false.
        if (!"".equalsIgnoreCase(text) && !"".equals(registByEmailActivity.accountInput.getText().toString())) {
            registByEmailActivity.nextButton.setEnabled(true);
            registByEmailActivity.nextButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            registByEmailActivity.nextButton.setEnabled(false);
            registByEmailActivity.nextButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    public static RegistByEmailTask setRegisterTask(RegistByEmailActivity registByEmailActivity, RegistByEmailTask task) {
        registByEmailActivity.registerTask = task;
        return task;
    }

    public static void startEmailCaptchaTask(RegistByEmailActivity registByEmailActivity) {
        // Only starts when no email captcha task is held. The trimmed account text is its single
        // argument.
        if (registByEmailActivity.emailCaptchaTask == null) {
            registByEmailActivity.emailCaptchaTask = new EmailCaptchaTask(registByEmailActivity);
            registByEmailActivity.emailCaptchaTask.execute(new String[]{registByEmailActivity.accountInput.getText().toString().trim()});
        }
    }

    /**
     * A mode of 0 shows the loading dialog with the named string resource, and 1 dismisses it. Any
     * other value is ignored, and stringName is used only for mode 0.
     */
    public static void handleLoading(RegistByEmailActivity registByEmailActivity, int mode, String stringName) {
        // Resource names are resolved at call time, so a missing name is only found when mode 0 is
        // used.
        switch (mode) {
            case 0:
                CryptoUtils.showLoading(registByEmailActivity, UssDataHelper.getResourceId(registByEmailActivity, "string", stringName));
                return;
            case 1:
                CryptoUtils.dismissLoading();
                return;
            default:
                return;
        }
    }

    public static String getVerifyCode(RegistByEmailActivity registByEmailActivity) {
        return registByEmailActivity.verifyCode;
    }

    public static EmailCaptchaTask setEmailCaptchaTask(RegistByEmailActivity registByEmailActivity, EmailCaptchaTask task) {
        registByEmailActivity.emailCaptchaTask = task;
        return task;
    }

    public static String setVerifyCode(RegistByEmailActivity registByEmailActivity, String code) {
        registByEmailActivity.verifyCode = code;
        return code;
    }

    public static void startRegistSecond(RegistByEmailActivity registByEmailActivity) {
        // The email is trimmed the same way as in the validity check in onClick. Request code 1000
        // is the one onActivityResult accepts.
        Intent intent = new Intent(registByEmailActivity, RegistByEmailSecondActivity.class);
        intent.putExtra("current_account", registByEmailActivity.accountInput.getText().toString().trim());
        intent.putExtra("rid", registByEmailActivity.rid);
        intent.putExtra("CallPackageName", registByEmailActivity.callPackageName);
        intent.putExtra("appPackageName", registByEmailActivity.appPackageName);
        intent.putExtra("appSign", registByEmailActivity.appSign);
        intent.putExtra("createType", registByEmailActivity.createType);
        registByEmailActivity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data from the second step is forwarded. The st and ttl
        // values are passed straight up to the caller and this screen closes. Any other result
        // leaves the user here.
        if (resultCode == RESULT_OK && requestCode == 1000 && data != null) {
            String stringExtra = data.getStringExtra("st");
            String stringExtra2 = data.getStringExtra("ttl");
            Intent intent = new Intent();
            intent.putExtra("ret", true);
            intent.putExtra("st", stringExtra);
            intent.putExtra("ttl", stringExtra2);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // A single throttle covers every button handled here, so a second tap on any view within
        // one second of an accepted tap is dropped.
        if (isFastClick()) {
            return;
        }
        int id = view.getId();
        // Ids are looked up by resource name on each click and compared one after another. The
        // first match wins.
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "regist_email_clearAccountName")) {
            this.accountInput.setText("");
            this.accountInput.requestFocus();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_regist_by_mail_visible_password")) {
            // Chooses the transformation from the old flag before flipping it. A visible password
            // is masked again, and a masked one is shown as plain text.
            if (this.passwordVisible) {
                this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            this.passwordVisible = !this.passwordVisible;
            if (this.passwordVisible) {
                this.passwordToggleButton.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            } else {
                this.passwordToggleButton.setBackgroundResource(UssDataHelper.getResourceIdRaw(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Moves the cursor to the end of the text after the transformation changes.
            this.passwordInput.setSelection(this.passwordInput.length());
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "localVerifyCode")) {
            // A captcha load starts only when none is held, so repeated taps on the image during a
            // load do nothing.
            if (this.captchaTask == null) {
                this.captchaTask = new CaptchaLoadTask(this);
                this.captchaTask.execute(new Void[0]);
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "commit_login")) {
            // Checks run in order: privacy acceptance, network, email format, then the single-task
            // guard. Only the first failure is reported.
            if (this.privacyAccepted) {
                if (!UssDataHelper.isNetworkAvailable(this)) {
                    UssDataHelper.showNetworkErrorToast(this);
                } else if (!UssDataHelper.isValidEmail(this.accountInput.getText().toString().trim())) {
                    UssDataHelper.showEmailErrorToast(this);
                } else if (this.registerTask == null) {
                    this.registerTask = new RegistByEmailTask(this);
                    this.registerTask.execute(new Void[0]);
                }
            } else {
                // The toast is anchored to the privacy row. If it shows, a background thread runs
                // DelayedUiRunnable with the popup.
                LinearLayout linearLayout = this.privacyLayout;
                int string = UssDataHelper.getResourceId(this, "string", "toast_provicy");
                ToastPopup toastPopup = new ToastPopup(this, linearLayout, UssDataHelper.getResourceId(this, "layout", "custom_toast_layout"), string);
                if (toastPopup.isShowing()) {
                    new Thread(new DelayedUiRunnable(this, toastPopup)).start();
                }
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "register_by_phone")) {
            // The register-by-phone link and the title back button both just go back to the
            // previous screen.
            super.onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb")) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "activity_regist_by_email"));
        // Reads the base activity's settings bean. Its login and privacy flags control which views
        // are shown below.
        this.setBean = super.lenovoSetBean;
        this.rid = getIntent().getStringExtra("rid");
        this.appPackageName = getIntent().getStringExtra("appPackageName");
        this.callPackageName = getIntent().getStringExtra("CallPackageName");
        this.createType = getIntent().getStringExtra("createType");
        this.appSign = getIntent().getStringExtra("appSign");
        this.accountInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "accountName"));
        this.passwordInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "accountPassword"));
        this.passwordInput.setTypeface(Typeface.SANS_SERIF);
        EditText editText = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "verifyCode"));
        this.verifyCodeImage = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "localVerifyCode"));
        this.backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb"));
        this.backButton.setOnClickListener(this);
        this.passwordToggleButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_regist_by_mail_visible_password"));
        this.clearAccountButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "regist_email_clearAccountName"));
        this.registerTermText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "register_term"));
        this.registerByPhoneText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "register_by_phone"));
        this.accountLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_register_by_email_account"));
        this.passwordLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_register_by_email_password"));
        this.nextButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "commit_login"));
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_layout"));
        this.verifyCodeLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_verifyCode"));
        getResources().getStringArray(UssDataHelper.getResourceIdRaw(this, "array", "emails"));
        // The phone link is hidden only in the oversea style when phone login is off and mail
        // login is on. View.INVISIBLE keeps its space in the layout.
        if (SdkConfig.isOverseaStyle(this) && !this.setBean.login_coo_phone && this.setBean.login_coo_mail) {
            this.registerByPhoneText.setVisibility(View.INVISIBLE);
        }
        // Only the account field is used in this step, so the password, captcha row and captcha
        // image start hidden.
        this.passwordLayout.setVisibility(View.GONE);
        this.verifyCodeLayout.setVisibility(View.GONE);
        this.verifyCodeImage.setVisibility(View.GONE);
        this.nextButton.setText(UssDataHelper.getResourceId(this, "string", "string_next_step"));
        // LinkMovementMethod is needed for the ClickableLinkSpan ranges to receive taps.
        this.registerTermText.setMovementMethod(LinkMovementMethod.getInstance());
        this.registerTermText.setText(buildProvisionText());
        this.privacyLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_provicy"));
        this.privacyCheckBox = (CheckBox) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "cb_provicy"));
        this.privacyText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "text_provicy"));
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyCheckBox.setOnCheckedChangeListener(new RegistByEmailCheckListener(this));
        // Each call to buildProvisionText makes a new SpannableString with its own listeners, so
        // the two views do not share spans.
        this.privacyText.setText(buildProvisionText());
        // In the oversea style the terms text is shown, the checkbox row is hidden and acceptance
        // is assumed. Otherwise the checkbox row shows only when show_privacy is set, and without
        // it acceptance is assumed too.
        if (SdkConfig.isOverseaStyle(this)) {
            this.privacyAccepted = true;
            this.registerTermText.setVisibility(View.VISIBLE);
            this.privacyLayout.setVisibility(View.INVISIBLE);
        } else {
            this.registerTermText.setVisibility(View.INVISIBLE);
            if (this.setBean.show_privacy) {
                this.privacyAccepted = false;
                this.privacyLayout.setVisibility(View.VISIBLE);
            } else {
                this.privacyAccepted = true;
                this.privacyLayout.setVisibility(View.INVISIBLE);
            }
        }
        // RegistByEmailFocusRunnable runs 500 ms after creation, posted through the account field.
        this.accountInput.postDelayed(new RegistByEmailFocusRunnable(this), 500);
        // Each focus listener is given its input and the layout that holds it.
        this.accountInput.setOnFocusChangeListener(new RegistEmailFocusListener(this, this.accountInput, this.accountLayout));
        this.passwordInput.setOnFocusChangeListener(new RegistEmailFocusListener(this, this.passwordInput, this.passwordLayout));
        // The watcher is attached after the initial setup, so it only sees text the user enters
        // later.
        this.accountInput.addTextChangedListener(new EmailTextWatcher(this));
        this.clearAccountButton.setOnClickListener(this);
        this.passwordToggleButton.setOnClickListener(this);
        this.verifyCodeImage.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.registerByPhoneText.setOnClickListener(this);
        this.accountInput.setOnKeyListener(new RegistByEmailKeyListener(this));
        this.imgDialogUtils = new ImgDialogUtils(this);
    }

    @Override
    public void onDestroy() {
        // Tasks are cancelled with interruption allowed and their fields cleared, so no tracked
        // task is left once the activity is gone.
        super.onDestroy();
        if (this.registerTask != null) {
            this.registerTask.cancel(true);
            this.registerTask = null;
        }
        if (this.captchaTask != null) {
            this.captchaTask.cancel(true);
            this.captchaTask = null;
        }
        if (this.emailCaptchaTask != null) {
            this.emailCaptchaTask.cancel(true);
            this.emailCaptchaTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getCustomTitle() {
        // Returns null for the custom title.
        return null;
    }
}
