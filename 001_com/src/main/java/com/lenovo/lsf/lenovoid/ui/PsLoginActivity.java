/*
 * Drives a sign-in screen that runs in one of two modes: the overseas style (email and password
 * with Google and Facebook) or the domestic style (phone number with area code, plus QQ, WeChat
 * and Weibo). onCreate wires every view, applies the mode and the feature flags from
 * LenovoSetBean, and, when the launching intent already carries third-party credentials, goes
 * straight to account binding, a third-party login task or completeLogin. onClick sends each tap
 * either to a background task or to a child activity started with a numeric request code.
 * onActivityResult maps each child's result to an STInfo and passes it to finishWithInfo, which
 * notifies the static listener, sets the account authenticator result and closes the screen. The
 * static fields rid, stInfoListener and authenListener are shared across instances, and the static
 * accessors expose instance fields to the helper tasks and listeners built with this activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import static com.lenovo.lsf.lenovoid.utility.StyleUtil.isOverseaStyle;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ToastPopup;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Activity that is its own click listener for every tappable view; onClick tells the views apart
 * by ids looked up by name at runtime, so each id string there must match the one used in
 * onCreate.
 */
public class PsLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives any one instance. It is overwritten from the launch bundle in
     * onCreate and from every credential intent, it is forwarded to every child activity, and when
     * it is non-empty completeLogin hands off to UnbindAccountTask instead of opening account
     * info.
     */
    public static String rid;
    /**
     * Static and set through setStInfoListener; finishWithInfo calls it at most once and then
     * clears it, and onBackPressed does the same with a cancel result.
     */
    public static OnSTInfoListener stInfoListener;
    /**
     * Only read in onBackPressed, which reports a cancel to it and then clears it.
     */
    public static OnAuthenListener authenListener;
    /**
     * Null means no password login is running; onClick creates a task only while this is null, so
     * repeated taps do not start a second task. onDestroy cancels it and clears it, and
     * setLoginTask lets collaborators reset it.
     */
    public PsLoginTask loginTask = null;
    /**
     * Same single-task rule as loginTask, enforced in startThirdLogin and cleared in onDestroy.
     */
    public ThirdPartyLoginTask thirdLoginTask = null; // 三方登陆
    public Button loginButton;
    public Button showPasswordButton;
    public ImageView delPhoneImageView;
    /**
     * Tracks whether the overseas password field is currently shown in plain text; only the
     * bt_showPW branch of onClick flips it.
     */
    public boolean isShowPassword = false;
    /**
     * In the overseas style this field holds the email address; in the domestic style it is not
     * focusable and shows the selected country name as its hint.
     */
    public EditText countryAndCityEditText;
    /**
     * Holds the password in the overseas style and the phone number in the domestic style, so its
     * input type and validation depend on the mode.
     */
    public EditText loginNameEditText;
    public RelativeLayout loginNameLayout;
    public RelativeLayout countryAndCityLayout;
    public TextView registerTextView;
    public TextView loginEmailTextView;
    public TextView provicyTextview;
    public LinearLayout provicyLayout;
    public CheckBox provicyCheckBox;
    /**
     * Comes from a credential intent or a request-9 result; finishWithInfo falls back to a cached
     * user id when it is empty and uses it to look up the system account.
     */
    public String email;
    public TextView findPasswordTextView;
    public TextView textProvicy;
    public TextView accountnameTextview;
    /**
     * Last trimmed input checked by the login button; startCommonLogin forwards it as uName only
     * for the phone type.
     */
    public String user;
    public TextView countryTextView;
    public ImageView thirdQQLoginTextView;
    public ImageView thirdWechatLoginTextView;
    public ImageView thirdWeiboLoginTextView;
    public LinearLayout layoutThirdLogin;
    public LinearLayout layoutThirdLoginForseries;
    public ImageView thirdGoogleLoginTextView;
    public ImageView thirdFacebookLoginTextView;
    public String appKey;
    public String thirdName;
    public String accessToken;
    public String lpsuTgt;
    public String ttl;
    /**
     * Read from the isbd extra. The value "0" leads to binding or a third-party login, any other
     * non-null value calls completeLogin directly, and null starts a third-party login.
     */
    public String isBd;
    public String loginName;
    public ImageView backImageView;
    public String userId;
    /**
     * Gate for the login button and the domestic third-party buttons. It is set true up front
     * whenever the privacy checkbox is hidden, and starts false when the checkbox is shown.
     */
    public boolean isProvicyChecked = false;
    public String appPackageName;
    public String callPackageName = null;
    public TextView switchAreaCodeTextView;
    public String appSign;
    /**
     * Feature flags copied from BaseActivity in onCreate; every visibility decision below reads
     * it, so it must be assigned before them.
     */
    public LenovoSetBean setBean;
    public com.lenovo.lsf.lenovoid.LoginCallbacks config;
    /**
     * Time of the last click that was accepted; isRapidClick compares against it and updates it.
     */
    public long lastClickTime;
    /**
     * Created and registered once in onResume behind a null check, and unregistered in onDestroy.
     */
    public CloseSdkReceiver closeSdkReceiver;

    /**
     * Builds a ToastPopup anchored to the given view; only when it reports that it is showing does
     * it hand the popup to a PopupWindowHolder on a new thread.
     */
    private void showPopup(View view, int msg) {
        ToastPopup toastPopup = new ToastPopup(PsLoginActivity.this, view, UssDataHelper.getResourceId(PsLoginActivity.this, "layout", "custom_toast_layout"), msg);
        // 是否显示弹窗
        if (toastPopup.isShowing()) {
            new Thread(new PopupWindowHolder(PsLoginActivity.this, toastPopup)).start();
        }
    }


    /**
     * Must be called before the screen finishes for the caller to receive the result, because
     * finishWithInfo and onBackPressed clear the field after one use.
     */
    public static void setStInfoListener(OnSTInfoListener listener) {
        PsLoginActivity.stInfoListener = listener;
    }

    /**
     * Starts a task only when none exists, so a second credential intent that arrives while a task
     * is still referenced is ignored until the field is cleared.
     */
    private void startThirdLogin(String appKey, String accessToken, String thirdName) {
        if (null == thirdLoginTask) {
            thirdLoginTask = new ThirdPartyLoginTask(PsLoginActivity.this, appKey, accessToken, thirdName);
            thirdLoginTask.execute();
        }

    }

    /**
     * Used when the intent already carries a login ticket (lpsuTgt and ttl). It registers the
     * system account, logs in with the user id and platform code, and stores the user name. It
     * then either passes control to UnbindAccountTask when rid is set, or dismisses the loading
     * dialog itself and opens account info.
     */
    private void completeLogin() {
        // 显示loading框
        CryptoUtils.showLoading(PsLoginActivity.this, UssDataHelper.getResourceId(PsLoginActivity.this,
                "string", "lenovouser_login_progess"));

        // The name comes from the un extra, which both onCreate and onNewIntent store in
        // loginName.
        String username = loginName;
        // 添加登陆账户到系统账户管理中
        UserAuthHelper.addSystemAccount(PsLoginActivity.this, rid, userId, username, null, lpsuTgt, ttl);
        // The platform code is derived from the same thirdName that chose this path.
        int platform = Utility.getPlatformCode(thirdName);
        UserAuthHelper.loginWithUserId(PsLoginActivity.this, username, lpsuTgt, ttl, userId, platform, true);

        DataStore.getInstance().putString(PsLoginActivity.this, "UserName", username);
        // With rid present, the loading dialog stays up and this method does not call finish;
        // those steps are left to the task.
        if (!TextUtils.isEmpty(rid)) {
            new UnbindAccountTask(PsLoginActivity.this, username).execute(rid);
        } else {
            CryptoUtils.dismissLoading();
            startAccountInfo();
            finish();
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing AccountInfoActivity forward instead of stacking a new
     * copy; current_account is added only when an email is known.
     */
    private void startAccountInfo() {
        Intent intent = new Intent(this, AccountInfoActivity.class);
        intent.putExtra("rid", rid);
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("current_account", email);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // 500ms 内的重复点击视为连击
    private boolean isRapidClick() {
        // Example: if the last accepted click was at 1000 ms and this one is at 1300 ms, the
        // difference is 300, which is under 500, so the click is dropped. lastClickTime stays
        // 1000, so the window is always measured from the last accepted click, and Math.abs also
        // drops clicks when the clock has moved backwards.
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) < 500L) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    public static String getRid() {
        return rid;
    }

    /**
     * Static accessors that take the activity as an argument, so helper tasks and listeners built
     * with this instance can read and reset its fields.
     */
    public static PsLoginTask getLoginTask(PsLoginActivity psLoginActivity) {
        return psLoginActivity.loginTask;
    }

    public static EditText getLoginNameEditText(PsLoginActivity psLoginActivity) {
        return psLoginActivity.loginNameEditText;
    }

    public static EditText getCountryAndCityEditText(PsLoginActivity psLoginActivity) {
        return psLoginActivity.countryAndCityEditText;
    }

    public static RelativeLayout getCountryAndCityLayout(PsLoginActivity psLoginActivity) {
        return psLoginActivity.countryAndCityLayout;
    }

    public static ImageView getDelPhoneImageView(PsLoginActivity psLoginActivity) {
        return psLoginActivity.delPhoneImageView;
    }

    public static Button getLoginButton(PsLoginActivity psLoginActivity) {
        return psLoginActivity.loginButton;
    }

    public static Button getShowPasswordButton(PsLoginActivity psLoginActivity) {
        return psLoginActivity.showPasswordButton;
    }

    public static String getCallPackageName(PsLoginActivity psLoginActivity) {
        return psLoginActivity.callPackageName;
    }

    public static String getAppPackageName(PsLoginActivity psLoginActivity) {
        return psLoginActivity.appPackageName;
    }

    public static String getAppSign(PsLoginActivity psLoginActivity) {
        return psLoginActivity.appSign;
    }

    /**
     * The setters return the value just stored, which lets a caller assign and test in one
     * expression.
     */
    public static PsLoginTask setLoginTask(PsLoginActivity psLoginActivity, PsLoginTask psLoginTask) {
        psLoginActivity.loginTask = psLoginTask;
        return psLoginActivity.loginTask;
    }

    public static ThirdPartyLoginTask getThirdLoginTask(PsLoginActivity psLoginActivity) {
        return psLoginActivity.thirdLoginTask;
    }

    public static ThirdPartyLoginTask setThirdLoginTask(PsLoginActivity psLoginActivity, ThirdPartyLoginTask thirdPartyLoginTask) {
        psLoginActivity.thirdLoginTask = thirdPartyLoginTask;
        return psLoginActivity.thirdLoginTask;
    }

    public static boolean setIsProvicyChecked(PsLoginActivity psLoginActivity, boolean isProvicyChecked) {
        psLoginActivity.isProvicyChecked = isProvicyChecked;
        return psLoginActivity.isProvicyChecked;
    }

    public static String getUserId(PsLoginActivity psLoginActivity) {
        return psLoginActivity.userId;
    }

    /**
     * Calling this counts as a click: when it returns false it also records the current time, so
     * it must not be used only to check the state.
     */
    public static boolean getIsRapidClick(PsLoginActivity psLoginActivity) {
        return psLoginActivity.isRapidClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("PsLoginActivity", "protected void onCreate()");

        // The layout and every view id are resolved by name, so renaming a resource breaks these
        // lookups at runtime instead of at compile time.
        setContentView(UssDataHelper.getResourceId(PsLoginActivity.this, "layout", "activity_ps_login"));
        setBean = super.lenovoSetBean;
        Resources res = getResources();

        // The launch bundle may be absent; rid and the caller package are taken from it only when
        // it exists, and the source extra becomes the device user agent.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            rid = bundle.getString("rid");
            callPackageName = bundle.getString("CallPackageName");
            DeviceInfo2.setUserAgent(bundle.getString("source"));
        }
        // These two extras are read whether or not a bundle exists, and the credential branch
        // below may overwrite appPackageName again.
        appPackageName = getIntent().getStringExtra("appPackageName");
        appSign = getIntent().getStringExtra("appSign");
        config = com.lenovo.lsf.lenovoid.LoginCallbacks.getInstance();
        backImageView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "title_back"));
        backImageView.setOnClickListener(this);
        loginButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "bt_login_next_or_login"));
        loginButton.setOnClickListener(this);

        countryAndCityEditText = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this,
                "id", "et_countrycity"));
        countryTextView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_country"));

        delPhoneImageView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,
                "id", "iv_ringt_arrow"));
        delPhoneImageView.setOnClickListener(this);

        countryAndCityLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this,
                "id", "re_city_or_email"));

        switchAreaCodeTextView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this,
                "id", "view_areacode"));
        switchAreaCodeTextView.setOnClickListener(this);
        loginNameEditText = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "et_login_or_psw_edit"));
        accountnameTextview = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_account"));
        loginNameLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "re_accountname_or_psw"));

        showPasswordButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "bt_showPW"));
        showPasswordButton.setOnClickListener(this);
        // This starting drawable is replaced in both style branches below.
        showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));

        registerTextView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_login_register"));
        registerTextView.setOnClickListener(this);
        loginEmailTextView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_login_email"));
        loginEmailTextView.setOnClickListener(this);
        provicyTextview = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_provicy"));
        // LinkMovementMethod is required for the ClickableLinkSpan ranges from buildProvicyText to
        // receive taps.
        provicyTextview.setMovementMethod(LinkMovementMethod.getInstance());

        provicyLayout = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ll_provicy"));
        provicyCheckBox = (CheckBox) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "cb_provicy"));
        textProvicy = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "text_provicy"));
        textProvicy.setMovementMethod(LinkMovementMethod.getInstance());
        // Toggling the privacy box is handled by PsLoginCheckedListener2, which receives this
        // activity.
        provicyCheckBox.setOnCheckedChangeListener(new PsLoginCheckedListener2(this));

        findPasswordTextView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "b_findPW"));
        findPasswordTextView.setOnClickListener(this);

        thirdWechatLoginTextView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_login_wechat"));
        thirdQQLoginTextView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_login_qq"));
        thirdWeiboLoginTextView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_login_sina"));
        thirdGoogleLoginTextView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_login_google"));
        thirdFacebookLoginTextView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "iv_login_facebook"));
        layoutThirdLoginForseries = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ll_other_login"));
        layoutThirdLogin = (LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ll_third_login"));
        thirdWechatLoginTextView.setOnClickListener(this);
        thirdQQLoginTextView.setOnClickListener(this);
        thirdWeiboLoginTextView.setOnClickListener(this);
        thirdGoogleLoginTextView.setOnClickListener(this);
        thirdFacebookLoginTextView.setOnClickListener(this);
        res.getStringArray(UssDataHelper.getResourceIdRaw(this, "array", "emails"));
        // Flag-driven: keeps the back image's space in the layout but hides it.
        if (setBean.hide_firstpage_backimg) {
            backImageView.setVisibility(View.INVISIBLE);
        }
        // Overseas style: the default area code is +1, the top row becomes the email field and the
        // second row a masked password field, only Google and Facebook are offered, and privacy
        // counts as accepted.
        if (isOverseaStyle(PsLoginActivity.this)) {
            Utility.setCountryCode("+1");
            Utility.setCountryName(this.getString(UssDataHelper.getResourceId(this, "string", "string_country_code_us")));
            // Overwritten a few lines below by the login_mail label text.
            countryTextView.setText("+1");
            countryAndCityLayout.setVisibility(View.VISIBLE);
            // Widens the account label to 70 dp, converted to pixels, so the longer password label
            // fits.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) accountnameTextview.getLayoutParams();
            params.width = Utility.dpToPx(PsLoginActivity.this, 70);
            accountnameTextview.setLayoutParams(params);
            countryTextView.setText(UssDataHelper.getResourceId(this, "string",
                    "login_mail"));
            accountnameTextview.setText(UssDataHelper.getResourceId(this, "string",
                    "login_psw"));
            loginEmailTextView.setText(UssDataHelper.getResourceId(this, "string",
                    "login_entrance_phonelogin_text"));
            countryAndCityEditText.setHint(UssDataHelper.getResourceId(this, "string",
                    "login_mail_hint_input"));

            loginNameEditText.setHint(UssDataHelper.getResourceId(this, "string",
                    "login_psw_hint_input"));
            // Re-applying the label's typeface after setting a password input type keeps the field
            // from switching to the monospace face that Android uses for password input.
            loginNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            loginNameEditText.setTypeface(accountnameTextview.getTypeface());
            // Limits the password to 20 characters.
            loginNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            loginButton.setText(UssDataHelper.getResourceId(this, "string",
                    "login_common_button_login"));
            delPhoneImageView.setImageResource(UssDataHelper.getResourceId(this, "drawable",
                    "clear_edittext"));
            delPhoneImageView.setVisibility(View.INVISIBLE);
            thirdWechatLoginTextView.setVisibility(View.GONE);
            thirdQQLoginTextView.setVisibility(View.GONE);
            thirdWeiboLoginTextView.setVisibility(View.GONE);
            thirdGoogleLoginTextView.setVisibility(View.VISIBLE);
            thirdFacebookLoginTextView.setVisibility(View.VISIBLE);
            findPasswordTextView.setVisibility(View.VISIBLE);
            showPasswordButton.setBackgroundResource(getDrawableResId("password_visible_icon"));
            switchAreaCodeTextView.setVisibility(View.GONE);
            // Privacy is treated as accepted here, so the login button is never blocked; the terms
            // appear as the link text instead of the checkbox row.
            isProvicyChecked = true;
            provicyTextview.setVisibility(View.VISIBLE);
            provicyLayout.setVisibility(View.INVISIBLE);
            // Focus moves to the email field after 500 ms through PsLoginFocusRunnable2.
            countryAndCityEditText.postDelayed(new PsLoginFocusRunnable2(this), 500);
        } else {
            Utility.setCountryCode("+86");
            Utility.setCountryName(this.getString(UssDataHelper.getResourceId(this,"string","string_country_code")));
            countryAndCityLayout.setVisibility(View.VISIBLE);
            delPhoneImageView.setImageResource(UssDataHelper.getResourceId(this, "drawable",
                    "go"));
            countryAndCityEditText.setHint(Utility.getCountryName());
            countryTextView.setText(Utility.getCountryCode());
            countryAndCityEditText.setHintTextColor(Color.parseColor("#262626"));
            // The four clauses cover every combination of login_coo_mail and login_coo_phone, so
            // in this branch the country field always becomes non-focusable and the area-code
            // selector visible.
            if ((!setBean.login_coo_mail && setBean.login_coo_phone) || (!setBean.login_coo_phone && !setBean.login_coo_mail) || (setBean.login_coo_phone && setBean.login_coo_mail) || (!setBean.login_coo_phone && setBean.login_coo_mail)) {
                countryAndCityEditText.setFocusable(false);
                countryAndCityEditText.setClickable(false);
                switchAreaCodeTextView.setVisibility(View.VISIBLE);
            }
            // The show-password button is hidden and given the clear icon; in this mode a tap on
            // it clears the phone field.
            showPasswordButton.setVisibility(View.GONE);
            showPasswordButton.setBackgroundResource(getDrawableResId("clear_edittext"));

            thirdWechatLoginTextView.setVisibility(View.VISIBLE);
            thirdQQLoginTextView.setVisibility(View.VISIBLE);
            thirdWeiboLoginTextView.setVisibility(View.VISIBLE);
            thirdGoogleLoginTextView.setVisibility(View.GONE);
            thirdFacebookLoginTextView.setVisibility(View.GONE);
            findPasswordTextView.setVisibility(View.GONE);
            provicyTextview.setVisibility(View.INVISIBLE);
            // When show_privacy is set, the checkbox row is shown and login waits until it is
            // checked; otherwise the row is hidden and privacy counts as accepted.
            if (setBean.show_privacy) {
                isProvicyChecked = false;
                provicyLayout.setVisibility(View.VISIBLE);
            } else {
                isProvicyChecked = true;
                provicyLayout.setVisibility(View.INVISIBLE);
            }
        }

        // A second pass narrows the provider buttons to the ones enabled in setBean, overriding
        // the defaults set above. When none is enabled, both third-party rows become INVISIBLE, so
        // they keep their space.
        if (isOverseaStyle(PsLoginActivity.this)) {
            if (setBean.login_coo_facebook) {
                thirdFacebookLoginTextView.setVisibility(View.VISIBLE);
            } else {
                thirdFacebookLoginTextView.setVisibility(View.GONE);
            }
            if (setBean.login_coo_google) {
                thirdGoogleLoginTextView.setVisibility(View.VISIBLE);
            } else {
                thirdGoogleLoginTextView.setVisibility(View.GONE);
            }
            if (setBean.login_coo_facebook || setBean.login_coo_google) {

            } else {
                layoutThirdLoginForseries.setVisibility(View.INVISIBLE);
                layoutThirdLogin.setVisibility(View.INVISIBLE);
            }
            // With mail-only login in the overseas style, the entry that switches to the other
            // login form is hidden.
            if (setBean.login_coo_mail && !setBean.login_coo_phone) {
                loginEmailTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (setBean.login_coo_qq) {
                thirdQQLoginTextView.setVisibility(View.VISIBLE);
            } else {
                thirdQQLoginTextView.setVisibility(View.GONE);
            }
            if (setBean.login_coo_sina) {
                thirdWeiboLoginTextView.setVisibility(View.VISIBLE);
            } else {
                thirdWeiboLoginTextView.setVisibility(View.GONE);
            }
            if (setBean.login_coo_wechat) {
                thirdWechatLoginTextView.setVisibility(View.VISIBLE);
            } else {
                thirdWechatLoginTextView.setVisibility(View.GONE);
            }

            if (setBean.login_coo_qq || setBean.login_coo_sina || setBean.login_coo_wechat) {

            } else {
                layoutThirdLoginForseries.setVisibility(View.INVISIBLE);
                layoutThirdLogin.setVisibility(View.INVISIBLE);
            }
            // With phone-only login in the domestic style, the email-login entry is hidden.
            if (!setBean.login_coo_mail && setBean.login_coo_phone) {
                loginEmailTextView.setVisibility(View.INVISIBLE);
            }
        }


        // Each field gets its own focus listener together with the layout row that contains it.
        countryAndCityEditText.setOnFocusChangeListener(new PsLoginFocusListener2(this, countryAndCityEditText, countryAndCityLayout));
        loginNameEditText.setOnFocusChangeListener(new PsLoginFocusListener2(this, loginNameEditText, loginNameLayout));

        switchAreaCodeTextView.setOnFocusChangeListener(new PsLoginFocusListener(this));
        countryAndCityEditText.addTextChangedListener(new PsLoginTextWatcher(this));
        loginNameEditText.addTextChangedListener(new PsLoginInputWatcher(this));
        // The spanned text is built twice so that each TextView gets its own spans and click
        // listeners.
        provicyTextview.setText(buildProvicyText());
        textProvicy.setText(buildProvicyText());
        countryAndCityEditText.setOnKeyListener(new PsLoginKeyListener(this));
        Intent intent = getIntent();

        // When appkey, accesstoken and lpsutgt are all absent, this is a normal manual login.
        // Otherwise the screen was launched to continue a third-party sign-in.
        appKey = intent.getStringExtra("appkey");
        accessToken = intent.getStringExtra("accesstoken");
        lpsuTgt = intent.getStringExtra("lpsutgt");
        if (appKey == null && accessToken == null && lpsuTgt == null) {
            // 不做任何处理
        } else {
            email = intent.getStringExtra("email");
            ttl = intent.getStringExtra("ttl");
            intent.getBooleanExtra("sso", false);

            rid = intent.getStringExtra("rid");
            appPackageName = intent.getStringExtra("appPackageName");
            isBd = intent.getStringExtra("isbd");
            loginName = intent.getStringExtra("un");
            userId = intent.getStringExtra("userid");
            // The overseas style reads the provider name from the name extra and the domestic
            // style from thirdname.
            if(isOverseaStyle(PsLoginActivity.this)){
                thirdName = intent.getStringExtra("name");
            }else{
                thirdName = intent.getStringExtra("thirdname");
            }
            // Example: isbd "0" with name "facebook" opens AccountBindingActivity with request 8;
            // isbd "0" with another provider starts ThirdPartyLoginTask; isbd "1" calls
            // completeLogin with the ticket already in hand; a missing isbd starts
            // ThirdPartyLoginTask.
            if (null != isBd) {
                if (("0").equals(isBd)) {
                    if (thirdName.equals("facebook")) {
                        Intent accountBindintent = new Intent(this, AccountBindingActivity.class);
                        accountBindintent.putExtra("appkey", appKey);
                        accountBindintent.putExtra("accesstoken", accessToken);
                        accountBindintent.putExtra("email", email);
                        accountBindintent.putExtra("name", thirdName);
                        accountBindintent.putExtra("rid", rid);
                        accountBindintent.putExtra("appPackageName", appPackageName);
                        accountBindintent.putExtra("appSign", appSign);
                        startActivityForResult(accountBindintent, 8);
                    } else {
                        startThirdLogin(appKey, accessToken, thirdName);
                    }
                } else {
                    completeLogin();
                }
            } else {
                startThirdLogin(appKey, accessToken, thirdName);
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("PsLoginActivity", "protected void onResume()");

        // finish() does not end this method, so the focus request and receiver registration below
        // still run before the activity closes.
        if (hasAccount()) {
            finish();
        }
        loginNameEditText.requestFocus();

        // The null check keeps the receiver from being registered twice across repeated resumes;
        // onDestroy unregisters it.
        if (closeSdkReceiver == null) {
            closeSdkReceiver = new CloseSdkReceiver(PsLoginActivity.this);
            IntentFilter mCloseSdkFilter = new IntentFilter();
            mCloseSdkFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(closeSdkReceiver, mCloseSdkFilter);
        }
    }

    /**
     * 按钮触发事件响应
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Applies to every view, including the back button and the third-party icons.
        if (isRapidClick()) {
            return;
        }
        int id = v.getId();
        // The back image reports a failed result with a cancel code and closes through
        // finishWithInfo.
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "title_back")) {
            finishWithInfo(false, UserAuthHelper2.buildStInfo(false, "USS-C0001", null));
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id",
                "bt_login_next_or_login")) {
            // Every login attempt needs privacy accepted; otherwise a popup is shown anchored to
            // the privacy row.
            if (isProvicyChecked) {
                if(isOverseaStyle(PsLoginActivity.this)){//海外版统一用邮箱登录
                    user = countryAndCityEditText.getText().toString().trim();
                    loginNameEditText.getText().toString();

                    // Only the overseas path checks the network before starting the task; the
                    // domestic email path below does not.
                    if (!UssDataHelper.isNetworkAvailable(PsLoginActivity.this)) {
                        UssDataHelper.showNetworkErrorToast(PsLoginActivity.this);
                        return;
                    }
                    if (UssDataHelper.isValidEmail(user)) {
                        if (null == loginTask) {
                            // The task is created with a null second argument and stays referenced
                            // until it is cleared or onDestroy cancels it.
                            loginTask = new PsLoginTask(this, null);
                            loginTask.execute();
                        }
                    } else {
                        // 邮箱错误提示
                        UssDataHelper.showEmailErrorToast(PsLoginActivity.this);
                        return;
                    }
                }else{
                    // Domestic mail-only configuration: the top field is validated as an email and
                    // the same PsLoginTask is used.
                    if(setBean.login_coo_mail && !setBean.login_coo_phone){
                        user = countryAndCityEditText.getText().toString().trim();
                        loginNameEditText.getText().toString();
                        if (UssDataHelper.isValidEmail(user)) {
                            if (null == loginTask) {
                                loginTask = new PsLoginTask(this, null);
                                loginTask.execute();
                            }
                        } else {
                            // 邮箱错误提示
                            UssDataHelper.showEmailErrorToast(PsLoginActivity.this);
                            return;
                        }

                    }else{
                        // Phone login is not done here; after validation the number is handed to
                        // PsLoginCommonActivity, whose result returns with request code 9.
                        user = loginNameEditText.getText().toString().trim();
                        if (UssDataHelper.isValidUserId(user)) {
                            startCommonLogin("phone");
                        } else {
                            // 手机号错误提示
                            UssDataHelper.showPhoneErrorToast(PsLoginActivity.this);
                            return;
                        }
                    }
                }
            } else {
                showPopup(provicyLayout, UssDataHelper.getResourceId(this, "string", "toast_provicy"));
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id",
                "tv_login_register")) { // 跳转到注册页面
            // Mail-only configurations register by email and all others by phone; both return with
            // request code 7.
            if(!setBean.login_coo_phone && setBean.login_coo_mail){
                Intent registerIntent = new Intent(this, RegistByEmailActivity.class);
                registerIntent.putExtra("rid", rid);
                registerIntent.putExtra("appPackageName", appPackageName);
                startActivityForResult(registerIntent, 7);
            }else{
                Intent registerIntent = new Intent(this, RegistByPhoneActivity.class);
                registerIntent.putExtra("rid", rid);
                registerIntent.putExtra("appPackageName", appPackageName);
                startActivityForResult(registerIntent, 7);
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_ringt_arrow")) {
            // In the overseas style the arrow acts as the clear button for the email field; in the
            // domestic style a tap does nothing.
            if(isOverseaStyle(PsLoginActivity.this))
                countryAndCityEditText.setText("");
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_showPW")) {
            // Overseas style: toggles the password between masked and visible, swaps the icon and
            // keeps the typeface. Domestic style: the same button clears the phone field.
            if(isOverseaStyle(PsLoginActivity.this)){
                if (isShowPassword) {
                    loginNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    loginNameEditText.setTypeface(accountnameTextview.getTypeface());
                    showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
                    isShowPassword = false;
                } else {
                    loginNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    loginNameEditText.setTypeface(accountnameTextview.getTypeface());
                    showPasswordButton.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_invisible_icon_selector"));
                    isShowPassword = true;
                }
                // The cursor is moved back to the end after the input type change.
                loginNameEditText.setSelection(loginNameEditText.getText().length());
            }else{
                loginNameEditText.setText("");
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_login_email")) {
            // Both styles return through request code 9: the overseas style opens
            // IncludeAreaCodeActivity and the domestic style opens PsLoginCommonActivity with type
            // email.
            if(isOverseaStyle(PsLoginActivity.this)){
                Intent emailLoginIntent = new Intent(this, IncludeAreaCodeActivity.class);
                emailLoginIntent.putExtra("rid", rid);
                emailLoginIntent.putExtra("CallPackageName", callPackageName);
                emailLoginIntent.putExtra("appPackageName", appPackageName);
                emailLoginIntent.putExtra("appSign", appSign);
                startActivityForResult(emailLoginIntent, 9);
            }else{
                startCommonLogin("email");
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_login_wechat")) { // 三方微信

            if (!UssDataHelper.isNetworkAvailable(PsLoginActivity.this)) {

                UssDataHelper.showNetworkErrorToast(PsLoginActivity.this);
                return;

            }

            // Third-party sign-in is delegated to the thirdLoginListener from LoginCallbacks with
            // a platform name; onNewIntent reads the same credential extras that onCreate reads.
            // Without a listener, only a toast is shown.
            if (null != config.thirdLoginListener) {
                if (isProvicyChecked) {
                    config.thirdLoginListener.chooseThridPlatform("wechat");
                } else {
                    showPopup(provicyLayout, UssDataHelper.getResourceId(this, "string", "toast_provicy"));
                }
            } else {
                Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
            }

        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_login_qq")) { // 三方登陆QQ

            if (!UssDataHelper.isNetworkAvailable(PsLoginActivity.this)) {

                UssDataHelper.showNetworkErrorToast(PsLoginActivity.this);
                return;

            }
            if (null != config.thirdLoginListener) {
                if (isProvicyChecked) {
                    config.thirdLoginListener.chooseThridPlatform("qq");
                } else {
                    showPopup(provicyLayout, UssDataHelper.getResourceId(this, "string", "toast_provicy"));
                }
            } else {
                Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
            }

        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_login_sina")) { // 三方登陆微博

            if (!UssDataHelper.isNetworkAvailable(PsLoginActivity.this)) {

                UssDataHelper.showNetworkErrorToast(PsLoginActivity.this);
                return;

            }

            if (null != config.thirdLoginListener) {
                if (isProvicyChecked) {
                    config.thirdLoginListener.chooseThridPlatform("weibo");
                } else {
                    showPopup(provicyLayout, UssDataHelper.getResourceId(this, "string", "toast_provicy"));
                }
            } else {
                Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
            }

        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_login_google")) {

            if (!UssDataHelper.isNetworkAvailable(PsLoginActivity.this)) {

                UssDataHelper.showNetworkErrorToast(PsLoginActivity.this);
                return;

            }

            // Google and Facebook skip the privacy check; in the overseas style, the only one that
            // shows these buttons by default, onCreate already set isProvicyChecked to true.
            if (null != config.thirdLoginListener) {
                config.thirdLoginListener.chooseThridPlatform("google");
            } else {
                Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
            }

        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_login_facebook")) { // 三方登陆Facebook

            if (!UssDataHelper.isNetworkAvailable(PsLoginActivity.this)) {

                UssDataHelper.showNetworkErrorToast(PsLoginActivity.this);
                return;
            }
            if (null != config.thirdLoginListener) {
                config.thirdLoginListener.chooseThridPlatform("facebook");
            } else {
                Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
            }

        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "b_findPW")) { // 找回密码
            // The current email text is passed along as the account to recover; the result comes
            // back as request 11, with either RESULT_OK or the custom result code 8.
            Intent findPasswordIntent = new Intent(this, FindPasswordActivity.class);
            findPasswordIntent.putExtra("rid", rid);
            findPasswordIntent.putExtra("appPackageName", appPackageName);
            findPasswordIntent.putExtra("current_account", countryAndCityEditText.getText().toString().trim());
            startActivityForResult(findPasswordIntent, 11);
        }else  if (id == UssDataHelper.getResourceIdRaw(this, "id", "view_areacode")) {// 区号选择
            // Picking an area code returns as request 12 with the areacode and countryName extras.
            Intent switchAreaCodeIntent = new Intent(this, CountryCodeH5Activity.class);
            switchAreaCodeIntent.putExtra("rid", rid);
            switchAreaCodeIntent.putExtra("appPackageName", appPackageName);
            startActivityForResult(switchAreaCodeIntent, 12);
        }else  if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_account")) {// 区号选择
            Intent switchAreaCodeIntent = new Intent(this, CountryCodeH5Activity.class);
            switchAreaCodeIntent.putExtra("rid", rid);
            switchAreaCodeIntent.putExtra("appPackageName", appPackageName);
            startActivityForResult(switchAreaCodeIntent, 12);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.log("PsLoginActivity", "protected void onActivityResult()");

        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 7 registration, 8 account binding, 9 common or area-code login, 10 login
        // confirmation, 11 find password, 12 area code picker.
        if (Activity.RESULT_OK == resultCode) {
            if (8 == requestCode) {
                String st;
                st = data.getStringExtra("st");
                // This one st value is reported as a failure; any other st returned by binding
                // counts as success, together with the returned ttl.
                if ("USS-0195".equalsIgnoreCase(st)) {
                    finishWithInfo(false, UserAuthHelper2.buildStInfo(false,
                            st, null));
                } else {
                    finishWithInfo(true, UserAuthHelper2.buildStInfo(true,
                            st, data.getStringExtra("ttl")));
                }
            } else if (7 == requestCode) {
                // Registration reports success through the ret extra; a missing data intent is
                // turned into a failure with a fixed code.
                if (data != null) {
                    STInfo info = UserAuthHelper2.buildStInfo(data.getBooleanExtra("ret", false),
                            data.getStringExtra("st"), data.getStringExtra("ttl"));
                    finishWithInfo(data.getBooleanExtra("ret", false), info);
                } else {
                    finishWithInfo(false, UserAuthHelper2.buildStInfo(
                            false, "USS-C1000",
                            null));
                }
            } else if (9 == requestCode) {
                String st = data.getStringExtra("st");
                String ttl = data.getStringExtra("ttl");
                // The returned name replaces email when st starts with USS-0701 or no email is
                // known yet, so finishWithInfo looks up the right account.
                if ((st != null && st.startsWith("USS-0701")) || TextUtils.isEmpty(email)) {
                    email = data.getStringExtra("name");
                }
                STInfo info = UserAuthHelper2.buildStInfo(data.getBooleanExtra("ret", false),
                        st, ttl);
                finishWithInfo(data.getBooleanExtra("ret", false), info);
            } else if (10 == requestCode) {
                // The confirmation result carries its token as authtoken, which becomes the st of
                // the STInfo.
                finishWithInfo(true, UserAuthHelper2.buildStInfo(
                        true, data.getStringExtra("authtoken"),
                        data.getStringExtra("ttl")));
            } else if (11 == requestCode) {
                // A plain OK from find password closes the screen without notifying
                // stInfoListener.
                finish();
            }else if (12 == requestCode) {
                String areacode = data.getStringExtra("areacode");
                String countryName = data.getStringExtra("countryName");
                // The chosen code and name are stored globally in Utility as well as shown, so
                // later screens see the same selection.
                Utility.setCountryCode(areacode);
                Utility.setCountryName(countryName);
                countryAndCityEditText.setText(countryName);
                countryTextView.setText(areacode);
            }
        }else if(RESULT_CANCELED == resultCode){
            if (10 == requestCode) {
                // The default code is kept only when no data is returned; with data, the errorCode
                // extra is used as is, and getStringExtra gives null if it is missing.
                String resultCode2 = "USS-C1000";
                if (data != null) {
                    resultCode2 = data.getStringExtra("errorCode");
                }
                Logger.log("PsLoginActivity", "REQUEST_LOGINCONFIRM_CODE RESULT_CANCELED code = " + resultCode2);
                finishWithInfo(false, UserAuthHelper2.buildStInfo(
                        false, resultCode2, null));
            } else if (7 == requestCode) {
                // After a cancelled registration or common login, the domestic style re-reads the
                // country name and code from Utility, since the child may have changed them.
                if(!isOverseaStyle(PsLoginActivity.this)) {
                    String countryName = Utility.getCountryName();
                    String countryCode = Utility.getCountryCode();
                    countryAndCityEditText.setHint(countryName);
                    countryTextView.setText(countryCode);
                }
            }else if (9 == requestCode) {
                if(!isOverseaStyle(PsLoginActivity.this)) {
                    String countryName = Utility.getCountryName();
                    String countryCode = Utility.getCountryCode();
                    countryAndCityEditText.setHint(countryName);
                    countryTextView.setText(countryCode);
                }
            }
        }else if (resultCode == 8) {
            if (11 == requestCode) {
                finishWithInfo(true, UserAuthHelper2.buildStInfo(true, data.getStringExtra("st"), data.getStringExtra("ttl")));
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Unlike onCreate, there is no check for absent credentials, so every new intent runs the
        // decision below, and one without isbd always starts a third-party login.
        Logger.log("PsLoginActivity", "protected void onNewIntent()");

        super.onNewIntent(intent);
        appKey = intent.getStringExtra("appkey");
        accessToken = intent.getStringExtra("accesstoken");
        // The thirdname extra is preferred and name is the fallback, whatever the style.
        thirdName = intent.getStringExtra("thirdname");
        if(thirdName ==null){
            thirdName = intent.getStringExtra("name");
        }
        email = intent.getStringExtra("email");
        lpsuTgt = intent.getStringExtra("lpsutgt");
        ttl = intent.getStringExtra("ttl");
        intent.getBooleanExtra("sso", false);
        rid = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");
        isBd = intent.getStringExtra("isbd");
        loginName = intent.getStringExtra("un");
        userId = intent.getStringExtra("userid");
        if (null != isBd) {
            if (("0").equals(isBd)) {
                if (thirdName.equals("facebook")) {
                    Intent accountBindintent = new Intent(this, AccountBindingActivity.class);
                    accountBindintent.putExtra("appkey", appKey);
                    accountBindintent.putExtra("accesstoken", accessToken);
                    accountBindintent.putExtra("email", email);
                    accountBindintent.putExtra("name", thirdName);
                    accountBindintent.putExtra("rid", rid);
                    accountBindintent.putExtra("appPackageName", appPackageName);
                    accountBindintent.putExtra("appSign", appSign);
                    startActivityForResult(accountBindintent, 8);
                } else {
                    startThirdLogin(appKey, accessToken, thirdName);
                }
            } else {
                completeLogin();
            }
        } else {
            startThirdLogin(appKey, accessToken, thirdName);
        }
    }

    /**
     * The STInfo carries either a ticket or an error code, and st takes whichever applies. The
     * listener is called first. Then, inside the account app's own package, the authenticator
     * result is set. Finally the listener is cleared and the activity finishes.
     */
    public void finishWithInfo(boolean ret, STInfo info) {
        String st;
        if (info.isStinfo()) {
            st = info.getSt();
        } else {
            st = info.getErrorCode();
        }
        if (null != stInfoListener) {
            stInfoListener.onFinished(info);
        }
        Logger.log("PsLoginActivity", "show account info apk:  " + "com.lenovo.lsf.user".equals(getPackageName()));
        // The package-name check limits the authenticator result and the account-info jump to that
        // one package.
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            if (TextUtils.isEmpty(email)) {
                // With no email known, the cached user id from LoginFlow is used as the account
                // name.
                email = LoginFlow.getCachedUserId(PsLoginActivity.this);
            }
            Intent intent = new Intent();
            if (ret) {
                // The registered system account name is preferred; when none matches, the email
                // itself is used as authAccount.
                final Account acc = UserAuthHelper2.getAccountByName(this, email);
                intent.putExtra("authAccount", (acc != null) ? acc.name : email);
                intent.putExtra("accountType", Utility.getAccountType(this));
                intent.putExtra("authtoken", st);
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_OK, intent);
            } else {
                // On failure the intent has no extras, so getExtras() yields null for the
                // authenticator result.
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_CANCELED, intent);
            }
        }
        Logger.log("PsLoginActivity", "show account info callbackinfo == null :  " + (stInfoListener == null));
        Logger.log("PsLoginActivity", "show account info ret :  " + ret + "   rid: " + TextUtils.isEmpty(rid));
        // Account info opens only when nobody is listening, the login succeeded, the package
        // matches and no rid was given.
        if (stInfoListener == null && ret && "com.lenovo.lsf.user".equals(this.getPackageName()) && TextUtils.isEmpty(rid)) {
            startAccountInfo();
            Logger.log("PsLoginActivity", "start account info");
        }
        // Cleared so that a later finish or back press cannot report a second time.
        stInfoListener = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both listeners receive the same cancel code once and are then cleared, so a later
        // finishWithInfo will not report again.
        super.onBackPressed();
        if (null != authenListener) {
            authenListener.onFinished(false, "USS-C0001");
            authenListener = null;
        }
        if (stInfoListener != null) {
            stInfoListener.onFinished(UserAuthHelper2.buildStInfo(false, "USS-C0001", null));
            stInfoListener = null;
        }
        finish();
    }


    /**
     * Builds prefix + terms + joiner + privacy and makes the terms and privacy parts clickable
     * links. Example: with lengths 5, 4, 1 and 6, the terms span covers [5, 9) and the privacy
     * span covers [10, 16). An empty prefix simply starts the first span at 0.
     */
    private SpannableString buildProvicyText() {
        UserProtocolClickListener provicyClick = new UserProtocolClickListener(this);
        PrivacyClickListener2 privacyClick = new PrivacyClickListener2(this);
        String provicyPrefix = "";
        if(isOverseaStyle(PsLoginActivity.this)){
            provicyPrefix = getString(UssDataHelper.getResourceId(this, "string",
                    "string_login_provicy_tip"));
        }else{
            provicyPrefix = getString(UssDataHelper.getResourceId(this, "string",
                    "check_text_provicy"));
        }
        String provicy = getString(UssDataHelper.getResourceId(this, "string",
                "lenovouser_userinfo_registerlegalt"));
        String and = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_and"));
        String privacy = getString(UssDataHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
        SpannableString ss = new SpannableString(provicyPrefix + provicy + and
                + privacy);

        int provicyStart = provicyPrefix.length();
        int provicyEnd = (provicyPrefix + provicy).length();

        int privacyStart = (provicyPrefix + provicy + and).length();
        int privacyEnd = ss.length();


        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the links from growing when text is inserted at their
        // edges.
        ss.setSpan(new ClickableLinkSpan(provicyClick, "#2196F3"), provicyStart, provicyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableLinkSpan(privacyClick, "#2196F3"), privacyStart, privacyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Used for both phone and email login; the result always returns with request code 9, and only
     * the phone type passes the validated number as uName.
     */
    public void startCommonLogin(String type) {
        Intent emailLoginIntent = new Intent(this, PsLoginCommonActivity.class);
        emailLoginIntent.putExtra("type", type);
        emailLoginIntent.putExtra("rid", rid);
        emailLoginIntent.putExtra("CallPackageName", callPackageName);
        emailLoginIntent.putExtra("appPackageName", appPackageName);
        emailLoginIntent.putExtra("appSign", appSign);

        if(type.equals("phone")){
            emailLoginIntent.putExtra("uName", user);
        }
        startActivityForResult(emailLoginIntent, 9);
    }

    @Override
    public void onDestroy() {
        // Must mirror the single registration in onResume; unregistering a receiver that was never
        // registered would throw.
        if (closeSdkReceiver != null) {
            unregisterReceiver(closeSdkReceiver);
        }
        Logger.log("PsLoginActivity", "protected void onDestroy()");
        // Each running task is cancelled with interruption, its field is cleared and the loading
        // dialog is dismissed before the superclass tears down the activity.
        if (thirdLoginTask != null) {
            thirdLoginTask.cancel(true);
            thirdLoginTask = null;
            CryptoUtils.dismissLoading();
        }
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
            CryptoUtils.dismissLoading();
        }
        super.onDestroy();
    }
}
