/*
 * Runs the second step of phone sign-up: it shows a verification-code entry view for the phone
 * number handed over in the intent, and lets the user ask for a new code. onCreate reuses a shared
 * login layout, hides its account, password and register parts, and starts a 60-second resend
 * countdown at once. The countdown calls back into onEnabledChanged, and taps reach onClick.
 * Depending on smsCodeMode, a resend either runs RegistByPhoneCaptchaTask or opens an
 * image-captcha dialog whose callback takes over. Helper classes read and change this activity's
 * state through the static accessors. Both background tasks start only when their field is null
 * and are cancelled in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RegistByPhoneActivitySecondStep extends BaseActivity implements View.OnClickListener, ResendEnabledListener {

    public TextView titleView;
    public TextView subtitleText;
    public EditText accountEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public Button showPwButton;
    public RelativeLayout accountLayout;
    public RelativeLayout passwordLayout;
    public TextView pswLabel;
    public TextView phoneCodeText;
    public TextView voiceCodeText;
    public TextView findPwText;
    public ImageView titleBack;
    public Button clearAccountButton;
    public LenovoIDVerificationView verifyCodeView;
    public LinearLayout cooLayout;
    public ImgDialogUtils imgDialogUtils;
    public SendCodeTimer countDownTimer; // 读秒
    public ProgressDialog progressDialog;
    /**
     * Filled only by onActivityResult when result code 140 comes back, and read by helpers through
     * getPwd.
     */
    public String pwd;

    public String currentAccount;
    public boolean smsCodeMode = true; // 短信验证码模式 -- 收不到再获取语音验证码
    /**
     * Non-null while a request started here has not been released. startLoginTask refuses to start
     * another until setLoginTask puts null back.
     */
    public RegistByPhoneCaptchaTask loginTask;

    /**
     * Same single-request rule as loginTask, released through setSmsCodeTask.
     */
    public VoiceCodeTask4 smsCodeTask;
    /**
     * Copied from the "rid" intent extra in onCreate. It is read only through getRid.
     */
    public String rid;

    public String appPackageName;

    /**
     * Sends the bare number: the account field shows country code plus number, and
     * stripCountryCode removes the prefix before the task gets it. Nothing happens while loginTask
     * is non-null, so later taps work only after a helper resets it with setLoginTask.
     */
    private void startLoginTask() {
        if (loginTask == null) {
            loginTask = new RegistByPhoneCaptchaTask(this);
            loginTask.execute(Utility.stripCountryCode(accountEdit.getText().toString().trim()));
        }
    }

    /**
     * Starts at 0, so the first click is always accepted.
     */
    public long lastClickTime;

    private boolean isDoubleClick() {
        long l;
        long l2;
        // Math.abs also treats a clock that moved back by under a second as a double click. The
        // timestamp changes only on accepted clicks. With the last accepted click at 4000 ms, a
        // tap at 4500 is dropped, and so is one at 4900. A tap at 5100 is accepted and becomes the
        // new reference.
        if (Math.abs((l = System.currentTimeMillis()) - (l2 = this.lastClickTime)) < (long) 1000) {
            return true;
        }
        this.lastClickTime = l;
        return false;
    }

    // Accessors used by the helper classes of this screen
    public static EditText getPasswordEdit(RegistByPhoneActivitySecondStep step) {
        return step.passwordEdit;
    }

    public static EditText getAccountEdit(RegistByPhoneActivitySecondStep step) {
        return step.accountEdit;
    }

    public static String getRid(RegistByPhoneActivitySecondStep step) {
        return step.rid;
    }

    public static String getPwd(RegistByPhoneActivitySecondStep step) {
        return step.pwd;
    }

    public static String getAppPackageName(RegistByPhoneActivitySecondStep step) {
        return step.appPackageName;
    }

    public static boolean checkDoubleClick(RegistByPhoneActivitySecondStep step) {
        return step.isDoubleClick();
    }

    public static boolean isSmsCodeMode(RegistByPhoneActivitySecondStep step) {
        return step.smsCodeMode;
    }

    /**
     * Shows the dialog first and then attaches a fresh ImgDialogCallback, the same order used in
     * the non-SMS branch of onClick.
     */
    public static void showImgDialog(RegistByPhoneActivitySecondStep step) {
        step.imgDialogUtils.showDialog();
        step.imgDialogUtils.setListener(new ImgDialogCallback(step));
    }

    public static void runLoginTask(RegistByPhoneActivitySecondStep step) {
        step.startLoginTask();
    }

    /**
     * Runs VoiceCodeTask4 with first and second as its two parameters, in that order. It is a
     * no-op while smsCodeTask is set; setSmsCodeTask with null frees it.
     */
    public static void startSmsCodeTask(RegistByPhoneActivitySecondStep step, String first, String second) {
        if (step.smsCodeTask == null) {
            VoiceCodeTask4 task = new VoiceCodeTask4(step);
            step.smsCodeTask = task;
            task.execute(first, second);
        }
    }

    public static ImgDialogUtils getImgDialogUtils(RegistByPhoneActivitySecondStep step) {
        return step.imgDialogUtils;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     * setSmsCodeMode and setLoginTask work the same way.
     */
    public static VoiceCodeTask4 setSmsCodeTask(RegistByPhoneActivitySecondStep step, VoiceCodeTask4 task) {
        step.smsCodeTask = task;
        return task;
    }

    public static SendCodeTimer getCountDownTimer(RegistByPhoneActivitySecondStep step) {
        return step.countDownTimer;
    }

    public static TextView getVoiceCodeText(RegistByPhoneActivitySecondStep step) {
        return step.voiceCodeText;
    }

    public static String getCurrentAccount(RegistByPhoneActivitySecondStep step) {
        return step.currentAccount;
    }

    public static TextView getSubtitleText(RegistByPhoneActivitySecondStep step) {
        return step.subtitleText;
    }

    public static boolean setSmsCodeMode(RegistByPhoneActivitySecondStep step, boolean smsCodeMode) {
        step.smsCodeMode = smsCodeMode;
        return smsCodeMode;
    }

    public static LenovoIDVerificationView getVerifyCodeView(RegistByPhoneActivitySecondStep step) {
        return step.verifyCodeView;
    }

    // state 0 shows the loading dialog with the given string resource, state 1 hides it
    public static void updateLoadingDialog(RegistByPhoneActivitySecondStep step, int state, String msgName) {
        // Any state other than 0 or 1 does nothing. msgName is resolved as a string resource name
        // only when showing.
        if (state != 0) {
            if (state == 1) {
                CryptoUtils.dismissLoading();
            }
        } else {
            CryptoUtils.showLoading(step, UssDataHelper.getResourceId(step, "string", msgName));
        }
    }

    public static RegistByPhoneCaptchaTask setLoginTask(RegistByPhoneActivitySecondStep step,
            RegistByPhoneCaptchaTask task) {
        step.loginTask = task;
        return task;
    }

    public static TextView getPhoneCodeText(RegistByPhoneActivitySecondStep step) {
        return step.phoneCodeText;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(1);// 定义的无标题栏的指令
        this.setContentView(UssDataHelper.getResourceId(this, "layout", "activity_ps_login_common"));// 登录框

        // These extras may be absent. A null currentAccount leaves the subtitle unfilled and the
        // account field empty.
        this.currentAccount = this.getIntent().getStringExtra("current_account");
        this.rid = this.getIntent().getStringExtra("rid");
        this.appPackageName = this.getIntent().getStringExtra("appPackageName");
        this.titleView = (TextView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));

        titleBack = (ImageView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_back"));
        titleBack.setOnClickListener(this);

        this.accountLayout = (RelativeLayout) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "re_accountname"));
        accountLayout.setVisibility(View.GONE);
        TextView accountLabel = (TextView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_account"));
        this.accountEdit = (EditText) this.findViewById(UssDataHelper
                .getResourceIdRaw(this, "id", "et_account"));
        this.clearAccountButton = (Button) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "b_clearAccountName"));
        this.clearAccountButton.setOnClickListener(this);
        this.passwordLayout = (RelativeLayout) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "re_password"));
        passwordLayout.setVisibility(View.GONE);
        this.pswLabel = (TextView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_psw"));
        this.passwordEdit = (EditText) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "et_password"));
        this.showPwButton = (Button) this
                .findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_showPW"));
        this.showPwButton.setOnClickListener(this);
        this.phoneCodeText = (TextView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_login_phonecode"));
        this.phoneCodeText.setOnClickListener(this);
        this.phoneCodeText.setVisibility(View.VISIBLE);
        this.findPwText = (TextView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "b_findPW"));
        findPwText.setVisibility(View.GONE);
        this.loginButton = (Button) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_login"));
        this.loginButton.setOnClickListener(this);
        this.findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_register")).setVisibility(View.GONE);

        TextView noVoiceCodeText = (TextView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_smscode_tips"));
        this.voiceCodeText = (TextView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_voice_code"));
        voiceCodeText.setVisibility(View.INVISIBLE);

        imgDialogUtils = new ImgDialogUtils(this);

        // Counts down 60 000 ms in 1000 ms ticks on phoneCodeText. This activity is registered as
        // the timer's ResendEnabledListener, so onEnabledChanged runs when the timer reports back.
        countDownTimer = new SendCodeTimer(phoneCodeText, 60 * 1000, 1000, false, this);
        countDownTimer.setListener(this);
        countDownTimer.start();
        this.cooLayout = (LinearLayout) this.findViewById(UssDataHelper
                .getResourceIdRaw(this, "id", "ll_coo"));
        cooLayout.setVisibility(View.VISIBLE);
        this.verifyCodeView = (LenovoIDVerificationView) this.findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "verify_code"));
        verifyCodeView.setVisibility(View.VISIBLE);
        titleView.setText(UssDataHelper.getResourceId(this, "string","verifycode_common"));
        this.subtitleText = (TextView) this.findViewById(UssDataHelper
                .getResourceIdRaw(this, "id", "tv_subtitle"));
        subtitleText.setVisibility(View.VISIBLE);
         // Every '@' in the template becomes country code plus number. For example, "+86" and
         // "13800000000" give "+8613800000000".
         String temp = this.getString(UssDataHelper.getResourceId(this, "string", "string_phone_sms_code"));
         if (!TextUtils.isEmpty(currentAccount)) {
         subtitleText
         .setText(temp.replace("@", Utility.getCountryCode() +
         currentAccount));
         }

        this.showPwButton.setVisibility(View.GONE);
        // The password field is repurposed as the numeric SMS-code box. The six-character length
        // filter caps the code at six digits.
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = new InputFilter[] { new LengthFilter(6) };
        passwordEdit.setFilters(filters);
        pswLabel.setText(UssDataHelper.getResourceId(this, "string", "login_smscode_text"));
        passwordEdit.setHint(UssDataHelper.getResourceId(this, "string", "login_smscode_hint"));
        this.phoneCodeText.setVisibility(View.VISIBLE);
        this.loginButton.setText(UssDataHelper.getResourceId(this, "string", "login_get_smscode"));
        this.loginButton.setEnabled(true);
        this.loginButton.setTextColor(Color.parseColor("#ffffff"));

        // Set up like a get-code button, then hidden together with the password row. Visible code
        // entry goes through verifyCodeView and its CaptchaVerifyListener.
        loginButton.setVisibility(View.GONE);
        this.passwordEdit.setOnFocusChangeListener(new EditFocusListener(this, this.passwordEdit,
                this.passwordLayout));
        passwordLayout.setVisibility(View.GONE);

        // Shows the number with its country code and locks the field. Every later read strips that
        // prefix again before validating.
        if (this.currentAccount != null) {
            this.accountEdit.setText(Utility.getCountryCode() + currentAccount);
            this.passwordLayout.requestFocus();
            this.accountEdit.setEnabled(false);
        }

        passwordEdit.addTextChangedListener(new SecondStepTextWatcher(this));

        verifyCodeView.setOnListener(new CaptchaVerifyListener(this));

        // Builds a key-navigation chain: title_back, then verify_code, then tv_login_phonecode,
        // then tv_voice_code going down, with the matching up links below.
        titleBack.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
        verifyCodeView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "tv_login_phonecode"));

        phoneCodeText.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code"));

        voiceCodeText.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "tv_login_phonecode"));

        phoneCodeText.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));

        verifyCodeView.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "title_back"));

    }

    @Override
    public void onResume() {
        super.onResume();
        // verifyCodeView is made visible in onCreate, so this focuses its input each time the
        // screen resumes.
        if (verifyCodeView.getVisibility() == View.VISIBLE) {
            verifyCodeView.requestEditeFocus();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The throttle runs before dispatch and shares one timestamp across all buttons. A tap on
        // any control within a second of the last accepted tap is ignored.
        if (isDoubleClick()) {
            return;
        }
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) { // 返回
            // Skips a back navigation that is already under way.
            if (this.isFinishing()) {
                return;
            }
            super.onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "b_clearAccountName")) {// 清除输入框文本信息
            accountEdit.setText("");
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "b_login")) {// 注册button
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
            // The same strip-then-validate sequence as the code-request branch below. An invalid
            // number shows a toast and starts nothing.
            String account = Utility.stripCountryCode(accountEdit.getText().toString().trim());
            if (!UssDataHelper.isValidUserId(account)) {
                UssDataHelper.showPhoneErrorToast(this);
            } else {
                startLoginTask();
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_login_phonecode")) {// 发送验证码
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
            String account = Utility.stripCountryCode(this.accountEdit.getText().toString().trim());
            if (!UssDataHelper.isValidUserId(account)) {
                UssDataHelper.showPhoneErrorToast(this);
            } else {
                // In SMS mode a resend runs the captcha task directly. Otherwise the image-captcha
                // dialog opens first, and ImgDialogCallback continues from the dialog's result.
                if (smsCodeMode) {
                    startLoginTask();
                } else {
                    imgDialogUtils.showDialog();
                    imgDialogUtils.setListener(new ImgDialogCallback(this));
                }
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The alternate-code link appears only outside the overseas style and only when the
        // country code is exactly "+86". Elsewhere voiceCodeText stays invisible, as set in
        // onCreate.
        if (!SdkConfig.isOverseaStyle(this)
                && Utility.getCountryCode().equals("+86")) {
            voiceCodeText.setVisibility(View.VISIBLE);
            voiceCodeText.setMovementMethod(LinkMovementMethod.getInstance());
            String noGetVoiceCode = null;
            String messageText = null;
            // The texts swap with the mode, so the link offers the other channel than the one
            // currently in use.
            if (smsCodeMode) {
                noGetVoiceCode = getString(UssDataHelper.getResourceId(this, "string",
                        "no_getverifycode"));
                messageText = getString(UssDataHelper.getResourceId(this, "string",
                        "common_msg_voicecode"));
            } else {
                noGetVoiceCode = getString(UssDataHelper.getResourceId(
                        this, "string", "no_getvoicecode"));
                messageText = getString(UssDataHelper.getResourceId(this, "string",
                        "common_msg_smscode"));
            }
            SpannableString ss = new SpannableString(noGetVoiceCode
                    + messageText);
            // Only the trailing message is clickable. With a 10-character prefix and a 6-character
            // message, the span covers characters 10 to 16. LinkMovementMethod, set above, is what
            // lets taps reach the span.
            int start = noGetVoiceCode.length();
            int end = ss.length();
            ss.setSpan(new ClickableLinkSpan(new RegistByPhoneNextClickListener(
                    this), "#2196F3"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeText.setText(ss);
        }
        // Runs in every region and relabels the resend text for the current channel.
        if (smsCodeMode) {
            phoneCodeText.setText(UssDataHelper.getResourceId(this, "string",
                    "common_msg_recode"));
        } else {
            phoneCodeText.setText(UssDataHelper.getResourceId(this, "string",
                    "common_msg_revoicecode"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode. RESULT_OK passes the same code and data up to
        // this screen's caller and closes it.
        switch (resultCode) {
            case Activity.RESULT_OK:
                this.setResult(resultCode, data);
                this.finish();
                break;
            case 140:
                // Keeps the returned "pwd" extra for later reads through getPwd, then tells the
                // user the captcha was wrong. Any other result code is ignored.
                pwd = data.getStringExtra("pwd");
                UssDataHelper.showToast(this, "string_wrong_captcha");
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog and cancels both tasks with interruption allowed. Each field is
        // nulled so the null checks read as free.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (smsCodeTask != null) {
            smsCodeTask.cancel(true);
            smsCodeTask = null;
        }
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        super.onDestroy();
    }

    public String savedAccount;
    public String savedPassword;

    @Override
    public String getCustomTitle() {
        return null;
    }
}
