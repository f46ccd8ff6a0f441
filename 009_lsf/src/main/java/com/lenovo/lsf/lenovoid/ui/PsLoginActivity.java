/*
 * Runs the entry screen of an account sign-in flow and turns every route through it into one final
 * result. onCreate uses SIM and region checks to choose one of three layouts. Clicks then either
 * start the one-key login through OneKeyLogin, open the phone, email or registration screens, or
 * show a dialog that lists other sign-in options. Sub-screens report back through
 * onActivityResult, and a third-party web login can also return as a callback URI through
 * onNewIntent; in both cases the URI query is parsed and the screen either opens account binding
 * or stores the returned session. Every path ends in finishWithResult, which notifies the static
 * listener, prepares the AccountManager result that finish() delivers, and closes the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.AccountUtils;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.SystemAccountHelper;
import com.lenovo.lsf.lenovoid.userauth.sns.OneKeyLogin;
import com.lenovo.lsf.lenovoid.userauth.sns.WeiboSsoCallback;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.utility.CipherUtil;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The static helpers near the end take the activity as a parameter and read or change its
 * package-visible fields, such as loginManager, cancelButton and resources, so those fields must
 * not become private.
 */
public class PsLoginActivity extends Activity implements OnClickListener, WeiboSsoCallback {
    private final String MODULE_NAME = "PsLoginActivity";
    private final String ONEKEY_PRIORITY = "onekey";
    /**
     * Message codes accepted by showLoginStateDialog; handleLoginError passes the literal 1, which
     * selects the network failure dialog, so these values cannot be renumbered independently.
     */
    private final int MSG_DEFAULT = 0;
    private final int MSG_ERROR_NETWORK = 1;
    private final int MSG_LOADING_ONEKEY = 6;
    private final int MSG_LOAD_OTHERSLOGIN = 7;
    private final int MSG_LOADING_CORPORATIONLOGIN = 8;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct, and any other code returned with RESULT_OK goes to the Weibo SSO handler if
     * one exists.
     */
    private static final int REQUEST_REGISTER_CODE = 7;
    private static final int REQUEST_COMMONLOGIN_CODE = 9;
    private static final int REQUEST_LOGINCONFIRM_CODE = 10;
    private static final int REQUEST_OPENACCOUNTBINDING_CODE = 8;
    private static final int REQUEST_THIRD_LOGIN_CODE = 5;

    /**
     * Broadcast action that onResume registers CloseSdkReceiver for.
     */
    private static final String AppActionCloseAllActivity = "CLOSE_SDK_ALL_ACTIVITIES";

    /**
     * Set from the launching intent, from a PsLoginCommonActivity result, or, inside
     * finishWithResult, from LocalAccountHelper when still empty; finishWithResult uses it to look
     * up the final account name.
     */
    String userName;
    private String password;
    private String callPackageName = null;
    /**
     * Static and filled lazily by getCallbackScheme, so it stays null until a third-party login
     * URL has been built or onNewIntent has run.
     */
    private static String callbackScheme = null;
    /**
     * Time of the last accepted click in milliseconds; a rejected click does not update it, so the
     * one-second window is measured from the last accepted click.
     */
    private long lastClickTime = 0;
    String appPackageName;
    String appSign;
    /**
     * Decided once in onCreate and read by onClick to choose between starting the one-key login
     * and opening the common login screen.
     */
    boolean oneKeyEnabled;

    private TextView onekeyInfoText;
    private TextView emailLoginText;
    private TextView cooperationLoginText;
    private TextView otherLoginText;
    private ListView otherLoginList;
    private SimpleAdapter otherLoginAdapter;
    private ImageView dividerImage;
    /**
     * Raw list of HashMap rows whose "ItemImage" and "ItemText" keys match the adapter's
     * from-array; the row order is the order shown in the other-login dialog.
     */
    private ArrayList otherLoginItems = new ArrayList();
    private TextView registerText;
    /**
     * Scratch reference reused while the list rows are built; after onCreate it points to the last
     * row added.
     */
    private HashMap currentItem;

    private TextView titleText;
    private ImageView titleBackImage;
    private Button primaryLoginButton;
    private Button secondaryLoginButton;
    private TextView errorText;

    /**
     * Shared by showProgressDialog, handleLoginSuccess and dismissProgress; null means no progress
     * dialog is held, which makes showProgressDialog build a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * These views and cancelButton are set only when showProgressDialog builds a new dialog, and
     * dismissProgress sets them back to null.
     */
    private TextView progressTitleText;
    private TextView progressTipsText;
    Button cancelButton;

    /**
     * Read from the "show_lecloud" extra; finishWithResult opens the sync settings screen only
     * when it is true.
     */
    private boolean showLeCloud;

    /**
     * Started together with the one-key login in onClick.
     */
    CountDownTimer timeoutTimer = new PsLoginCountdownTimer(this);

    OneKeyLogin loginManager = null;

    /**
     * Static, so a request id read by one instance is still visible to the static helpers and to
     * later instances until another launch replaces it.
     */
    static String requestId = null;
    /**
     * Static and set through setAuthenListener before the screen is launched; finishWithResult and
     * onBackPressed clear it after notifying it.
     */
    private static OnAuthenListener authenListener = null;
    /**
     * Present only when running inside LSF and launched by AccountManager; finish() answers it
     * exactly once, with resultBundle on success or a canceled error otherwise.
     */
    private AccountAuthenticatorResponse authenticatorResponse = null;
    private Bundle resultBundle = null;

