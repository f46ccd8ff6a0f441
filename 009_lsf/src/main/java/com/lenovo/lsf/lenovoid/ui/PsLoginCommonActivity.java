/*
 * Drives a login form that takes an account name and a password, in phone mode when the "type"
 * extra equals "phone" (ignoring case) and in email mode otherwise. onCreate reads the intent
 * extras and binds the views. It keeps only the stored local account names that suit the mode,
 * feeds them to the autocomplete adapter, and attaches the watcher and listener classes, each
 * built with this activity. onClick routes taps by comparing view ids. The login branch checks the
 * inputs in a fixed order, and the first failure shows a message and marks a field; otherwise it
 * checks the network, records an analytics event, starts LoginThread and shows the progress
 * dialog. Results go back to the caller through finishWithResult, and a close receiver registered
 * in onResume is released in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.ArrayList;

/**
 * Most fields are package-private, so other classes in this package can reach them, such as the
 * helper classes this activity constructs with itself.
 */
public class PsLoginCommonActivity extends Activity implements View.OnClickListener {
    String loginType;
    AutoCompleteTextView accountInput;
    ArrayAdapter accountAdapter;
    /**
     * Collects the stored account names that match the current mode; onCreate fills it once and
     * then copies it into emails.
     */
    private ArrayList accountList;
    RelativeLayout accountLayout;
    String accountName;
    protected boolean autoLoginEnabled;
    private Button showPasswordButton;
    Button clearAccountButton;
    private TextView findPasswordText;
    private boolean passwordVisible;
    private CloseSdkReceiver closeReceiver;
    /**
     * Loaded from the "emails" array resource in onCreate.
     */
    String[] emailSuffixes;
    /**
     * Holds every stored local account name at first, then is replaced by the filtered array that
     * backs the autocomplete adapter.
     */
    String[] emails;
    private TextView errorText;
    Dialog progressDialog;
    EditText passwordInput;
    RelativeLayout passwordLayout;
    String password;
    /**
     * Starts at 0, so the first guarded tap is always far enough from it to be accepted.
     */
    private long lastClickTime;
    String rid;
    private ImageView titleBackButton;
    private TextView titleText;
    /**
     * Set by markFieldError and cleared by hideError.
     */
    boolean hasError;
    String appPackageName;
    String callPackageName;
    String appSign;
    Button loginButton;

    /**
     * accountList is created here, before onCreate appends to it; automatic login starts enabled.
     */
    public PsLoginCommonActivity() {
        this.accountList = new ArrayList();
        this.callPackageName = null;
        this.autoLoginEnabled = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Translucent status and navigation bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(67108864, 67108864);
            window.setFlags(134217728, 134217728);
        }

        AnalyticsHelper.initTracker(this);

        // requestWindowFeature must come before setContentView, or the platform throws. The
        // window has no title, because the layout draws its own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ps_login_common"));

        Intent intent = getIntent();
        // Each extra is null when the starting intent lacks it; rid and appPackageName are passed
        // on to FindPasswordActivity.
        this.rid = intent.getStringExtra("rid");
        this.loginType = intent.getStringExtra("type");
        this.callPackageName = intent.getStringExtra("CallPackageName");

        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.emailSuffixes = getResources().getStringArray(ResourceUtil.getResourceIdRaw(this, "array", "emails"));
        PsLoginCommonActivity psLoginCommonActivity = this;

