/*
 * Runs a screen that links an account to a social login whose tokens and profile data arrive as
 * intent extras, through either a one-key phone flow or account and password entry. onCreate picks
 * a mode from the sso flag, SIM state, email and existed extras, and onResume lays out the views
 * for that mode. onClick validates input and starts background work. Login and one-key polling run
 * on threads held in loginThread and authThread. The static accessors let helper threads,
 * listeners and the SMS receiver reach private members, and onDestroy sets flags and interrupts
 * threads so late work stops.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

import java.net.URL;

/**
 * Many fields are package-private so the helper threads, tasks and listeners built with this
 * activity can read and write them directly.
 */
public class AccountBindingActivity extends Activity implements OnClickListener {

    /**
     * Filled in onCreate from intent extras; a missing extra leaves the field null.
     */
    String appKey;
    String accessToken;
    String refreshToken;
    String oauthVersion;
    private String screenName;
    String email;
    String name;
    String thirdDesc;
    private String existed;
    private String profileImageUrl;
    private String revealScreenName;
    String rid = null;
    String appPackageName;
    String appSign;

    /**
     * Set only in onDestroy; access$3600 checks it so a late one-key result does not start a login
     * on a finished activity.
     */
    volatile boolean destroyed = false;
    /**
     * Set by access$3500 and cleared by access$4100; volatile so a write on one thread is seen by
     * the others.
     */
    volatile boolean registerTimedOut = false;

    boolean ready = true;

    private boolean sso = false;
    private boolean passwordVisible = false;
    private LinearLayout bindingLayout;
    private LinearLayout inputLayout;
    private LinearLayout errorLayout;
    private LinearLayout bindingAnotherLayout;
    AutoCompleteTextView accountInput;
    EditText passwordInput;
    private Button showPasswordButton;
    Button clearAccountButton;
    private TextView welcomeText;
    private TextView accountNameText;
    private TextView descriptionText;
    private TextView inputDescriptionText;
    private TextView forgetPasswordText;
    private TextView bindingAnotherText;
    private TextView titleText;
    private ImageView titleBackButton;
    ImageView photo;

    BindingHandler helper;
    private boolean inBindingAnother = false;
    private ProgressDialog progressDialog = null;
    /**
     * Mode to return to when the user backs out of the binding-another form; -1 until that form is
     * first opened.
     */
    private int previousMode = -1;
    // 1: one-key phone binding, 2: existing account with password, 3: existing account confirm, 4: manual input
    int mode = -1;

    OneKeyInfo smsCallback;

    SmsReceiver smsReceiver;
    ArrayAdapter accountAdapter;

    String[] historyAccounts;
    boolean hasError;
    String password;
    RelativeLayout accountNameLayout;
    RelativeLayout passwordLayout;
    ImageView accountIcon;
    ImageView passwordIcon;

    /**
     * Raised before authThread is interrupted and by access$4500; onClick clears it again just
     * before a new auth thread starts.
     */
    volatile boolean cancelled = false;
    String[] emails;

    /**
     * Time of the last accepted click in milliseconds, used by the debounce in onClick; it starts
     * at zero so the first click passes.
     */
    private long lastClickTime;