    private CloseSdkReceiver closeSdkReceiver;
   
    /**
     * Created by setWeibo and forwarded any RESULT_OK activity result whose request code matches
     * none of this screen's codes.
     */
    private SsoHandler ssoHandler = null;

    /**
     * Base address to which startThirdPartyLogin appends "wauthen/oauth?" and the query
     * parameters.
     */
    String serverUrl = "https://accounts.example/";

    /**
     * Time at which the one-key login was started from onClick.
     */
    long startTime;

    /**
     * Last third-party type passed to startThirdPartyLogin; the analytics calls report a "sina"
     * event for "sina" and the QQ event for any other value.
     */
    String thirdPartyType = "sina";

    /**
     * Handed to OneKeyLogin in both constructions, so one-key progress and results are delivered
     * through this handler.
     */
    PsLoginMessageHandler loginStateHolder;

    /**
     * Cached in onCreate; the static helpers read activity.resources, so they rely on onCreate
     * having run first.
     */
    Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, makes the status and navigation bars translucent so the layout can
        // extend behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // One-key login needs a usable SIM and a non-overseas configuration; the value also
        // selects which of the three layouts below is shown.
        oneKeyEnabled = TelephonyUtil.hasValidSim(this) && !AppConfig.isOversea(this);

        // When AccountManager launched this screen, the response tells the caller that the request
        // continues in this UI; the same response is answered later in finish().
        if (LenovoIdUtils.isRunningInLsf(this)) {
            authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
            if (authenticatorResponse != null) {
                authenticatorResponse.onRequestContinued();
            }
        }

       
        // Window features have to be requested before setContentView, so this call cannot move
        // below the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ps_login"));
        resources = getResources();

        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle extras are optional; without them requestId, callPackageName and the user agent
        // keep their previous values, and requestId is static, so it can carry over from an
        // earlier launch.
        if (bundle != null) {
            requestId = bundle.getString("rid");
            callPackageName = bundle.getString("CallPackageName");
            DeviceInfo.setUserAgent(bundle.getString("source"));
        }

        String tempname = intent.getStringExtra("username");
        String temppws = intent.getStringExtra("password");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");
        // A password is kept only together with a non-blank user name, so a password passed
        // without a name is ignored.
        if (tempname != null && tempname.trim().length() > 0) {
            userName = tempname;
            if (temppws != null && temppws.length() > 0) {
                password = temppws ;
            }
        }

        loginStateHolder = new PsLoginMessageHandler(this);

        // Built with whatever credentials came in; it is replaced below when both a name and a
        // password were supplied, so that path starts a new instance.
        loginManager = new OneKeyLogin(this, loginStateHolder, userName, password, 40, requestId, ONEKEY_PRIORITY, appPackageName, appSign);

        // The list is created in code rather than taken from the layout because it is shown as the
        // body of a custom dialog by showLoginStateDialog.
        otherLoginList = new ListView(this);

