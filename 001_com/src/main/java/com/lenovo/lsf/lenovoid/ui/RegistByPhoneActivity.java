/*
 * A phone-number registration screen that reuses the login layout, hiding, relabelling and
 * re-targeting its views in onCreate. It reads rid and appPackageName from the launching intent
 * and passes them on to the email-registration and country-picker screens it opens. The Next
 * button runs a chain of checks before starting one RegistByPhoneAccountCheckTask: a one-second
 * debounce, the privacy flag, network availability and phone-number validity. The tasks and
 * listeners share this activity's state through the static accessors. For example, the task and
 * captcha fields are set and cleared from outside. onDestroy cancels whichever tasks are still
 * held.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.ToastPopup;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RegistByPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the country picker. onClick passes the literal 12 when it starts the picker
     * and onActivityResult compares against this constant, so the two values must stay equal.
     */
    private static final int REQUEST_VERIFICODE = 12;
    public EditText phoneEdit;
    public ImageView titleBackView;
    public EditText areaCodeEdit;
    public TextView countryText;
    public TextView areaCodeView;
    public TextView registerText;
    public TextView emailText;
    public TextView subtitleText;
    public TextView titleText;
    public TextView accountText;
    public TextView findPwText;
    public Button nextButton;
    public Button showPwButton;
    public LinearLayout privacyLayout;
    public CheckBox privacyCheckBox;
    public RelativeLayout accountLayout;
    public RelativeLayout cityLayout;
    public LinearLayout otherLoginLayout;
    public LinearLayout thirdLoginLayout;
    public TextView privacyText;
    public TextView agreementText;
    public LenovoSetBean setBean;
    public ImageView arrowIcon;
    public ImgDialogUtils dialogUtils;
    public String tag = "RegistByPhoneActivity";
    /**
     * Gates the Next button. onCreate sets it from the style and configuration, and the checkbox
     * listener changes it through setPrivacyAccepted.
     */
    public boolean privacyAccepted = false;
    /**
     * Non-null while an account check is held. onClick starts a new task only when this is null,
     * so Next stays inert until the task is cleared through setRegisterTask(activity, null) or by
     * onDestroy.
     */
    public RegistByPhoneAccountCheckTask registerTask;
    /**
     * Same rule as registerTask: sendVerifyCode starts a new send only while this is null.
     */
    public CaptchaSendTask sendCodeTask;
    /**
     * Time in milliseconds of the last click accepted by checkClickTooFast. It starts at 0, so the
     * first click is always accepted.
     */
    public long lastClickTime;
    public String rid;
    public String appPackageName;
    /**
     * captchaTicket and captchaCode are written and read only through the static accessors below.
     * This class never uses them itself.
     */
    public String captchaTicket;
    public String captchaCode;

    // Accessors used by the tasks and listeners of this screen.
    public static boolean setPrivacyAccepted(RegistByPhoneActivity activity, boolean accepted) {
        activity.privacyAccepted = accepted;
        return accepted;
    }

    public static RelativeLayout getAccountLayout(RegistByPhoneActivity activity) {
        return activity.accountLayout;
    }

    public static RelativeLayout getCityLayout(RegistByPhoneActivity activity) {
        return activity.cityLayout;
    }

    public static Button getNextButton(RegistByPhoneActivity activity) {
        return activity.nextButton;
    }

    public static Button getShowPwButton(RegistByPhoneActivity activity) {
        return activity.showPwButton;
    }

    public static EditText getPhoneEdit(RegistByPhoneActivity activity) {
        return activity.phoneEdit;
    }

    /**
     * Passing null here lets the next Next click start a fresh account check.
     */
    public static RegistByPhoneAccountCheckTask setRegisterTask(RegistByPhoneActivity activity,
            RegistByPhoneAccountCheckTask task) {
        activity.registerTask = task;
        return task;
    }

    // Starts sending the verification code to the entered phone number, once at a time.
    public static void sendVerifyCode(RegistByPhoneActivity activity) {
        // A call made while a send task is still held is ignored. The field is reset through
        // setSendCodeTask or in onDestroy.
        if (activity.sendCodeTask == null) {
            activity.sendCodeTask = new CaptchaSendTask(activity, null);
            // The trimmed phone text is the task's only argument, so leading or trailing spaces
            // never reach it.
            activity.sendCodeTask.execute(new String[]{activity.phoneEdit.getText().toString().trim()});
        }
    }

    // action 0 shows the progress dialog with the named string, action 1 dismisses it.
    public static void showOrDismissProgress(RegistByPhoneActivity activity, int action, String messageName) {
        // Any action other than 0 or 1 does nothing, and messageName is used only for action 0.
        if (action != 0) {
            if (action == 1) {
                CryptoUtils.dismissLoading();
            }
        } else {
            CryptoUtils.showLoading(activity, UssDataHelper.getResourceId(activity, "string", messageName));
        }
    }

    public static String getCaptchaTicket(RegistByPhoneActivity activity) {
        return activity.captchaTicket;
    }

    public static String getCaptchaCode(RegistByPhoneActivity activity) {
        return activity.captchaCode;
    }

    public static CaptchaSendTask setSendCodeTask(RegistByPhoneActivity activity, CaptchaSendTask task) {
        activity.sendCodeTask = task;
        return task;
    }

    public static String getTag(RegistByPhoneActivity activity) {
        return activity.tag;
    }

    public static ImgDialogUtils getDialogUtils(RegistByPhoneActivity activity) {
        return activity.dialogUtils;
    }

    public static String setCaptchaTicket(RegistByPhoneActivity activity, String value) {
        activity.captchaTicket = value;
        return value;
    }

    public static String setCaptchaCode(RegistByPhoneActivity activity, String value) {
        activity.captchaCode = value;
        return value;
    }

    public static String getRid(RegistByPhoneActivity activity) {
        return activity.rid;
    }

    public static String getAppPackageName(RegistByPhoneActivity activity) {
        return activity.appPackageName;
    }

    /**
     * Goes through the same debounce as onClick, so an accepted call here updates lastClickTime. A
     * real click within the next second is then swallowed.
     */
    public static boolean isClickTooFast(RegistByPhoneActivity activity) {
        return activity.checkClickTooFast();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login layout is shared. Views that registration does not need are set invisible or
        // gone below, and the rest are relabelled.
        setContentView(UssDataHelper.getResourceId(this, "layout", "activity_ps_login"));
        setBean = super.lenovoSetBean;
        // Both extras may be null if the caller did not set them. They are forwarded unchanged to
        // the screens started from onClick.
        rid = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
        titleBackView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "title_back"));
        titleBackView.setOnClickListener(this);
        nextButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_login_next_or_login"));
        nextButton.setText(UssDataHelper.getResourceId(this, "string", "register_string_getverifycode"));
        nextButton.setOnClickListener(this);
        areaCodeEdit = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_countrycity"));
        countryText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_country"));
        arrowIcon = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_ringt_arrow"));
        arrowIcon.setOnClickListener(this);
        cityLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "re_city_or_email"));
        cityLayout.setVisibility(View.VISIBLE);
        phoneEdit = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_login_or_psw_edit"));
        accountText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_account"));
        accountLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "re_accountname_or_psw"));
        showPwButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_showPW"));
        // The password-toggle button is reused as a clear button for the phone field: it starts
        // hidden, gets the clear_edittext drawable, and onClick empties the field and refocuses
        // it.
        showPwButton.setVisibility(View.GONE);
        showPwButton.setBackgroundResource(super.getDrawableResId("clear_edittext"));
        showPwButton.setOnClickListener(this);
        areaCodeView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "view_areacode"));
        areaCodeView.setOnClickListener(this);
        areaCodeView.setVisibility(View.VISIBLE);
        registerText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_login_register"));
        registerText.setOnClickListener(this);
        registerText.setVisibility(View.INVISIBLE);
        emailText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_login_email"));
        emailText.setOnClickListener(this);
        otherLoginLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_other_login"));
        thirdLoginLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_third_login"));
        otherLoginLayout.setVisibility(View.INVISIBLE);
        thirdLoginLayout.setVisibility(View.INVISIBLE);
        findPwText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "b_findPW"));
        findPwText.setVisibility(View.GONE);
        privacyText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_provicy"));
        // LinkMovementMethod is what delivers taps to clickable spans, so without it the links in
        // these texts would not respond.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ll_provicy"));
        privacyCheckBox = (CheckBox) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "cb_provicy"));
        agreementText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "text_provicy"));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyCheckBox.setOnCheckedChangeListener(new RegistByPhoneCheckedListener(this));
        // The lead-in text before the two links depends on the style: regist_read_access for
        // oversea, check_text_provicy otherwise.
        String isRead = "";
        if (SdkConfig.isOverseaStyle(this)) {
            isRead = getString(UssDataHelper.getResourceId(this, "string", "regist_read_access"));
        } else {
            isRead = getString(UssDataHelper.getResourceId(this, "string", "check_text_provicy"));
        }
        String privacyName = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
        String andStr = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_and"));
        String userStr = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
        // The spans are placed by cumulative lengths of the four pieces. For example, with pieces
        // of 5, 4, 1 and 6 characters the total is 16, the first link covers [5,9), the second
        // covers [10,16), and the connector at [9,10) stays plain.
        SpannableString spStr = new SpannableString(isRead + privacyName + andStr + userStr);
        int endIndexFirst = (isRead + privacyName).length();
        int endIndexLast = (isRead + privacyName + andStr).length();
        int endIndexUser = spStr.length();
        // The privacyName piece opens RegistByPhoneProtocolClickListener and the userStr piece
        // opens PrivacyClickListener. Both links are drawn in the same colour.
        ClickableLinkSpan spanPrivacy = new ClickableLinkSpan(new RegistByPhoneProtocolClickListener(this), "#2196F3");
        ClickableLinkSpan spanUser = new ClickableLinkSpan(new PrivacyClickListener(this), "#2196F3");
        spStr.setSpan(spanPrivacy, isRead.length(), endIndexFirst, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(spanUser, endIndexLast, endIndexUser, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spStr);
        subtitleText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(UssDataHelper.getResourceId(this, "string", "regist_subtitle_phone"));
        titleText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        titleText.setText(UssDataHelper.getResourceId(this, "string", "regist_lenovo_account"));
        // Shows whatever country name and code Utility held before this screen opened. The oversea
        // branch below replaces them with +1 and refreshes both views.
        areaCodeEdit.setText(Utility.getCountryName());
        countryText.setText(Utility.getCountryCode());
        accountText.setOnClickListener(this);
        // The country field cannot be edited or focused, so the country changes only through the
        // picker result in onActivityResult.
        areaCodeEdit.setFocusable(false);
        areaCodeEdit.setClickable(false);
        emailText.setText(UssDataHelper.getResourceId(this, "string", "regist_by_email"));
        phoneEdit.setOnFocusChangeListener(new RegistByPhoneFocusListener2(this));
        areaCodeView.setOnFocusChangeListener(new RegistByPhoneFocusHighlightListener(this));
        dialogUtils = new ImgDialogUtils(RegistByPhoneActivity.this);
        // The email-registration link is hidden when setBean.login_coo_mail is false and
        // login_coo_phone is true.
        if (!setBean.login_coo_mail && setBean.login_coo_phone) {
            emailText.setVisibility(View.INVISIBLE);
        }
        // Oversea style defaults the country to +1, treats privacy as already accepted, hides the
        // checkbox row and shows the plain privacyText instead.
        if (SdkConfig.isOverseaStyle(this)) {
            Utility.setCountryCode("+1");
            Utility.setCountryName(getString(UssDataHelper.getResourceId(this, "string", "string_country_code_us")));
            countryText.setText(Utility.getCountryCode());
            areaCodeEdit.setText(Utility.getCountryName());
            areaCodeView.setFocusable(true);
            areaCodeView.setClickable(true);
            accountText.setFocusable(false);
            accountText.setClickable(false);
            privacyAccepted = true;
            privacyText.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.INVISIBLE);
        } else {
            // Utility is set to +86 here, but the country views are not refreshed in this branch.
            Utility.setCountryCode("+86");
            Utility.setCountryName(getString(UssDataHelper.getResourceId(this, "string", "string_country_code")));
            accountText.setFocusable(false);
            accountText.setClickable(false);
            privacyText.setVisibility(View.INVISIBLE);
            // show_privacy decides whether the user must tick the checkbox before Next proceeds.
            // When it is off, privacy counts as accepted from the start.
            if (setBean.show_privacy) {
                privacyAccepted = false;
                privacyLayout.setVisibility(View.VISIBLE);
            } else {
                privacyAccepted = true;
                privacyLayout.setVisibility(View.INVISIBLE);
            }
        }
        // close_mail_regist hides the email link on its own, regardless of the login_coo checks
        // above.
        if (setBean.close_mail_regist) {
            emailText.setVisibility(View.INVISIBLE);
        }
        phoneEdit.requestFocus();
        phoneEdit.addTextChangedListener(new RegistByPhoneTextWatcher(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is email registration. An OK result from it is passed back to this screen's
        // caller and this screen closes, so finishing there ends the whole flow.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            setResult(resultCode, data);
            RegistByPhoneActivity.this.finish();
        } else if (resultCode == RESULT_OK && REQUEST_VERIFICODE == requestCode) {
            // The picker's result is written to Utility, the same store onCreate reads from, and
            // to both country views.
            String countryName = data.getStringExtra("countryName");
            String areaCode = data.getStringExtra("areacode");
            Utility.setCountryCode(areaCode);
            Utility.setCountryName(countryName);
            areaCodeEdit.setText(countryName);
            countryText.setText(areaCode);
        }
    }

    @Override
    public void onClick(View view) {
        // The debounce covers every view handled here, back included, and a rejected click is
        // dropped without any feedback.
        if (checkClickTooFast()) {
            return;
        }
        int id = view.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) {
            // Calls BaseActivity's back handling directly, which has the same effect as this
            // class's own onBackPressed.
            RegistByPhoneActivity.super.onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_login_next_or_login")) {
            if (privacyAccepted) {
                // With no network the user gets a toast and no request is made.
                if (!UssDataHelper.isNetworkAvailable(this)) {
                    UssDataHelper.showNetworkErrorToast(RegistByPhoneActivity.this);
                    return;
                }
                if (!UssDataHelper.isNetworkAvailable(RegistByPhoneActivity.this)) {
                    DialogUtil.showDialog(RegistByPhoneActivity.this,
                            null,
                            UssDataHelper.getResourceId(RegistByPhoneActivity.this, "string", "lenovouser_login_networkfailure"),
                            null,
                            -1,
                            UssDataHelper.getResourceId(RegistByPhoneActivity.this, "string", "lenovouser_btn_ok"),
                            true,
                            null,
                            false);
                    return;
                }
                // The number is trimmed and must pass isValidUserId before any task starts. An
                // empty field fails here or earlier.
                String phoneNumber = phoneEdit.getText().toString().trim();
                if (!UssDataHelper.isValidUserId(phoneNumber)) {
                    UssDataHelper.showPhoneErrorToast(RegistByPhoneActivity.this);
                    return;
                }
                // The null guard stops a second check from starting while one is held. The task
                // reads the phone number itself, since nothing is passed to execute().
                if (registerTask == null) {
                    registerTask = new RegistByPhoneAccountCheckTask(RegistByPhoneActivity.this, null);
                    registerTask.execute();
                }
            } else {
                // When privacy is not accepted, a popup anchored to the checkbox row shows the
                // toast_provicy text instead of proceeding.
                ToastPopup tipsPopupWindow = new ToastPopup(RegistByPhoneActivity.this,
                        privacyLayout, UssDataHelper.getResourceId(RegistByPhoneActivity.this, "layout", "custom_toast_layout"),
                        UssDataHelper.getResourceId(RegistByPhoneActivity.this, "string", "toast_provicy"));
                if (tipsPopupWindow.isShowing()) {
                    // The visible popup is handed to RegistByPhoneDelayTask on a new thread.
                    new Thread(new RegistByPhoneDelayTask(RegistByPhoneActivity.this, tipsPopupWindow)).start();
                }
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_login_email")) {
            Intent intentRegWithEmail = new Intent(RegistByPhoneActivity.this, RegistByEmailActivity.class);
            intentRegWithEmail.putExtra("rid", rid);
            intentRegWithEmail.putExtra("appPackageName", appPackageName);
            // Request code 1 matches the first branch of onActivityResult.
            startActivityForResult(intentRegWithEmail, 1);
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_showPW")) {
            phoneEdit.setText("");
            phoneEdit.requestFocus();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_account")
                || id == UssDataHelper.getResourceIdRaw(this, "id", "tv_area_num")) {
            // tv_account, tv_area_num and view_areacode all open the same country picker with
            // request code 12.
            Intent intent = new Intent(RegistByPhoneActivity.this, CountryCodeH5Activity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent, 12);
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "view_areacode")) {
            Intent intent = new Intent(RegistByPhoneActivity.this, CountryCodeH5Activity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent, 12);
        }
    }

    // Ignores clicks that come within one second of the previous accepted click.
    private boolean checkClickTooFast() {
        // Math.abs lets clicks through again after the clock moves backwards. For example, with
        // lastClickTime 10000, a click at 10400 gives 400 and is rejected without moving the
        // window, while a click at 11000 gives 1000 and is accepted.
        long current = System.currentTimeMillis();
        long timeD = Math.abs(current - lastClickTime);
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = current;
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each held task is cancelled and its reference dropped, so this screen's tasks are not
        // left running after it is destroyed.
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
    }
}