    /**
     * Reads extras and chooses mode before any view lookup, because onResume builds the layout
     * from mode. For example, sso false with a usable SIM gives mode 1 whatever email holds; sso
     * true with email set and existed "0" gives mode 3; sso true with no email and no SIM gives
     * mode 4.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must come before setContentView, because the framework rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "layout","account_binding"));

        Intent it = getIntent();
        appKey = it.getStringExtra("appkey");
        accessToken = it.getStringExtra("accesstoken");
        refreshToken = it.getStringExtra("refreshtoken");
        oauthVersion = it.getStringExtra("oauthversion");
        screenName = it.getStringExtra("screenname");
        email = it.getStringExtra("email");
        name = it.getStringExtra("name");
        thirdDesc = it.getStringExtra("thirddesc");
        existed = it.getStringExtra("existed");
        profileImageUrl = it.getStringExtra("profileimageurl");
        revealScreenName = it.getStringExtra("reveal_ScreenName");
        sso = it.getBooleanExtra("sso", false);
        rid = it.getStringExtra("rid");

        appPackageName = it.getStringExtra("appPackageName");
        appSign = it.getStringExtra("appSign");

        this.helper = new BindingHandler(this);

        // With sso, the email extra decides first and the SIM only matters when email is null;
        // without sso, a valid SIM wins over any email.
        if (sso) {
            if (email == null) {
                if (TelephonyUtil.hasValidSim(this)) {
                    mode = 1;
                } else {
                    mode = 4;
                }
            } else {
                // Only the exact string "0" selects mode 3; null or any other value selects mode
                // 2.
                if (existed != null && existed.equals("0")) {
                    mode = 3;
                } else {
                    mode = 2;
                }
            }
        } else {
            if (TelephonyUtil.hasValidSim(this)) {
                mode = 1;
            } else if (email == null) {
                mode = 4;
            } else {
                if(existed != null && existed.equals("0")) {
                    mode = 3;
                } else {
                    mode = 2;
                }
            }
        }
        emails = getResources().getStringArray(ResourceUtil.getResourceIdRaw(this, "array","emails"));
    }

    /**
     * Looks up every view and rebinds listeners on each resume, then lays out the current mode.
     * Because binding_another can switch mode to 4, returning from another activity redraws
     * whatever mode is current at that point.
     */
    protected void onResume() {
        super.onResume();

        titleText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id","accountbinding_title_text"));
        titleBackButton = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id","accountbinding_title_back"));
        titleText.setOnClickListener(this);
        titleBackButton.setOnClickListener(this);

        bindingLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id","account_binding_layout"));
        inputLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id","account_binging_input_layout"));

        bindingAnotherLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id","binding_another_layout"));
        bindingAnotherLayout.setOnClickListener(this);

        welcomeText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id","binding_welcome"));
        accountNameText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id","binging_account_name"));
        descriptionText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id","account_binding_description"));
        inputDescriptionText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id","account_binding_input_textview"));

        bindingAnotherText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id","binding_another"));
        bindingAnotherText.setOnClickListener(this);
        forgetPasswordText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id","binding_text_forgetpwd"));
        forgetPasswordText.setOnClickListener(this);

        accountInput = (AutoCompleteTextView) findViewById(ResourceUtil.getResourceId(this, "id","account_binging_edit_account"));
        passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id","account_binging_edit_password"));
        passwordInput.setTypeface(Typeface.SANS_SERIF);

        // revealScreenName takes precedence; screenName is shown only when it is null.
        welcomeText.setText(revealScreenName == null ? screenName : revealScreenName);
        welcomeText.requestFocus();

        photo = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id","photo"));

        showPasswordButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id","b_account_bindingshowPW"));
        showPasswordButton.setOnClickListener(this);

        clearAccountButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id","b_account_bindingclearAccountName"));
        clearAccountButton.setOnClickListener(this);

        accountNameLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "re_binding_accountname"));
        passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "re_binding_password"));
        accountIcon = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "account_binging_account"));
        passwordIcon = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "account_binging_password"));

        // Mode 1 shows the summary card with the phone-number label and hides the input form;
        // forget-password is INVISIBLE rather than GONE, so it still takes up space.
        if (mode == 1) {
            bindingAnotherLayout.setVisibility(View.VISIBLE);
            bindingLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);

            forgetPasswordText.setVisibility(View.INVISIBLE);
            accountNameText.setText(ResourceUtil.getResourceId(this, "string","binding_account_phone_num"));
            String thirdInfo;
            // The "qqsns" value picks the qq text and photo; any other name, null included, picks
            // the sina pair.
            if (name != null && name.equals("qqsns")) {
                thirdInfo = getString(ResourceUtil.getResourceId(this, "string","binding_account_name_qq"));
                photo.setImageResource(ResourceUtil.getResourceId(this, "drawable","photo_qq"));
            } else {
                thirdInfo = getString(ResourceUtil.getResourceId(this, "string","binding_account_name_sina"));
                photo.setImageResource(ResourceUtil.getResourceId(this, "drawable","photo_sina"));
            }
            // The chosen service text fills the placeholder of account_binding_description.
            descriptionText.setText(getResources().getString(ResourceUtil.getResourceId(this, "string","account_binding_description"), thirdInfo));
        } else {
            forgetPasswordText.setVisibility(View.VISIBLE);
            String thirdInfo;
            if (name != null && name.equals("qqsns")) {
                thirdInfo = getString(ResourceUtil.getResourceId(this, "string","binding_account_name_qq"));
            } else {
                thirdInfo = getString(ResourceUtil.getResourceId(this, "string","binding_account_name_sina"));
            }
            descriptionText.setText(getResources().getString(ResourceUtil.getResourceId(this, "string","account_binding_description"), thirdInfo));
            // Mode 3 shows email in the summary card. Mode 2 hides the card and prefills the
            // account field with email for password entry. Mode 4 shows the empty input form. Mode
            // 2 does not set inputLayout's visibility, so it stays as it already is.
            if (mode == 3) {
                bindingLayout.setVisibility(View.VISIBLE);
                bindingAnotherLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                accountNameText.setText(email);
            } else if (mode == 2) {
                bindingLayout.setVisibility(View.GONE);
                bindingAnotherLayout.setVisibility(View.GONE);
                accountInput.setText(email);
                inputDescriptionText.setText(getResources().getString(ResourceUtil.getResourceId(this, "string","account_binding_exists_account_description"), thirdInfo));
            } else if (mode == 4) {
                inputLayout.setVisibility(View.VISIBLE);
                bindingLayout.setVisibility(View.GONE);
                bindingAnotherLayout.setVisibility(View.GONE);
            }
        }
        errorLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id","layout_error"));
        errorLayout.setVisibility(View.INVISIBLE);
        ((Button) findViewById(ResourceUtil.getResourceId(this, "id","account_binding_ok"))).setOnClickListener(this);

        AccountStore.getInstance();
        // Saved account names become the drop-down suggestions of the account field; a new adapter
        // is built on every resume.
        historyAccounts = AccountStore.getLocalAccountNames(this);
        accountAdapter = new ArrayAdapter(this, ResourceUtil.getResourceId(this, "layout","autocomplete_item"), historyAccounts);
        accountInput.setAdapter(accountAdapter);
        accountInput.setOnClickListener(new AccountBindingDropDownListener(this));
        accountInput.setOnFocusChangeListener(new AccountBindingFocusListener(this));
        accountInput.addTextChangedListener(new AccountNameWatcher(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

        // The profile picture is loaded in the background only when a URL was passed; otherwise
        // photo keeps its layout image or the mode-1 image.
        if (profileImageUrl != null) {
            new BitmapLoadTask(this, (byte) 0).execute(new String[]{profileImageUrl});
        }

        hideError();
    }

    /**
     * Opens the URL and decodes the stream. Any exception, such as a malformed URL or a network
     * error, gives null, and decodeStream itself returns null for data it cannot decode.
     */
    private static Bitmap loadBitmap(String url) {
        try {
            return BitmapFactory.decodeStream(new URL(url).openStream());
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Clears hasError, but leaves alone the field backgrounds and icons that showInputError
     * changed.
     */
    final void hideError() {
        errorLayout.setVisibility(View.INVISIBLE);
        hasError = false;
    }

    public void onClick(View v) {

        // Example: if a click is accepted at 5000 ms, one at 5600 ms is dropped without updating
        // lastClickTime, so one at 6100 ms is accepted. Math.abs also drops clicks when the clock
        // has moved back by less than a second.
        long currentClickTime = System.currentTimeMillis();
        // Ignore clicks that follow the last accepted one within a second
        if (Math.abs(currentClickTime - lastClickTime) < 1000L) {
            return;
        }
        lastClickTime = currentClickTime;

        int id = v.getId();
        if (id == ResourceUtil.getResourceId(this, "id","account_binding_ok")) {
            // In mode 1, OK restarts one-key authentication. Any running authThread is flagged and
            // interrupted first, then cancelled is cleared so the new thread starts uncancelled.
            if (mode == 1) {
                if (TelephonyUtil.isAirplaneModeOn(this)) {
                    Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
                    return;
                }
                if (authThread != null) {
                    cancelled = true;
                    try {
                        authThread.interrupt();
                    } catch (Exception e) {
                    }
                    authThread = null;
                }
                cancelled = false;
                startOneKeyAuth();
            } else {
                // Mode 3 reads the account from the summary card, not from the input field; the
                // other modes read both input fields.
                if (mode == 3) {
                    email = accountNameText.getText().toString();
                    password = "111111";
                } else {
                    email = accountInput.getText().toString();
                    password = passwordInput.getText().toString();
                }

                // Checks run in order: empty account, empty password, account format, then
                // password length. The first failure shows a toast, focuses the field, marks it
                // red and returns without logging in.
                if (email.length() == 0) {
                    MessageUtil.showToastResId(this, ResourceUtil.getResourceId(this, "string","lenovouser_login_error5"));
                    accountInput.requestFocus();
                    showInputError(true);
                    return;
                }
                else if(password.length() == 0)
                {
                    com.lenovo.lsf.lenovoid.util.MessageUtil.showToastResId(this, com.lenovo.lsf.lenovoid.util.ResourceUtil.getResourceId(this, "string","lenovouser_login_error4"));
                    passwordInput.requestFocus();
                    showInputError(false);
                    return;
                }
                // An account passes if it contains "@" or is exactly 11 characters long;
                // "12345678901" passes and "1234567890" fails. The password must then be 4 to 20
                // characters, inclusive.
                if (!email.contains("@") && email.length() != 11)
                {
                    MessageUtil.showToastResId(this, ResourceUtil.getResourceId(this, "string","lenovouser_login_error7"));
                    accountInput.requestFocus();
                    showInputError(true);
                    return;
                }
                else if (password.length() < 4 || password.length() > 20)
                {
                    com.lenovo.lsf.lenovoid.util.MessageUtil.showToastResId(this, com.lenovo.lsf.lenovoid.util.ResourceUtil.getResourceId(this, "string","lenovouser_register_error3"));
                    this.passwordInput.requestFocus();
                    showInputError(false);
                    return;
                }
                login(false);
            }

        } else if (id == ResourceUtil.getResourceId(this, "id","binding_text_forgetpwd")) {
            // Request code 7 ties the reply to onActivityResult, where result code 8 logs in at
            // once with the returned credentials.
            Intent i = new Intent(this, FindPasswordActivity.class);
            i.putExtra("current_account", accountInput.getText().toString());
            i.putExtra("isBinding", true);
            startActivityForResult(i, 7);
        } else if (id == ResourceUtil.getResourceId(this, "id","accountbinding_title_text") || id == ResourceUtil.getResourceId(this, "id","accountbinding_title_back")) {
            // Hides the soft keyboard before going back; any failure here is ignored, so
            // onBackPressed still runs.
            try {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                                                               InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
            onBackPressed();
        } else if (id == ResourceUtil.getResourceId(this, "id","b_account_bindingshowPW")) {
            // Swaps between masked and visible input types and their icons, then puts the cursor
            // back at the end of the text.
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable","password_visible_icon"));
                passwordVisible = false;
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable","password_invisible_icon"));
                passwordVisible = true;
            }
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (id == ResourceUtil.getResourceId(this, "id","b_account_bindingclearAccountName")) {
            accountInput.setText("");
        } else if (id == ResourceUtil.getResourceId(this, "id","binding_another")) {
            // Turns the screen into an empty input form and saves the current mode, so
            // onBackPressed can return to it.
            hideError();
            inputLayout.setVisibility(View.VISIBLE);
            bindingLayout.setVisibility(View.GONE);
            bindingAnotherLayout.setVisibility(View.GONE);
            forgetPasswordText.setVisibility(View.VISIBLE);
            accountInput.setText("");
            passwordInput.setText("");
            previousMode = mode;
            mode = 4;
            inBindingAnother = true;
        }
    }

    /**
     * smsReceiver is kept after unregistering; any exception from unregisterReceiver, for example
     * for a receiver that is no longer registered, is printed and swallowed.
     */
    final void unregisterSmsReceiver() {
        if (this.smsReceiver != null) {
            try {
                unregisterReceiver(this.smsReceiver);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 8 on request 7 logs in right away with UserName and Password from the reply.
        // Otherwise, any RESULT_OK reply carrying username refills the account field, clears the
        // password and puts the cursor at the end.
        if (requestCode == 7 && resultCode == 8) {
            email = data.getStringExtra("UserName");
            password = data.getStringExtra("Password");
            login(false);
        } else if (resultCode == Activity.RESULT_OK) {
            String account = data.getStringExtra("username");
            if (account != null) {
                passwordInput.setText("");
                accountInput.setText(account);
                accountInput.setSelection(account.length());
                hideError();
            }
        }
    }

    public void onBackPressed() {
        // While the binding-another form is open, back restores the summary layout and the saved
        // mode instead of leaving; only the next back goes through the default handling.
        if (inBindingAnother) {
            hideError();
            forgetPasswordText.setVisibility(View.INVISIBLE);
            inputLayout.setVisibility(View.GONE);
            bindingLayout.setVisibility(View.VISIBLE);
            bindingAnotherLayout.setVisibility(View.VISIBLE);
            mode = previousMode;
            inBindingAnother = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only one login thread is kept; login interrupts the previous one before replacing it.
     */
    private Thread loginThread = null;

    /**
     * Replaces any showing progress dialog with one whose cancel button does not respond,
     * interrupts the previous login thread, and starts a LoginThread2 with the flag and an empty
     * long toast built here. The flag is true only from access$3600, after one-key authentication.
     */
    final void login(boolean onekeyLogin) {
        String message = getResources().getString(ResourceUtil.getResourceId(this, "string","account_binding_progress_description"));
        dismissProgress();
        showProgress(getString(ResourceUtil.getResourceId(this, "string","login_entrance_onekey_logining_title")), message, false);

        Toast login_error = Toast.makeText(this, "", Toast.LENGTH_LONG);
        if (loginThread != null) {
            try {
                loginThread.interrupt();
            } catch (Exception e) {
            }
            loginThread = null;
        }
        loginThread = new LoginThread2(this, onekeyLogin, login_error);
        loginThread.start();
    }

    @Override
    protected void onDestroy() {
        // Set first, so that access$3600 ignores results that arrive during teardown; then the
        // dialog, SMS receiver and both worker threads are shut down before the framework
        // teardown.
        destroyed = true;
        if (historyAccounts != null) {
            // Drops the saved account names by swapping in an empty array.
            historyAccounts = new String[0];
        }
        dismissProgress();
        unregisterSmsReceiver();
        if (authThread != null) {
            cancelled = true;
            try {
                authThread.interrupt();
            } catch (Exception e) {
            }
            authThread = null;
        }
        if (loginThread != null) {
            try {
                loginThread.interrupt();
            } catch (Exception e) {
            }
            loginThread = null;
        }
        super.onDestroy();
    }

    /**
     * Current one-key polling thread; null when none has started or after it was cancelled.
     */
    private Thread authThread = null;

    final void startOneKeyAuth() {
        // Repeats the airplane-mode check so callers other than onClick get it too.
        if (TelephonyUtil.isAirplaneModeOn(this)) {
            Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
            return;
        }
        // This dialog's cancel button responds, unlike the one shown during login.
        showProgress(getString(ResourceUtil.getResourceId(this, "string","login_entrance_onekey_authentication_title")),
                     getString(ResourceUtil.getResourceId(this, "string","login_entrance_onekey_authentication_tips")), true);
        authThread = new LoginPollThread(this);

        authThread.start();
    }

    /**
     * Marks only one field per call; the other field keeps its current look.
     */
    private void showInputError(boolean isAccountError) {
        hasError = true;
        if (isAccountError) {
            accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
            accountIcon.setImageResource(ResourceUtil.getResourceId(this, "drawable", "text_field_icon_accountname_error"));
        } else {
            passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
            passwordIcon.setImageResource(ResourceUtil.getResourceId(this, "drawable", "text_field_icon_password_error"));
        }
    }

    /**
     * Stores a new dialog in progressDialog. Back never closes it; cancelable only decides whether
     * the custom cancel button responds, and the button text is greyed when it does not.
     */
    private void showProgress(String title, String tips, boolean cancelable) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(ResourceUtil.getResourceId(this, "layout", "alert_dialog_onekey_doing"), null);
        TextView titleTextView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(this, "id", "alert_progress_dialog_title"));
        titleTextView.setText(title);
        TextView tipsTextView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(this, "id", "iv_progress_dialog_tips"));
        tipsTextView.setText(tips);
        Button cancel = (Button) convertView.findViewById(ResourceUtil.getResourceId(this, "id", "alert_progress_dialog_cancle"));
        cancel.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"));
        if (!cancelable) {
            cancel.setTextColor(Color.parseColor("#d1d1d1"));
        }
        cancel.setOnClickListener(new BindButtonClickListener(this));
        cancel.setClickable(cancelable);
        if (progressDialog != null) {
            this.progressDialog.setContentView(convertView);
        }
    }

    /**
     * Synchronized on the activity; the reference is cleared only when the dialog was showing, so
     * a dialog that exists but is hidden stays in the field.
     */
    final synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Accessors used by the helper threads, tasks and listeners
    static Bitmap access$000(String url) {
        // Exposes loadBitmap to other classes; it does network I/O, which Android does not allow
        // on the main thread.
        return loadBitmap(url);
    }

    static void access$2600(AccountBindingActivity activity, int resId) {
        MessageUtil.showToastResId(activity, resId);
    }

    static void access$2700(AccountBindingActivity activity, boolean isAccountError) {
        activity.showInputError(isAccountError);
    }

    static void access$3500(AccountBindingActivity activity) {
        // Flags the registration as timed out and tells the user; access$4100 clears the flag.
        activity.registerTimedOut = true;
        MessageUtil.showToastResId(activity, ResourceUtil.getResourceId(activity, "string", "register_time_out"));
    }

    static void access$3600(AccountBindingActivity activity, Message message) {
        // Takes the one-key credentials from the message bundle, stores the username in a system
        // setting, then logs in with the one-key flag; nothing happens once the activity is
        // destroyed.
        if (!activity.destroyed) {
            Bundle data = message.getData();
            activity.email = data.getString("username");
            activity.password = data.getString("password");
            Settings.System.putString(activity.getContentResolver(), "lenovo_phone_number_tag", activity.email);
            activity.login(true);
        }
    }

    static void access$3800(AccountBindingActivity activity) {
        // Registers the receiver for "SMS_SEND_ACTION". On Tiramisu and later it is registered as
        // not exported, so only broadcasts from this app reach it.
        activity.smsReceiver = new SmsReceiver(activity);
        IntentFilter filter = new IntentFilter("SMS_SEND_ACTION");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(activity.smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(activity.smsReceiver, filter);
        }
    }

    static void access$3900(AccountBindingActivity activity) {
        // Offers retry and cancel after a failed SMS send; the title is passed as a resource name
        // string, while the other texts are passed as ids.
        DialogUtil.showAlertDialog(activity, "lenovouser_onekey_error_titlt",
                ResourceUtil.getResourceId(activity, "string", "lenovouser_register_sendfailure"), null,
                ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_retry"),
                ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_cancel"), true,
                new SmsRetryListener(activity));
    }

    static boolean access$4100(AccountBindingActivity activity) {
        // Clears the timeout flag and always returns false.
        activity.registerTimedOut = false;
        return false;
    }

    static boolean access$4500(AccountBindingActivity activity) {
        // Marks the one-key flow as cancelled and always returns true.
        activity.cancelled = true;
        return true;
    }

    /**
     * Keeps a strong reference to the activity so that it can resend the SMS and unregister
     * itself.
     */
    public static class SmsReceiver extends BroadcastReceiver {

        final AccountBindingActivity activity;

        public SmsReceiver(AccountBindingActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            if ((context == null) || (intent == null))
                return;
            // Any result other than -1 (Activity.RESULT_OK) resends through TelephonyUtil with
            // smsCallback; either way, the receiver unregisters after the first matching
            // broadcast.
            int resultCode = getResultCode();
            Logger.log("AccountBindingActivity", "send sms message returned = " + resultCode);
            String action = intent.getAction();
            if ("SMS_SEND_ACTION".equals(action)) {
                if (resultCode != -1)
                    TelephonyUtil.sendMultiSimSms(this.activity, this.activity.smsCallback);
                this.activity.unregisterSmsReceiver();
            }
        }
    }
}