        titleText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "title_text"));
        titleText.setOnClickListener(this);
        titleBackImage = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "title_back"));
        titleBackImage.setOnClickListener(this);

        TextView factoryFlagTextView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "lefactory_flag"));
        String channel = LenovoIdUtils.getMetaData("lenovo:channel", this);
        // Shows the factory flag only for the "lenovo_lefactory" channel meta-data value; any
        // other value or a missing entry leaves it at its layout visibility.
        if ("lenovo_lefactory".equals(channel)) {
            factoryFlagTextView.setVisibility(View.VISIBLE);
        }

        primaryLoginButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "b_login_button1"));
        primaryLoginButton.setOnClickListener(this);
        secondaryLoginButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "b_login_button2"));
        secondaryLoginButton.setOnClickListener(this);
        registerText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_login_register"));
        registerText.setOnClickListener(this);
        errorText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_onekeylogin_error"));
        // One-key layout: the primary button starts the one-key login, and the other-login dialog
        // lists four rows in the order phone, email, sina, qq.
        if (oneKeyEnabled) {
            primaryLoginButton.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_text"));
            onekeyInfoText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_onekeylogin_infor"));
            onekeyInfoText.setVisibility(View.VISIBLE);

            otherLoginText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_otherlogin"));
            otherLoginText.setOnClickListener(this);
            otherLoginText.setVisibility(View.VISIBLE);
            currentItem = new HashMap();
            currentItem.put("ItemImage", ResourceUtil.getResourceId(this, "drawable", "otherlogin_phone"));
            currentItem.put("ItemText", this.getString(ResourceUtil.getResourceId(this, "string", "phone_login")));
            otherLoginItems.add(currentItem);
            currentItem = new HashMap();
            currentItem.put("ItemImage", ResourceUtil.getResourceId(this, "drawable", "otherlogin_email"));
            currentItem.put("ItemText", this.getString(ResourceUtil.getResourceId(this, "string", "email_login")));
            otherLoginItems.add(currentItem);
            currentItem = new HashMap();
            currentItem.put("ItemImage", ResourceUtil.getResourceId(this, "drawable", "otherlogin_sina"));
            currentItem.put("ItemText", this.getString(ResourceUtil.getResourceId(this, "string", "sina_login")));
            otherLoginItems.add(currentItem);
            currentItem = new HashMap();
            currentItem.put("ItemImage", ResourceUtil.getResourceId(this, "drawable", "otherlogin_qq"));
            currentItem.put("ItemText", this.getString(ResourceUtil.getResourceId(this, "string", "qq_login")));
            otherLoginItems.add(currentItem);
        } else if (AppConfig.isOversea(this)) {
            primaryLoginButton.setText(ResourceUtil.getResourceId(this, "string", "login"));
            secondaryLoginButton.setText(ResourceUtil.getResourceId(this, "string", "sign_up"));
            secondaryLoginButton.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.GONE);
        } else {
            primaryLoginButton.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_phonelogin_text"));
            emailLoginText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_emaillogin"));
            cooperationLoginText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_cooperationlogin"));
            emailLoginText.setOnClickListener(this);
            emailLoginText.setVisibility(View.VISIBLE);
            cooperationLoginText.setOnClickListener(this);
            cooperationLoginText.setVisibility(View.VISIBLE);
            dividerImage = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "img_divider"));
            dividerImage.setVisibility(View.VISIBLE);
            currentItem = new HashMap();
            currentItem.put("ItemImage", ResourceUtil.getResourceId(this, "drawable", "otherlogin_sina"));
            currentItem.put("ItemText", this.getString(ResourceUtil.getResourceId(this, "string", "login_entrance_sinalogin_text")));
            otherLoginItems.add(currentItem);
            currentItem = new HashMap();
            currentItem.put("ItemImage", ResourceUtil.getResourceId(this, "drawable", "otherlogin_qq"));
            currentItem.put("ItemText", this.getString(ResourceUtil.getResourceId(this, "string", "login_entrance_qqlogin_text")));
            otherLoginItems.add(currentItem);
        }

        // Binds the "ItemImage" value to the icon view and the "ItemText" value to the text view
        // of each row.
        otherLoginAdapter = new SimpleAdapter(PsLoginActivity.this, otherLoginItems, ResourceUtil.getResourceId(PsLoginActivity.this, "layout", "list_otherlogin_item"),
                new String[] { "ItemImage", "ItemText" },
                new int[] { ResourceUtil.getResourceId(PsLoginActivity.this, "id", "iv_otherlogin_item_ico"), ResourceUtil.getResourceId(PsLoginActivity.this, "id", "iv_otherlogin_item_text") });

        Drawable background = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "list_item_selector"));
        otherLoginList.setSelector(background);
        otherLoginList.setAdapter(otherLoginAdapter);
        otherLoginList.setOnItemClickListener(new PsLoginItemClickListener(this));
        // A launch that carries both a user name and a password starts the login at once through
        // start(false), without a button press or the timeout timer.
        if (userName != null && userName.trim().length() > 0 && password != null && password.length() > 0) {
            loginManager = new OneKeyLogin(this, loginStateHolder, userName, password, 40, requestId, "onekey", appPackageName, appSign);
            loginManager.start(false);
        }

        // Analytics tracking is initialised after the UI is built; onClick sends tracking events
        // only after this point.
        showLeCloud = intent.getBooleanExtra("show_lecloud", false);
        AnalyticsHelper.initTracker(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Clears any error left visible from before the screen was paused.
        hideErrorText();
        // The receiver is created once and its reference kept, so returning to the screen does not
        // register it a second time; onDestroy unregisters it.
        if (closeSdkReceiver == null) {
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(AppActionCloseAllActivity);
            registerReceiver(closeSdkReceiver, filter);
        }
    }
    @Override
    protected void onDestroy() {
        // Cancels a progress dialog still showing, so that its window is not left attached after
        // the activity is destroyed.
        if(progressDialog!=null){
            progressDialog.cancel();
        }
        if(closeSdkReceiver !=null){
            unregisterReceiver(closeSdkReceiver);
        }
        Logger.log("PsLoginActivity","protected void onDestroy()");
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        // ignore clicks that follow the previous one within a second
        long currentTime = System.currentTimeMillis();
        // The absolute value also rejects clicks when the clock has moved backwards; for example,
        // after an accepted click at 5000 ms, a click at 5600 ms is ignored and one at 6100 ms is
        // accepted.
        if(Math.abs(currentTime - lastClickTime) < 1000){
            return;
        }
        lastClickTime = currentTime;
        hideErrorText();
        int id = view.getId();
        // The title and its back arrow both close the screen as a failed login with the code
        // "USS-0x0001".
        if (id == ResourceUtil.getResourceId(this, "id", "title_text") || id == ResourceUtil.getResourceId(this, "id", "title_back")) {
            finishWithResult(false, "USS-0x0001");
        } else if (id == ResourceUtil.getResourceId(this, "id", "b_login_button1")) {
            // With one-key enabled, the timer, the start time and the progress dialog are set up
            // only after the airplane-mode check and the network check have passed.
            if (oneKeyEnabled) {
                boolean isAirplaneModeOn = TelephonyUtil.isAirplaneModeOn(this);
                if (isAirplaneModeOn) {
                    Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
                } else {
                    boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
                    if (isNetworkAvailable) {
                        AnalyticsHelper.trackSimpleEvent("lenovoid_login", "clk_login_onekey");
                        loginManager.start(true);
                        timeoutTimer.start();
                        startTime = System.currentTimeMillis();
                        showLoginStateDialog(MSG_LOADING_ONEKEY);
                    } else {
                        AnalyticsHelper.trackSimpleEvent("lenovoid_login", "clk_login_onekey_no_net");
                        MessageUtil.showToastText(this, "lenovouser_login_networkfailure");
                    }
                }
            } else {
                // Without one-key, the primary button opens the common login screen in email mode
                // overseas and in phone mode otherwise.
                if (AppConfig.isOversea(this)) {
                    startLoginActivity("email");
                } else {
                    startLoginActivity("phone");
                }
                return;
            }
        } else if (id == ResourceUtil.getResourceId(this, "id", "b_login_button2")) {
            // The email registration screen receives the request id under the key "authtokenType",
            // not "rid" as the other screens do.
            Intent intent = new Intent(this, RegistByEmailActivity.class);
            intent.putExtra("authtokenType", requestId);
            startActivityForResult(intent, REQUEST_REGISTER_CODE);
        } else if (id == ResourceUtil.getResourceId(this, "id", "tv_otherlogin")) {
            showLoginStateDialog(MSG_LOAD_OTHERSLOGIN);
        } else if (id == ResourceUtil.getResourceId(this, "id", "tv_login_register")) {
            // Phone registration uses the same request code as email registration, so both results
            // are handled by the REQUEST_REGISTER_CODE branch.
            Intent lKeyIntent = new Intent(this, RegistByPhoneActivity.class);
            lKeyIntent.putExtra("rid", requestId);
            lKeyIntent.putExtra("CallPackageName", callPackageName);
            lKeyIntent.putExtra("appPackageName", appPackageName);
            lKeyIntent.putExtra("appSign", appSign);
            startActivityForResult(lKeyIntent, REQUEST_REGISTER_CODE);

        } else if (id == ResourceUtil.getResourceId(this, "id", "tv_emaillogin")) {
            startLoginActivity("email");
        } else if (id == ResourceUtil.getResourceId(this, "id", "tv_cooperationlogin")) {
            showLoginStateDialog(MSG_LOADING_CORPORATIONLOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            if (REQUEST_THIRD_LOGIN_CODE == requestCode) {
                String uri = data.getDataString();
                // callbackScheme has to be set at this point; startThirdPartyLogin sets it while
                // building the URL before it launches the web view that returns this request code.
                if (uri != null && uri.startsWith(callbackScheme)) {
                    // Drops the scheme and the three characters after it; for scheme S and data S
                    // + "://isbd=1&un=a", the query string is "isbd=1&un=a".
                    String qStr = uri.substring(uri.indexOf(callbackScheme) + callbackScheme.length() + 3);
                    try {
                        qStr = URLDecoder.decode(qStr, "UTF-8");
                        HashMap hashMap = parseQueryString(qStr);
                        String errors = (String) hashMap.get("errors");
                        // Server errors stop the flow: codes containing "191" or "193" show a
                        // toast, and any other error text returns silently.
                        if (errors != null) {
                            if (errors.contains("191")) {
                                showErrorToast("account_link_third_accout_timeout");
                            } else if (errors.contains("193")) {
                                showErrorToast("account_binding_error");
                            }
                            return;
                        }
                        // "isbd" equal to "0" opens the account binding screen, "1" stores the
                        // returned session, and any other value, or none, does nothing.
                        String isBindAccount = (String) hashMap.get("isbd");
                        if ("0".equals(isBindAccount)) {//绑定乐id
                            openAccountBinding(hashMap);
                        } else if ("1".equals(isBindAccount)) {//登录
                            handleLoginSuccess(hashMap);
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.log(MODULE_NAME, e.toString());
                    }
                }
            } else if (REQUEST_OPENACCOUNTBINDING_CODE == requestCode) {
                // The binding result finishes the screen as a success unless its "st" code is
                // "USS-0195", compared ignoring case; in either case that code is passed on as the
                // token or error.
                AnalyticsHelper.trackSimpleEvent("lenovoid_login", "sina".equals(thirdPartyType) ? "clk_login_sina_r_s" : "clk_login_qq_r_s");
                String errorCode = data.getStringExtra("st");
                if ("USS-0195".equalsIgnoreCase(errorCode)) {
                    finishWithResult(false, errorCode);
                } else {
                    finishWithResult(true, errorCode);
                }
            } else if (REQUEST_REGISTER_CODE == requestCode) {
                // A registration screen that returns without data is reported as a failure with
                // "USS-0x1000".
                if (data != null) {
                    boolean success = data.getBooleanExtra("ret", false);
                    String errorCode = data.getStringExtra("st");
                    finishWithResult(success, errorCode);
                } else {
                    finishWithResult(false, "USS-0x1000");
                }
            } else if (REQUEST_COMMONLOGIN_CODE == requestCode) {
                boolean success = data.getBooleanExtra("ret", false);
                String errorCode = data.getStringExtra("st");
                // The name returned by the common login screen is used when the code needs a
                // confirmation page ("USS-0701" prefix) or when no name is known yet, so that
                // finishWithResult can use it.
                if ((errorCode != null && errorCode.startsWith("USS-0701")) || TextUtils.isEmpty(userName)) {
                    userName = data.getStringExtra("name");
                }
                finishWithResult(success, errorCode);
            } else if (REQUEST_LOGINCONFIRM_CODE == requestCode) {
                // The confirmation page returns the auth token, which finishWithResult places in
                // the result as KEY_AUTHTOKEN.
                String authtoken = data.getStringExtra("authtoken");
                finishWithResult(true, authtoken);
            } else if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Only a canceled confirmation page is reported; it fails with "USS-0x1000" when no
            // data came back, or with the page's own "errorCode" extra.
            if (REQUEST_LOGINCONFIRM_CODE == requestCode) {
                String code = "USS-0x1000";
                if (data != null) {
                    code = data.getStringExtra("errorCode");
                }
                Logger.log(MODULE_NAME,"REQUEST_LOGINCONFIRM_CODE RESULT_CANCELED code = " + code);
                finishWithResult(false, code);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        AnalyticsHelper.initTracker(this);
        String uri = intent.getDataString();
        // Sets callbackScheme before it is compared, because this intent can arrive before any
        // third-party URL has been built in this process.
        getCallbackScheme(this);
        // Intents that do not carry this app's callback URI go straight to the superclass.
        if (uri == null || !uri.startsWith(callbackScheme)) {
            super.onNewIntent(intent);
            return;
        }
        String qStr = uri.substring(uri.indexOf(callbackScheme) + callbackScheme.length() + 3);
        try {
            qStr = URLDecoder.decode(qStr, "UTF-8");
            HashMap hashMap = parseQueryString(qStr);
            String errors = (String) hashMap.get("errors");
            // Unlike the onActivityResult path, an error here does not return early, so the
            // superclass call below still runs.
            if (errors != null) {
                if (errors.contains("191")) {
                    Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "account_link_third_accout_timeout"), Toast.LENGTH_LONG).show();
                } else if (errors.contains("193")) {
                    Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "account_binding_error"), Toast.LENGTH_LONG).show();
                }
            } else {
                String isBindAccount = (String) hashMap.get("isbd");
                if ("0".equals(isBindAccount)) {//绑定乐id
                    openAccountBinding(hashMap);
                } else if ("1".equals(isBindAccount)) {//登录
                    handleLoginSuccess(hashMap);
                }
            }
        } catch (UnsupportedEncodingException e1) {
            Logger.log(MODULE_NAME, e1.toString());
        }
        super.onNewIntent(intent);
    }
    /**
     * Passes every value from the callback query to AccountBindingActivity under the same key,
     * plus the request id and the app identity; keys missing from the query arrive as null extras.
     */
    private void openAccountBinding(HashMap hashMap) {
        Intent intent;
        intent = new Intent(this, AccountBindingActivity.class);
        intent.putExtra("appkey", (String) hashMap.get("appkey"));
        intent.putExtra("accesstoken", (String) hashMap.get("accesstoken"));
        intent.putExtra("refreshtoken", (String) hashMap.get("refreshtoken"));
        intent.putExtra("oauthversion", (String) hashMap.get("oauthversion"));
        intent.putExtra("screenname", (String) hashMap.get("screenname"));
        intent.putExtra("tid", (String) hashMap.get("tid"));
        intent.putExtra("email", (String) hashMap.get("email"));
        intent.putExtra("name", (String) hashMap.get("name"));
        intent.putExtra("existed", (String) hashMap.get("existed"));
        intent.putExtra("thirddesc", (String) hashMap.get("thirddesc"));
        intent.putExtra("profileimageurl", (String) hashMap.get("profileimageurl"));
        intent.putExtra("otherInfo", (String) hashMap.get("otherInfo"));
        intent.putExtra("reveal_ScreenName",
                (String) hashMap.get("reveal_ScreenName"));
        intent.putExtra("rid", requestId);
        intent.putExtra("appPackageName", appPackageName);
        intent.putExtra("appSign", appSign);
        startActivityForResult(intent, REQUEST_OPENACCOUNTBINDING_CODE);
    }

    /**
     * The progress dialog is shown before the credentials are stored, and on the path without a
     * request id it is closed before the screen finishes.
     */
    private void handleLoginSuccess(HashMap hashMap) {
        Context context = this;
        progressDialog = new ProgressDialog(context);
        DialogUtil.showProgressDialogSafely(context, progressDialog, resources.getString(ResourceUtil.getResourceId(this, "string", "lenovouser_login_progess")));

       
        final String newUserId = (String) hashMap.get("Userid");
        String un = (String) hashMap.get("un");
        String lpsutgt = (String) hashMap.get("lpsutgt");
        String ttl = (String) hashMap.get("ttl");
        // Stores the user id, name, "lpsutgt" value and "ttl" value returned by the callback,
        // first as credentials for requestId and then as the current login session.
        NormalSingleUserAuthHelper.saveCredentials(this, requestId, newUserId, un, null, lpsutgt, ttl);
        NormalSingleUserAuthHelper.saveLoginSession(this, un, lpsutgt, ttl, newUserId);
        AccountStore.getInstance().saveCachedValue(this, "UserName", un);
        String flag = (String) hashMap.get("flag");
        // Account data is saved only when the callback's "flag" is "0"; any other value, or none,
        // skips it.
        if (flag != null && flag.equals("0")) {
            String ps = password;
            if (ps == null) {
                ps = "1234";
            }
            AccountStore.getInstance().saveAccountData(this, "onkey", ps, un);
        }
        // With a request id, LoginTask continues the login for the returned name; without one, the
        // screen shows a success toast and closes without going through finishWithResult.
        if (requestId != null) {
            new LoginTask(this, un).execute(requestId);
        } else {
            AnalyticsHelper.trackSimpleEvent("lenovoid_login", "sina".equals(thirdPartyType) ? "clk_login_sina_r_s" : "clk_login_qq_r_s");
            dismissProgress();
            Toast.makeText(getApplicationContext(),
                    getString(ResourceUtil.getResourceId(this, "string", "login_common_loginsuccess_toast")),
                    Toast.LENGTH_SHORT).show();
            this.finish();

        }
    }

    
    /**
     * Tolerates a dismiss that throws, for example when the dialog's window is already gone, and
     * always drops the references so the next showProgressDialog call builds a fresh dialog.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception exception) {
                Logger.log(MODULE_NAME, exception.toString());
            }
            progressDialog = null;
            cancelButton = null;
            progressTitleText = null;
            progressTipsText = null;
            cancelButton = null;
        }
    }
    /**
     * Every exit, including finishWithResult and onBackPressed, passes through here, so the
     * AccountManager response is answered on each route and then set to null so that it is
     * answered only once.
     */
    @Override
    public void finish() {
        if (LenovoIdUtils.isRunningInLsf(this)) {
            if (authenticatorResponse != null) {
                if (resultBundle != null) {
                    authenticatorResponse.onResult(resultBundle);
                } else {
                    authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
                }
                authenticatorResponse = null;
            }
        }
        super.finish();
    }

    public static void setAuthenListener(OnAuthenListener l) {
        authenListener = l;
    }

    
    /**
     * The listener is notified first, even on the confirmation path below, which returns without
     * finishing; the confirmation result later calls this method again.
     */
    public final void finishWithResult(boolean success, String errorCode) {
        if (authenListener != null) {
            authenListener.onFinished(success, errorCode);
        }
        if (LenovoIdUtils.isRunningInLsf(this)) {
            Account account;
            if (TextUtils.isEmpty(userName)) {
                userName = LocalAccountHelper.getCurrentAccountName(this);
            }
            // A code starting with "USS-0701" carries a page address after its first eight
            // characters; for "USS-0701abc" the confirmation page gets "abc".
            if (errorCode != null && errorCode.startsWith("USS-0701")) {
                String uri = errorCode.substring(8, errorCode.length());
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", uri);
                intent.putExtra("current_account", userName);
                intent.putExtra("rid", requestId);
                this.startActivityForResult(intent, REQUEST_LOGINCONFIRM_CODE);
                return;
            }
            Intent intent = new Intent();
            // On success the name stored in AccountManager is preferred over userName, and the
            // errorCode argument is placed in the result as the auth token.
            if (success) {
                account = AccountUtils.getAccountByName(this, userName);
                String finalName = userName;
                if (account != null) {
                    finalName = account.name;
                }
                intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, finalName);
                intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.lenovo.lsf.account");
                intent.putExtra(AccountManager.KEY_AUTHTOKEN, errorCode);
                resultBundle = intent.getExtras();
                setResult(RESULT_OK, intent);
            } else {
                // The intent has no extras on failure, so resultBundle is null, and finish() then
                // reports ERROR_CODE_CANCELED to AccountManager.
                resultBundle = intent.getExtras();
                setResult(RESULT_CANCELED, intent);
            }
        }
        // Sync settings open only for a successful LSF login with no external listener and the
        // show_lecloud extra set; if that screen cannot be started, the login still finishes.
        if (authenListener == null && success && LenovoIdUtils.isRunningInLsf(this) && showLeCloud) {
            Logger.log(MODULE_NAME,"starting cloud sync");
            try {
                Intent syncSettingIntent = new Intent("com.lenovo.leos.cloud.sync.intent.action.SYNC_SETTING");
                startActivity(syncSettingIntent);
            } catch (Exception e) {
                Logger.log(MODULE_NAME,"start cloud sync failed");
            }
        }
        authenListener = null;
        finish();
    }
    @Override
    public void onBackPressed() {
        // The listener is told "USS-0x0001" so that a back press reads the same as pressing the
        // title back arrow.
        super.onBackPressed();
        if (authenListener != null) {
            authenListener.onFinished(false, "USS-0x0001");
            authenListener = null;
        }
        this.finish();
    }

    private void hideErrorText() {
        errorText.setVisibility(View.INVISIBLE);
    }

    /**
     * Every entry to PsLoginCommonActivity goes through here with the same extras, so its result
     * always comes back under REQUEST_COMMONLOGIN_CODE.
     */
    protected final void startLoginActivity(String type) {
        Intent intent = new Intent(this, PsLoginCommonActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("rid", requestId);
        intent.putExtra("CallPackageName", callPackageName);
        intent.putExtra("appPackageName", appPackageName);
        intent.putExtra("appSign", appSign);
        startActivityForResult(intent, REQUEST_COMMONLOGIN_CODE);
    }
    /**
     * Codes not listed fall through to the default case and show nothing.
     */
    public final void showLoginStateDialog(int msgWhat) {
        switch(msgWhat) {
            case MSG_DEFAULT :
                String loginProgressTitle = this.getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_title"));
                String loginProgressTips = this.getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_tips"));
                showProgressDialog(loginProgressTitle, loginProgressTips);
                break;
            case MSG_ERROR_NETWORK:
                // The network failure dialog has no title and only an OK button.
                DialogUtil.showCustomDialog(this, null,
                        ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"),
                        null,-1,
                        ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"),
                        true, null);
                break;
            case MSG_LOADING_ONEKEY:
                String authenticationTitle = this.getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_authentication_title"));
                String authenticationTips = this.getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_authentication_tips"));
                showProgressDialog(authenticationTitle, authenticationTips);
                break;
            case MSG_LOAD_OTHERSLOGIN:
                DialogUtil.showCustomDialog(this, "login_entrance_otherlogin_text", -1, otherLoginList,
                        -1, ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"),
                        false, null);
                break;
            case MSG_LOADING_CORPORATIONLOGIN:
                DialogUtil.showCustomDialog(this, "login_entrance_cooperationaccountlogin_text", -1, otherLoginList,
                        -1, ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"),
                        false, null);
                break;
            default:
                break;
        }
    }

    
    /**
     * The first call builds and shows the dialog; later calls only change its title and tips, so
     * one-key progress steps reuse a single dialog.
     */
    private void showProgressDialog(String title, String tips) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // The dialog cannot be dismissed by back or outside touches; its own cancel
                // button, wired to CancelClickListener, starts disabled and grey.
                progressDialog.setCancelable(false);
                try {
                    // If show fails, the method returns with the dialog kept but its text views
                    // null, so later calls change no text until dismissProgress clears it.
                    progressDialog.show();
                } catch (Exception e) {
                    Logger.log(MODULE_NAME, e.toString());
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = inflater.inflate(ResourceUtil.getResourceId(this, "layout", "alert_dialog_onekey_doing"), null);
                progressTitleText = (TextView) v.findViewById(ResourceUtil.getResourceId(this, "id", "alert_progress_dialog_title"));
                progressTitleText.setText(title);
                progressTipsText = (TextView) v.findViewById(ResourceUtil.getResourceId(this, "id", "iv_progress_dialog_tips"));
                progressTipsText.setText(tips);
                cancelButton = (Button) v.findViewById(ResourceUtil.getResourceId(this, "id", "alert_progress_dialog_cancle"));
                cancelButton.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"));
                cancelButton.setTextColor(Color.parseColor("#d1d1d1"));
                cancelButton.setOnClickListener(new CancelClickListener(this));
                cancelButton.setEnabled(false);
                progressDialog.setContentView(v);
            } else {
                if (progressTitleText != null && progressTipsText != null) {
                    progressTitleText.setText(title);
                    progressTipsText.setText(tips);
                }
            }
        } catch (Exception e) {
            Logger.log(MODULE_NAME, e.toString());
        }
    }

    /**
     * Splits the query on "&" and then each pair on "="; "a=1&b&c=x=y" gives {a=1, c=x}, because
     * pairs without "=" are skipped and only the text between the first and second "=" is kept,
     * and only keys are trimmed.
     */
    private static HashMap parseQueryString(String qStr) {
        HashMap result = new HashMap();
        String[] params = qStr.split("&");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                String[] logpara = params[i].split("=");
                if (logpara != null && logpara.length > 1) {
                    result.put(logpara[0].trim(), logpara[1]);
                }
            }
        }
        return result;
    }

    /**
     * Builds the scheme from the package name on first use and caches it in the static field, so
     * onActivityResult, onNewIntent and the login URL all use the same value.
     */
    private static String getCallbackScheme(Context context) {
        if (callbackScheme == null) {
            callbackScheme = context.getPackageName() + ".openapp.lenovoid";
        }

        return callbackScheme;
    }

    private void showErrorToast(String stringName) {
        Toast.makeText(this, ResourceUtil.getResourceId(this, "string", stringName),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Creates the SsoHandler that onActivityResult forwards unmatched RESULT_OK results to.
     */
    public final void setWeibo(final Weibo weibo) {
        ssoHandler = new SsoHandler(this, weibo);
    }

    /**
     * Returns the handler created by setWeibo, or null before setWeibo has been called.
     */
    public final SsoHandler updateTitle() {
        return ssoHandler;
    }

    static void startLoginThread(PsLoginActivity activity, String value) {
        new PsLoginThread(activity, value).start();
    }

    static void showAccountNotification(PsLoginActivity activity) {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(ResourceUtil.getResourceId(activity, "drawable", "lenovo_account_icon"),
                activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "notification")),
                System.currentTimeMillis());
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        // Writes a fixed marker value into the "lenovoid_reg_pwd" preferences each time the
        // notification is posted.
        SharedPreferences.Editor editor = activity.getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).edit();
        editor.putString("lenovoid_reg_pwd_key", "lenovoid_reg_pwd_value");
        editor.commit();
        intent.putExtra("rid", requestId);
        String currentAccount = LocalAccountHelper.getCurrentAccountName(activity);
        // Falls back to the system account name only when running inside LSF and no local account
        // name exists.
        if (TextUtils.isEmpty(currentAccount) && LenovoIdUtils.isRunningInLsf(activity)) {
            Logger.log("PsLoginActivity", "currentAccount == null");
            currentAccount = SystemAccountHelper.getAccountName(activity);
        }
        intent.putExtra("current_account", currentAccount);
        intent.putExtra("source", DeviceInfo.getSource(activity));
        // A new task is required because the notification starts the activity from outside any
        // task; reorder-to-front brings back an existing instance instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The pending intent and the notification share one fixed id, so each call replaces the
        // notification already posted rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 12345678, intent, 1073741824);
        notification.setLatestEventInfo(activity,
                activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "ui_name")),
                activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "notification")), pendingIntent);
        notification.flags = 16;
        notificationManager.notify(12345678, notification);
    }

    static void showMessageText(PsLoginActivity activity, String message) {
        MessageUtil.showMessage(activity, message);
    }

    /**
     * The chosen type goes into the URL as "n" and also decides which analytics event is sent when
     * the login completes.
     */
    static void startThirdPartyLogin(PsLoginActivity activity, String type) {
        activity.thirdPartyType = type;
        // The query values are added as they are, and "redirect.uri" carries the callback scheme
        // that onActivityResult and onNewIntent compare against.
        String baseUrl = activity.serverUrl + "wauthen/oauth?";
        String deviceId = DeviceInfo.getDeviceId(activity);
        try {
            deviceId = CipherUtil.encrypt(deviceId);
        } catch (Exception e) {
            // the unencrypted id is sent when encryption fails
        }
        String url = baseUrl + "source=" + DeviceInfo.getSource(activity) + "&dit="
                + DeviceInfo.getDeviceIdType(activity) + "&edi=" + deviceId + "&dc=" + DeviceInfo.getDeviceCategory()
                + "&dv=" + DeviceInfo.getDeviceVendor() + "&dm=" + DeviceInfo.getDeviceModel()
                + "&os=android&ov=" + DeviceInfo.getOsVersion() + "&cn=" + activity.getPackageName() + "&cv="
                + DeviceInfo.getClientVersion(activity) + "&d=small&n=" + type + "&redirect.uri=" + getCallbackScheme(activity)
                + "&ctx=999999&lang=" + DeviceInfo.getLanguage(activity);
        // The web view returns under REQUEST_THIRD_LOGIN_CODE, so its result is parsed in
        // onActivityResult.
        Intent intent = new Intent(activity, ThirdLoginWebView.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, REQUEST_THIRD_LOGIN_CODE);
    }

    /**
     * Clears the activity's cancel button reference and always returns null.
     */
    static Button clearCancelButton(PsLoginActivity activity) {
        activity.cancelButton = null;
        return null;
    }

    /**
     * The progress dialog is closed first, and the code is then matched; codes beginning with
     * "USS" are handled by this branch, and the rest by the text checks below.
     */
    static void handleLoginError(PsLoginActivity activity, String errorCode) {
        activity.dismissProgress();
        if (errorCode.substring(0, 3).equalsIgnoreCase("USS")) {
            // Each of these server codes only shows a toast, and the screen stays open so the user
            // can try again.
            if (errorCode.equalsIgnoreCase("USS-0100")) {
                MessageUtil.showToastById(activity,
                        ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error7"));
                return;
            }
            if (errorCode.equalsIgnoreCase("USS-0101")) {
                String language = DeviceInfo.getLanguage(activity);
                // For "USS-0101", the password-error message is shown only when a usable SIM is
                // present and the language is "zh-CN"; otherwise the generic message is shown.
                if (TelephonyUtil.hasValidSim(activity) && language.equalsIgnoreCase("zh-CN")) {
                    MessageUtil.showToastById(activity,
                            ResourceUtil.getResourceId(activity, "string", "login_password_error"));
                    return;
                }
                MessageUtil.showToastById(activity,
                        ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error2"));
                return;
            }
            if (errorCode.equalsIgnoreCase("USS-0103")) {
                MessageUtil.showToastById(activity,
                        ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error1"));
                return;
            }
            if (errorCode.equalsIgnoreCase("USS-0151")) {
                MessageUtil.showToastById(activity,
                        ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error6"));
                return;
            }
            if (errorCode.equalsIgnoreCase("USS-0111")) {
                MessageUtil.showToastById(activity,
                        ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error8"));
                return;
            }
            if (errorCode.equalsIgnoreCase("USS-0105")) {
                MessageUtil.showToastById(activity,
                        ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error3"));
                return;
            }
            if (errorCode.equalsIgnoreCase("USS-0110")) {
                Toast.makeText(activity,
                        activity.resources.getString(ResourceUtil.getResourceId(activity, "string",
                        "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
                return;
            }
            // "USS-0195" ends the login as a failure, and the comparison is case-sensitive, unlike
            // most of the checks above.
            if ("USS-0195".equals(errorCode)) {
                Toast.makeText(activity,
                        activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "psauthen_error9")),
                        Toast.LENGTH_SHORT).show();
                activity.finishWithResult(false, errorCode);
                return;
            }
            // "USS-0999" ends the login as a success, with the code itself passed on as the auth
            // token.
            if (errorCode.equalsIgnoreCase("USS-0999")) {
                Toast.makeText(activity,
                        activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "psauthen_text20")),
                        Toast.LENGTH_SHORT).show();
                activity.finishWithResult(true, errorCode);
                return;
            }
            // "USS-0190" and every unlisted "USS" code show the network failure dialog, because
            // showLoginStateDialog(1) selects MSG_ERROR_NETWORK.
            if ("USS-0190".equals(errorCode)) {
                activity.showLoginStateDialog(1);
                return;
            }
            activity.showLoginStateDialog(1);
            return;
        }
        // Connection and data errors reset the login manager before the toast, so the next one-key
        // attempt starts from a cleared state; an unrecognised text code only closes the progress
        // dialog.
        if ("error connect server".equalsIgnoreCase(errorCode)) {
            activity.loginManager.reset();
            Toast.makeText(activity,
                    activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error21")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if ("register progress at server failed".equalsIgnoreCase(errorCode)) {
            activity.loginManager.reset();
            Toast.makeText(activity,
                    activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error22")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if ("error data".equalsIgnoreCase(errorCode)) {
            activity.loginManager.reset();
            Toast.makeText(activity,
                    activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error23")),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
