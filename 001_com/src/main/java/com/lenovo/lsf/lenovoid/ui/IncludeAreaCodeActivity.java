/*
 * Shows a phone-number entry screen that either starts a phone login or, when opened with
 * fromFindPwd, starts password recovery for a phone number or an email address. onCreate reads the
 * caller's extras, binds views by resource name and sets up the keyboard and focus hints. It then
 * sets the title, subtitle and fields for the mode, switching to mail mode when the account holds
 * "@". Submit checks the input, then starts CaptchaSendTask2 or opens PsLoginCommonActivity.
 * Country picks, login results and find-password-confirm results return through onActivityResult
 * by request code. Task fields keep a second task from starting, and onDestroy cancels them.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class IncludeAreaCodeActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = "IncludeAreaCodeActivity";

    public String appPackageName = null;
    public String callPackageName = null;
    public String appSign = null;
    public String rid = null;
    public String currentAccount;
    /**
     * Set only in find-password mode when the passed account contains "@"; submit then checks the
     * input as an email instead of as a user id.
     */
    public boolean isMailMode = false;
    public RelativeLayout cityOrEmailLayout;
    public RelativeLayout accountNamePswLayout;
    public TextView titleText;
    public TextView subtitleText;
    public TextView countryText;
    public TextView areaCodeView;
    public TextView countryCityText;
    public TextView accountNameText;
    public TextView loginEmailText;
    public EditText phoneEditText;
    public Button submitButton;
    public ImageView clearButton;
    public ImageView backButton;
    /**
     * Holds the running send task so that submit starts one only while this is null. onDestroy
     * cancels it and clears it.
     */
    public CaptchaSendTask2 phoneCheckTask = null;
    /**
     * Started once by startCountryInfoQuery and cancelled in onDestroy, in the same way as
     * phoneCheckTask.
     */
    public IncludeAreaCodeCaptchaTask queryTask = null;
    public ImgDialogUtils imgDialogUtils;
    public boolean isBinding = false;
    public boolean fromFindPwd = false;
    /**
     * Time in milliseconds of the last click that isDoubleClick accepted. It starts at 0, so the
     * first click goes through.
     */
    public long lastClickTime;
    /**
     * The typed area code and its "+"-prefixed form. The two focus listeners share them to decide
     * whether the area-code field shows a value or the default hint.
     */
    public String pendingValue;
    public String pendingCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, ids and strings are looked up by type and name through UssDataHelper, and every
        // view below is found the same way.
        setContentView(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "layout", "com_lenovo_lsf_common_areacode_layout"));
        Intent intent = getIntent();
        // The extras are read before the views are set up because fromFindPwd and currentAccount
        // decide the mode-specific setup at the end of onCreate.
        rid = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");
        callPackageName = intent.getStringExtra("CallPackageName");
        appSign = intent.getStringExtra("appSign");
        isBinding = intent.getBooleanExtra("isBinding", false);
        fromFindPwd = intent.getBooleanExtra("fromFindPwd",false);
        currentAccount = intent.getStringExtra("current_account");
        Logger.debug(TAG, "isBinding:" + isBinding + "--fromFindPwd--" + fromFindPwd +"--account--"+currentAccount);
        this.titleText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","tv_title"));
        this.backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","title_back"));
        backButton.setOnClickListener(this);
        subtitleText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","tv_subtitle"));
        cityOrEmailLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "re_city_or_email"));
        cityOrEmailLayout.setVisibility(View.VISIBLE);
        accountNamePswLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "re_accountname_or_psw"));
        countryCityText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","tv_countrycity"));
        countryText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","tv_country"));
        countryCityText.setOnClickListener(this);
        accountNameText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","tv_account"));
        accountNameText.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","et_phonenum"));
        clearButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "iv_clear"));
        clearButton.setOnClickListener(this);
        loginEmailText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "tv_login_email"));
        loginEmailText.setOnClickListener(this);
        submitButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "bt_common"));
        submitButton.setOnClickListener(this);
        imgDialogUtils = new ImgDialogUtils(this);
        areaCodeView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "view_areacode"));
        areaCodeView.setOnClickListener(this);
        // The soft keyboard is requested 500 ms later, after the view has been laid out. An
        // immediate showSoftInput call on a view that is not ready can be ignored.
        phoneEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) phoneEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneEditText, 0);
            }
        }, 500);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // The clear icon is shown while the field holds at least one character and hidden
                // when it is empty, including after the clear button empties it.
                Editable text = phoneEditText.getText();
                if (text.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        areaCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the field's text and hint are cleared, and the pending values are then
                // taken from the field's current text. On losing focus the pending value comes
                // back only if both pending strings are non-empty. Otherwise the default area-code
                // hint is shown in grey.
                if (hasFocus) {
                    areaCodeView.setText("");
                    areaCodeView.setHint("");
                    areaCodeView.setHintTextColor(android.graphics.Color
                            .parseColor("#999999"));
                    pendingValue = areaCodeView.getText().toString();
                    pendingCode = "+" + pendingValue;
                } else {
                    if (!TextUtils.isEmpty(pendingValue)&&!TextUtils.isEmpty(pendingCode)) {
                        areaCodeView.setText(pendingValue);
                        areaCodeView.setHintTextColor(android.graphics.Color
                                .parseColor("#222222"));
                    } else {
                        pendingCode =getString(UssDataHelper.getResourceId(
                                IncludeAreaCodeActivity.this, "string",
                                "findpwd_areaCode"));
                        areaCodeView.setHint(pendingCode);
                        areaCodeView.setHintTextColor(android.graphics.Color
                                .parseColor("#999999"));
                    }
                }
          
            }
        });
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the phone field gains focus and no area code is pending, the area-code
                // field falls back to the default area-code hint.
                if (hasFocus) {
                    if (TextUtils.isEmpty(pendingValue)&&TextUtils.isEmpty(pendingCode)) {
                        pendingCode=getString(UssDataHelper.getResourceId(
                                IncludeAreaCodeActivity.this, "string",
                                "findpwd_areaCode"));
                        areaCodeView.setHint(pendingCode);
                        areaCodeView.setHintTextColor(android.graphics.Color
                                .parseColor("#999999"));
                    }
                }else {
                    // On losing focus, the phone hint is blanked while text is present and the
                    // default phone hint comes back when the field is empty.
                    if (!TextUtils.isEmpty(phoneEditText.getText())) {
                        phoneEditText.setHint("");
                    } else {
                        phoneEditText
                                .setHint(UssDataHelper
                                        .getResourceId(
                                                IncludeAreaCodeActivity.this,
                                                "string",
                                                "login_common_edit_hint_phonenum"));
                    }
                }
            }
        });
        
        // The labels show the country code and name held by Utility. onActivityResult updates them
        // after each country pick.
        String code = Utility.getCountryCode();
        String name = Utility.getCountryName();
        countryCityText.setText(name);
        countryText.setText(code);
        // Oversea style makes the account label inert and swaps in the phone-login title.
        if (SdkConfig.isOverseaStyle(this)) {
            accountNameText.setFocusable(false);
            accountNameText.setClickable(false);
            titleText.setText(UssDataHelper.getResourceId(IncludeAreaCodeActivity.this, "string","login_common_phonelogin"));
        }
        if (fromFindPwd) {
            titleText.setText(UssDataHelper.getResourceId(IncludeAreaCodeActivity.this, "string","reset_password"));
            submitButton.setText(UssDataHelper.getResourceId(IncludeAreaCodeActivity.this, "string","login_get_smscode"));
            phoneEditText.setText(currentAccount);
            phoneEditText.setSelection(currentAccount.length());
            subtitleText.setVisibility(View.VISIBLE);
            loginEmailText.setVisibility(View.GONE);
            // Mail mode hides the area-code row and the account label and switches the keyboard to
            // plain text.
            if(currentAccount.contains("@")) {
                subtitleText.setText(UssDataHelper.getResourceId(IncludeAreaCodeActivity.this, "string", "findpwd_mail_subtitle"));
                cityOrEmailLayout.setVisibility(View.GONE);
                accountNameText.setVisibility(View.GONE);
                phoneEditText.setHint(UssDataHelper.getResourceId(IncludeAreaCodeActivity.this, "string", "login_mail_hint_input"));
                phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                isMailMode = true;         
            } else {
                cityOrEmailLayout.setVisibility(View.VISIBLE);
                subtitleText.setText(UssDataHelper.getResourceId(IncludeAreaCodeActivity.this, "string", "findpwd_phone_subtitle"));
            }
            // Sets an explicit D-pad and keyboard focus chain: down goes back button, area code,
            // phone field, submit. Right from the phone field reaches the clear icon, and up from
            // submit returns to the phone field and then to the area code.
            backButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","view_areacode"));
            areaCodeView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","et_phonenum"));
            phoneEditText.setNextFocusDownId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","bt_common"));
            phoneEditText.setNextFocusRightId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","iv_clear"));
            clearButton.setNextFocusLeftId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","et_phonenum"));
            clearButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","bt_common"));
            submitButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","et_phonenum"));
            phoneEditText.setNextFocusUpId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","view_areacode"));
            cityOrEmailLayout.setNextFocusUpId(UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id","titleBack"));
        }
    }
    /**
     * Suppresses repeated taps. A click within 1000 ms of the last accepted one counts as a double
     * click and does not update lastClickTime. For example, after an accepted click at 10000, a
     * tap at 10500 is rejected and a tap at 11200 is accepted. Math.abs also rejects taps when the
     * clock has moved back by less than a second.
     */
    private boolean isDoubleClick() {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 1000) {
            flag = true;
        } else {
            lastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        if (id == UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "title_back")) {
            if (isDoubleClick())
                 return;
            if (this.isFinishing()) {
                return;
            }
            onBackPressed();

        } else if (id == UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "tv_account") 
                || id == UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "tv_area_num")) {
            // Request code 12 marks a country pick. onActivityResult reads countryName and
            // areacode from the reply.
            intent = new Intent(IncludeAreaCodeActivity.this, CountryCodeH5Activity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent, 12);                
        }        
        else if (id == UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "iv_clear")) {
            // Empties the phone field, which also hides the clear icon through the text watcher,
            // and puts focus back on the field.
            phoneEditText.setText("");
            phoneEditText.requestFocus();
            return;
        }
        else if (id == UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "bt_common")) {
            // In find-password mode the trimmed input replaces currentAccount. The network, then
            // email or user-id validity for the current mode, are checked in turn, and each
            // failure shows its toast and stops.
            if (fromFindPwd) {
                currentAccount = phoneEditText.getText().toString().trim();
                if(!UssDataHelper.isNetworkAvailable(IncludeAreaCodeActivity.this)) {
                    UssDataHelper.showNetworkErrorToast(IncludeAreaCodeActivity.this);
                    return;
                } 
                if(isMailMode) {
                    if (!UssDataHelper.isValidEmail(currentAccount)) {
                        UssDataHelper.showEmailErrorToast(IncludeAreaCodeActivity.this);
                        return;
                    }
                } else {
                    if (!UssDataHelper.isValidUserId(currentAccount)) {
                        UssDataHelper.showPhoneErrorToast(IncludeAreaCodeActivity.this);
                        return;
                    }
                }
                // A send starts only when no task is held, so repeated taps while one is held
                // start nothing new.
                if(null == phoneCheckTask){
                    phoneCheckTask = new CaptchaSendTask2(this);
                    phoneCheckTask.execute();
                }
            }
            else if(UssDataHelper.isValidUserId(phoneEditText.getText().toString().trim())) {
                // In login mode a valid trimmed number opens PsLoginCommonActivity under request 9
                // with type "phone" and the caller's details. An invalid number only shows the
                // phone error toast.
                intent = new Intent(IncludeAreaCodeActivity.this, PsLoginCommonActivity.class);
                intent.putExtra("type", "phone");
                intent.putExtra("rid", rid);
                intent.putExtra("CallPackageName", callPackageName);
                intent.putExtra("appPackageName", appPackageName);
                intent.putExtra("appSign", appSign);
                intent.putExtra("uName", phoneEditText.getText().toString().trim());
                this.startActivityForResult(intent, 9);
            } else {
                UssDataHelper.showPhoneErrorToast(IncludeAreaCodeActivity.this);
            }
        } else if (id == UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "tv_login_email")) {
            if (isDoubleClick())
                return;
            if (this.isFinishing()) {
               return;
           }
           onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(IncludeAreaCodeActivity.this, "id", "view_areacode")) {
            // Tapping the area-code field opens the same country picker as the account label,
            // after the double-tap and finishing checks.
            if (isDoubleClick() || this.isFinishing()) {
                return;
            }
            intent = new Intent(IncludeAreaCodeActivity.this, CountryCodeH5Activity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent, 12);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "protected void onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login (request 9) passes its data straight back to this screen's caller and
        // closes the screen.
        if (resultCode == RESULT_OK  && requestCode == 9) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 12
                && resultCode == RESULT_OK) {
            // A successful country pick (request 12) is stored through Utility and shown in both
            // country labels. This branch expects non-null data.
            String countryString = data.getStringExtra("countryName");
            String codeString = data.getStringExtra("areacode");
            Utility.setCountryCode(codeString);
            Utility.setCountryName(countryString);
            countryCityText.setText(countryString);
            countryText.setText(codeString);
        } else if (requestCode == 1) {
            if (resultCode == 2) {
                finish();
            } else if (resultCode == 3) {
                setResult(8, data);
                finish();
            }
        }
    }
    
    /**
     * Starts IncludeAreaCodeCaptchaTask with rid and the package name, unless a query task is
     * already held.
     */
    void startCountryInfoQuery(String rid, String appPackageName) {
        if (queryTask == null) {
            queryTask = new IncludeAreaCodeCaptchaTask(this);
            queryTask.execute(rid, appPackageName);
        }
    }
    
    /**
     * Opens FindPasswordConfirmActivity under request 1 with the account and the caller's rid,
     * package name and binding flag. onActivityResult handles its outcome.
     */
    void startFindPasswordConfirm(String account) {
        IncludeAreaCodeActivity activity = IncludeAreaCodeActivity.this;
        if (activity != null) {
            final Intent intent = new Intent(activity, FindPasswordConfirmActivity.class);
            intent.putExtra("current_account", account);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            intent.putExtra("isBinding", isBinding);
            activity.startActivityForResult(intent, 1);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any held task with interruption and drops the reference, so no task keeps
        // running after this screen is destroyed.
        if (phoneCheckTask != null) {
            phoneCheckTask.cancel(true);
            phoneCheckTask = null;
        }
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