        psLoginCommonActivity.titleText = (TextView) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "common_title_text"));
        psLoginCommonActivity.titleBackButton = (ImageView) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "common_title_back"));
        psLoginCommonActivity.titleText.setOnClickListener(psLoginCommonActivity);
        psLoginCommonActivity.titleBackButton.setOnClickListener(psLoginCommonActivity);
        // The returned instance is not kept; the names come from the static call on the next line.
        AccountStore.getInstance();
        psLoginCommonActivity.emails = AccountStore.getLocalAccountNames(psLoginCommonActivity);
        // Created here, so showError and the static helpers can dismiss it once onCreate has run.
        psLoginCommonActivity.progressDialog = new ProgressDialog(psLoginCommonActivity);
        psLoginCommonActivity.showPasswordButton = (Button) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "b_showPW"));
        psLoginCommonActivity.showPasswordButton.setOnClickListener(psLoginCommonActivity);
        psLoginCommonActivity.passwordInput = (EditText) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "et_password"));
        psLoginCommonActivity.passwordInput.setTypeface(Typeface.SANS_SERIF);
        psLoginCommonActivity.errorText = (TextView) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "tv_commonError"));
        psLoginCommonActivity.accountLayout = (RelativeLayout) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "re_accountname"));
        psLoginCommonActivity.passwordLayout = (RelativeLayout) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "re_password"));
        psLoginCommonActivity.accountInput = (AutoCompleteTextView) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "at_account"));

        psLoginCommonActivity.findPasswordText = (TextView) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "b_findPW"));
        psLoginCommonActivity.findPasswordText.setOnClickListener(psLoginCommonActivity);
        psLoginCommonActivity.clearAccountButton = (Button) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "b_clearAccountName"));
        psLoginCommonActivity.clearAccountButton.setOnClickListener(psLoginCommonActivity);
        psLoginCommonActivity.loginButton = (Button) psLoginCommonActivity.findViewById(ResourceUtil.getResourceId(psLoginCommonActivity, "id", "b_login"));
        psLoginCommonActivity.loginButton.setOnClickListener(psLoginCommonActivity);
        String[] accountKindAndText;
        int length;
        String s;
        // equalsIgnoreCase returns false for a null argument, so a missing "type" extra selects
        // email mode.
        if ("phone".equalsIgnoreCase(psLoginCommonActivity.loginType)) {
            psLoginCommonActivity.titleText.setText(ResourceUtil.getResourceId(psLoginCommonActivity, "string", "login_common_phonelogin"));
            psLoginCommonActivity.accountInput.setHint(ResourceUtil.getResourceId(psLoginCommonActivity, "string", "login_common_et_hint_phone"));
            psLoginCommonActivity.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            length = (accountKindAndText = psLoginCommonActivity.emails).length;
            for (int i = 0; i < length; ++i) {
                s = accountKindAndText[i];
                if (!s.contains("@")) {
                    psLoginCommonActivity.accountList.add(s);
                }
            }
            // The ArrayList is copied into a String array because the adapter below is built from
            // the emails array.
            Object[] array = psLoginCommonActivity.accountList.toArray();
            psLoginCommonActivity.emails = new String[array.length];
            for (int i = 0; i < array.length; ++i) {
                psLoginCommonActivity.emails[i] = (String) array[i];
            }
            psLoginCommonActivity.accountInput.addTextChangedListener(new LoginButtonWatcher(psLoginCommonActivity));
            // Restricts typing to digits and a decimal point, with no sign.
            psLoginCommonActivity.accountInput.setKeyListener(new DigitsKeyListener(false, true));
        } else {
            psLoginCommonActivity.titleText.setText(ResourceUtil.getResourceId(psLoginCommonActivity, "string", "login_common_emaillogin"));
            psLoginCommonActivity.accountInput.setHint(ResourceUtil.getResourceId(psLoginCommonActivity, "string", "login_common_et_hint_email"));
            length = (accountKindAndText = psLoginCommonActivity.emails).length;
            for (int i = 0; i < length; ++i) {
                s = accountKindAndText[i];
                if (s.contains("@")) {
                    psLoginCommonActivity.accountList.add(s);
                }
            }
            Object[] array = psLoginCommonActivity.accountList.toArray();
            psLoginCommonActivity.emails = new String[array.length];
            for (int i = 0; i < array.length; ++i) {
                psLoginCommonActivity.emails[i] = (String) array[i];
            }
            // Email mode attaches AccountSuggestWatcher, whereas phone mode attaches
            // LoginButtonWatcher and a digits-only key listener.
            psLoginCommonActivity.accountInput.addTextChangedListener(new AccountSuggestWatcher(psLoginCommonActivity));
        }
        psLoginCommonActivity.passwordInput.addTextChangedListener(new PasswordWatcher(psLoginCommonActivity));
        // Runs after the mode branch, so in the oversea case it overrides the mode-specific title
        // set above.
        if (AppConfig.isOversea(psLoginCommonActivity)) {
            psLoginCommonActivity.titleText.setText(ResourceUtil.getResourceId(psLoginCommonActivity, "string", "login"));
        }
        // Built only after the filtering, so the dropdown offers only names of the active mode.
        psLoginCommonActivity.accountAdapter = new ArrayAdapter(psLoginCommonActivity, ResourceUtil.getResourceId(psLoginCommonActivity, "layout", "autocomplete_item"), psLoginCommonActivity.emails);
        psLoginCommonActivity.accountInput.setAdapter(psLoginCommonActivity.accountAdapter);
        psLoginCommonActivity.accountInput.setOnClickListener(new DropdownClickListener(psLoginCommonActivity));
        psLoginCommonActivity.accountInput.setOnFocusChangeListener(new EditFocusChangeListener(psLoginCommonActivity));
        psLoginCommonActivity.passwordInput.setOnFocusChangeListener(new BackgroundFocusListener(psLoginCommonActivity));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any error left from before the activity was paused.
        hideError();
        // The field is never reset to null, so the receiver is registered only once per instance
        // even though onResume runs many times; onDestroy unregisters it.
        if (this.closeReceiver == null) {
            this.closeReceiver = new CloseSdkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(this.closeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
        }
        if (this.closeReceiver != null) {
            unregisterReceiver(this.closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name through ResourceUtil on each tap, so an if-else chain is used
        // instead of a switch on constants.
        final int vId = v.getId();
        if (vId == ResourceUtil.getResourceId(this, "id", "common_title_text") || vId == ResourceUtil.getResourceId(this, "id", "common_title_back")) {
            onBackPressed();
        } else if (vId == ResourceUtil.getResourceId(this, "id", "b_showPW")) {
            // The password variation masks the input; the visible-password variation shows it. The
            // icon shows the action the next tap will take.
            if (this.passwordVisible) {
                this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_visible_icon"));
                this.passwordVisible = false;
            } else {
                this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_invisible_icon"));
                this.passwordVisible = true;
            }
            // Puts the cursor back at the end of the text after the input type changes.
            this.passwordInput.setSelection(this.passwordInput.getText().length());
        } else if (vId == ResourceUtil.getResourceId(this, "id", "b_clearAccountName")) {
            this.accountInput.setText("");
        } else if (vId == ResourceUtil.getResourceId(this, "id", "b_findPW")) {
            // Both the find-password and login branches share one timestamp, so a tap on one
            // within a second of the other is ignored.
            if (isClickTooFrequent()) {
                return;
            }
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("current_account", this.accountInput.getText().toString());
            intent.putExtra("rid", this.rid);
            intent.putExtra("appPackageName", this.appPackageName);
            // Request code 6 is the value that onActivityResult matches for this screen's result.
            startActivityForResult(intent, 6);
        } else if (vId == ResourceUtil.getResourceId(this, "id", "b_login")) {
            if (isClickTooFrequent()) {
                return;
            }
            hideError();
            // Only the account name is trimmed; spaces in the password count toward its length.
            this.accountName = this.accountInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString();

            // The checks run in this order, and only the first failure is reported: empty account,
            // invalid account, empty password, password length, then account length.
            if (this.accountName.length() == 0) {
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error5"));
                this.accountInput.requestFocus();
                markFieldError(true);
                return;
            }
            if (!LenovoIdUtils.isValidUserName(this.accountName)) {
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_register_error1"));
                this.accountInput.requestFocus();
                markFieldError(true);
                return;
            }
            if (this.password.length() == 0) {
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error4"));
                this.passwordInput.requestFocus();
                markFieldError(false);
                return;
            }
            // The accepted password length is 4 to 20 inclusive, so 3 characters fail and 20 pass.
            if (this.password.length() < 4 || this.password.length() > 20) {
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_register_error3"));
                this.passwordInput.requestFocus();
                markFieldError(false);
                return;
            }
            // This check applies in both modes: a name without "@" must be exactly 11 characters,
            // so "1234567890" (10 characters) is rejected here.
            if (!this.accountName.contains("@")) {
                if (this.accountName.length() != 11) {
                    showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error7"));
                    this.accountInput.requestFocus();
                    markFieldError(true);
                    return;
                }
            }

            // In email mode a name without "@" fails even at 11 characters; "12345678901" passes
            // the check above but is rejected here. Phone mode does not test for "@" at this
            // point.
            if (!"phone".equalsIgnoreCase(this.loginType)) {
                if (this.accountName.contains("@")) {
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_n_email_no_net", null, 0);
                        // With no network the login is abandoned
                        // without marking any field.
                        Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_n_email", null, 0);
                } else {
                    showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error7"));
                    this.accountInput.requestFocus();
                    markFieldError(true);
                    return;
                }
            } else {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_n_phone_no_net", null, 0);
                    Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
                    return;
                }
                AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_n_phone", null, 0);
            }
            // Both the network check and the analytics event come before this; the progress dialog
            // is shown right after the thread starts.
            new LoginThread(this).start();
            updateDialogState(5);
        }
    }

    /**
     * Shows the message through MessageUtil and dismisses any progress dialog, so a failed check
     * never leaves the spinner showing.
     */
    private void showError(int error) {
        MessageUtil.showDialogResId(this, error);
        this.progressDialog.dismiss();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the layout keeps its space. It is called on every
     * resume and before each login attempt.
     */
    final void hideError() {
        this.errorText.setVisibility(View.INVISIBLE);
        this.hasError = false;
    }

    /**
     * State 1 dismisses the progress dialog and shows a network-failure dialog with an OK button;
     * state 5 shows the progress dialog with the logging-in text. Any other value does nothing.
     */
    public final void updateDialogState(int dialogState) {
        switch (dialogState) {
            case 1:
                this.progressDialog.dismiss();
                DialogUtil.showCustomDialog(this, null, ResourceUtil.getResourceId(
                        this,
                        "string",
                        "lenovouser_login_networkfailure"), null, -1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"),
                        true, null);
                break;
            case 5:
                DialogUtil.showProgressDialog(this, progressDialog, getString(
                        ResourceUtil.getResourceId(this, "string", "login_common_logining")));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("lenovoID_login", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);

        // A RESULT_OK from the find-password request copies the returned "username" into the
        // account field, and the user stays on this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (6 == requestCode) {
                String username = data.getStringExtra("username");
                accountInput.setText(username);
            }
        } else if (6 == requestCode && resultCode == 8) {
            String str = data.getStringExtra("st");
            Logger.debug("lenovoID_login", "st = " + str);
            finishWithResult(true, str);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The activity result is always RESULT_OK, and the "ret" extra carries the outcome.
     * accountName is set only when the login button is tapped, so "name" is null if no login was
     * attempted.
     */
    final void finishWithResult(boolean ret, String st) {
        Intent intent = new Intent();
        intent.putExtra("ret", ret);
        intent.putExtra("st", st);
        intent.putExtra("name", this.accountName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sets hasError and paints the error background on the account row when the flag is true, or
     * on the password row when it is false.
     */
    private void markFieldError(boolean accountFieldError) {
        this.hasError = true;
        if (accountFieldError) {
            this.accountLayout.setBackgroundResource(ResourceUtil.getResourceId(
                    this,
                    "drawable",
                    "edite_background_error"));
            if ("phone".equalsIgnoreCase(this.loginType)) {
                return;
            }
        } else {
            this.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(
                    this,
                    "drawable",
                    "edite_background_error"));
        }
    }

    /**
     * Returns true when less than 1000 ms have passed since the last accepted tap. Math.abs also
     * covers a clock that moved backwards. Only accepted taps update the timestamp: after one
     * accepted at 10000, a tap at 10500 is rejected and one at 11000 is accepted.
     */
    private boolean isClickTooFrequent() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - this.lastClickTime) < 1000) {
            return true;
        }
        this.lastClickTime = currentTime;
        return false;
    }

    // Entry points used by the listener and thread classes of this screen.
    static void showMessage(PsLoginCommonActivity activity, int resId) {
        MessageUtil.showMessageResId(activity, resId);
        activity.progressDialog.dismiss();
    }

    /**
     * Gives outside classes access to the private markFieldError.
     */
    static void showFieldError(PsLoginCommonActivity activity, boolean accountFieldError) {
        activity.markFieldError(accountFieldError);
    }
}
