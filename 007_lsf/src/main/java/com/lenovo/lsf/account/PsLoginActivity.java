/*
 * Drives an Android sign-in screen with two pages in a ViewPager, a login form and a registration
 * form, each inflated in portrait and landscape variants and wired to one click handler. Each flow
 * (password login, captcha registration, SMS-based one-key registration, browser-based third-party
 * login, verification resend) shows a ProgressDialog, does its server work on a worker thread or
 * AsyncTask, and posts results back to the UI thread through runOnUiThread or MyHandler. Mutable
 * fields such as username, password, VerifyId, processDialog and oneKeyInfo carry state between
 * the UI, the workers and the handler, and mDeadFlag tells late workers that the activity is gone.
 * Completed logins end in finishLogin, which reports to the static response and callback that the
 * caller sets before launch; without a rid, login opens MyAccountActivity instead.
 */
package com.lenovo.lsf.account;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.sdac.ReflectUtils;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.account.view.KeyboardLayout;
import com.lenovo.lsf.util.AnalyticsDataHelper;
import com.lenovo.lsf.util.AppUtils;
import com.lenovo.lsf.lenovoid.util.DesCipher;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PsLoginActivity extends Activity implements View.OnClickListener {
    
    private final static String TAG = "PsLoginActivity";
    
    /**
     * Settings.System key under which MSG_REGISTERED stores the phone number that one-key
     * registration returns, just before logging in with it.
     */
    public final static String LENOVO_PHONE_NUMBER_TAG="lenovo_phone_number_tag";
    public final static String LENOVOID_HAS_LOGIN="lenovoid_has_login";
    
    /**
     * One-key password taken from field 1 of a poll result whose status is 0; when it is non-null,
     * a successful login posts it in a notification through showNotification.
     */
    private String oneKeyPsw=null;

    ViewPager viewPager;
    /**
     * Static page lists rebuilt in every onCreate; both hold the login page at index 0 and the
     * register page at index 1, which is why onPageSelected treats any index other than 0 as the
     * register page.
     */
    static ArrayList<View> list;
    static ArrayList<View> landscapelist;

    ViewGroup main;
    ViewGroup group;
    TextView textView;

    /**
     * Both orientations' pages are inflated in onCreate, but only the set matching the current
     * orientation gets its widgets bound to the fields below, so every widget field points into
     * one set at a time.
     */
    private View LoginPage; // login views
    private View LoginPageLandscape;

    private View RegisterPage; // register views
    private View RegisterPageLandscape;

    /**
     * Positions of each page in its list; all four come from indexOf right after two adds, so both
     * login indices are 0 and both register indices are 1.
     */
    private int LoginPageIndex;
    private int LoginPageIndexLandscape;
    private int RegisterPageIndex;
    private int RegisterPageIndexLandscape;

    private LinearLayout ErrorLinearLayout; // login error message widget
    private LinearLayout ErrorLinearLayout_reg; // register error message widget

    private RelativeLayout PhoneloginLayout; // onekeyregister button layout
    private LinearLayout thridLoginLayout; //third part login layout
    private ScrollView registScrollView; // register scrollView
    private ScrollView loginScrollView; // loging scrollView
    private TextView mRegisterPage; // shift to register page
    private TextView mLoginPage; // shift to loging page
    private TextView mForgetPassword; // find password page
    private TextView mLenovoProtocol; // lenovo terms of agreement dialog
    /**
     * The single error row view: it is detached during init and moved by showErrorMessage between
     * the login and register error containers, so it has at most one parent at a time.
     */
    private LinearLayout mError; // error message widget
    private TextView logRegErrorText; // error message info

    private TextView mProtocolMore;

    private TextView mRegisterHaveid; // register page to turn login page
    private TextView mLoginHaveNoid; // login page to turn register page

    private Button mPhoneLoginInfo;// onekeyregister button
    
    //  login details
    private EditText LoginAccountEdit; // login account
    private EditText LoginPasswordEdit; // login password
    
 
    //Register details
    private EditText RegisterAccountEdit; // register account name
    private EditText RegisterPasswordEdit; // register password
    private EditText RegisterPasswordAgainEdit; // register confirm password
    private EditText RegisterVerifyCodeEdit; // register verification code


    private Button LoginButton; // login button
    private ImageView sinaLoginButton; // sina user login
    private ImageView qqLoginButton; // QQ user login

    private ImageButton ChangeoneButton; // in register page refresh the verification picture button

    private Button RegisterButton; // register button

    private ImageView mCheckbox; // ratification of agreement

    private ImageView VerifyImage; // verifying picture

    /**
     * Toggled by the checkbox click and saved across recreation; while it is false the register
     * button is disabled, so registration cannot start.
     */
    private boolean agreeProtocol; // register page partner identification

    private String username; // user name
    private String password; // password
    private String VerifyCode; // verification code
    private String VerifyId; // verification ID
    private String CountryCode; // country code

    /**
     * Ids for the managed dialogs built in onCreateDialog and shown with showDialog(int); the
     * Activity creates the dialog for each id once and reuses it afterwards.
     */
    private static final int DIALOG_LOGIN_FAILURE = 1; // in login activity login error
    private static final int DIALOG_LOGIN_RESEND = 2; // in login activity login failed again send to email
    private static final int DIALOG_LOGIN_RESENDS = 3; // in login activity has been resend success
    private static final int DIALOG_LOGIN_RESENDF = 4; // in login activity resend failed
    private static final int DIALOG_REGISTER_FAILURE = 5; // in register page register error
    private static final int DIALOG_REGISTER_RESENDS = 6; // register information into verification code
    private static final int DIALOG_REGISTER_RESENDF = 7; // in register page to resend authentication
                                                          // email failed
    private static final int DIALOG_REGISTER_REGISTERLEGAL = 10; // in register page of lenovo
                                                          // service protocol
    private static final int DIALOG_LOGIN_ONEKEYRESENDS = 11; // one-key login failed
    
    /**
     * Set in onDestroy and cleared in onResume; worker threads and onCreateDialog check it so
     * results arriving after destruction do not touch dialogs or views.
     */
    private boolean mDeadFlag = false;

    /**
     * Messages send to LoginActivity Message Handler
     */
    private MyHandler mHandler; // init Handler
    /**
     * Codes for MyHandler: MSG_TIMEOUT ends the one-key polling loop, MSG_REGISTERED carries
     * one-key credentials into a login, MSG_WAIT_FOR_SOFT_KEYBOARD scrolls the form above the
     * keyboard, and MSG_GET_OLD_LOGIN_DATA and MSG_INIT_WEBVIEW are deferred start-up tasks.
     */
    private final int MSG_LOGIN = 0; // login
    private final int MSG_TIMEOUT = 1; // time out
    private final int MSG_REGISTERED = 2; // already registered
    private final int MSG_WAIT_FOR_SOFT_KEYBOARD = 5;
    private final int MSG_GET_OLD_LOGIN_DATA=6;
    private final int MSG_INIT_WEBVIEW=7;
    /**
     * Card slot indices passed to ToolUtil.getIMSI and to the reflective MultiSIMUtils calls in
     * isSimReady.
     */
    private  final static int GEMINI_SIM_1 = 0; // gemini card
    private  final static int GEMINI_SIM_2 = 1; // gemini card
    
    /**
     * Request codes matched in onActivityResult: the browser or web view for third-party login,
     * the find-password page, and the account binding page.
     */
    private final static int REQUEST_THIRDLOGIN_CODE = 5;
    private final static int REQUEST_FINDPWD_CODE = 6;
    private final static int REQUEST_BINDTHIRD_CODE = 7;
    
    /**
     * Written by MyHandler on the UI thread when MSG_TIMEOUT fires and read by the one-key polling
     * thread as its loop exit condition.
     */
    private boolean isTimeout ; // time out
    private boolean isRegistPage = false; // whether to register page
    /**
     * Set to false for the USS-0999 login result and to true on ordinary and binding successes,
     * each time just before finishLogin.
     */
    protected boolean mRequestNewAccount = true;

    /**
     * Static request id from the launching intent; when it is non-null a successful login fetches
     * a service token with getStData and returns it through finishLogin, and when it is null login
     * opens MyAccountActivity instead.
     */
    private static String rid = null; // rid
    /**
     * The one progress dialog in use; each flow replaces it with a new instance, and code that
     * dismisses it sets it to null so onPause and onResume can tell whether one is pending.
     */
    private ProgressDialog processDialog; // progress dialog
    /**
     * True when onPause hid a showing progress dialog, so that onResume shows the same dialog
     * again.
     */
    private boolean isProcessDialogPause = false; // progress dialog pause
    /**
     * Cleared when a one-key result reports no password set (field 3 equals 0); a later successful
     * login then stores the credentials with setUserData under the onkey key.
     */
    private boolean isPasswordSet=true;
    /**
     * Prefetched one-key data (SMS body, target numbers, error message, password) filled by
     * getOnkeyPre on a background thread and consumed by startOneKeyRegisterProgress, which sets
     * it back to null after use or failure.
     */
    private ToolUtil.OneKeyInfo oneKeyInfo = null;
    /**
     * True only while the prefetch thread is fetching; the one-key flow waits on it before
     * deciding whether to fetch the data itself.
     */
    private boolean OnkeyPreStart = false;
    /**
     * Orientation seen by the previous keyboard callback; lets the listener ignore the layout
     * change that a rotation causes.
     */
    private int oldOrientation = -1;

    /**
     * Cached top offset of the content view, measured lazily by getTopHeight the first time a
     * keyboard scroll needs it.
     */
    private int topHeight = 0;// login title bar status bar height
    /**
     * Created lazily for the terms dialog, shared by showProtocolDialog and onCreateDialog, and
     * destroyed in onDestroy.
     */
    private WebView webView;
    private AlertDialog mProtocolDialog;
    private String mProtocolUrl;
    /**
     * Static context set to the current instance in onCreate and used for resource lookups
     * throughout the class.
     */
    private static Context mContext;

    /**
     * Package names whose presence, checked in onCreate, triggers an import of stored credentials
     * from the content provider at EX_USERDATA_URI.
     */
    private static String EX_PACKAGE_NAME_OLD = "com.lenovo.leos.pushsetting";
    private static String EX_PACKAGE_NAME = "com.lenovo.leos.pushengine";
    private static Uri EX_USERDATA_URI = Uri
            .parse("content://com.android.provider.pushsetting/userdata");
    /**
     * Column names that getValue matches in the selection it builds against that provider.
     */
    private final static String FIELDNAME1 = "sid";
    private final static String FIELDNAME2 = "confname";

    /**
     * Static response set with setResponse before launch; it receives the account name when a
     * login finishes and error code 4 when the user backs out.
     */
    private static LenovoIDSdkInnerResponse mResponse;
    
    
    public final static String SERVICE_SETTING_TAG = "lenovo_service_setting_tag";
    
    /**
     * Callback URI scheme, built once by getSchame from the package name; incoming callback URIs
     * are recognised by starting with it.
     */
    private static String SCHEME=null;
    /**
     * Type string of the last third-party login started, either sina or qqsns; it picks the
     * analytics labels recorded for the callback result.
     */
    private String thirdLoginType = "";
    private boolean isThirdLogining = false;

    /**
     * Listener for the one-key SMS send status; registered just before the SMS is sent and
     * unregistered after the first matching status or in onDestroy.
     */
    private SmsReceiver receiver;
    
    // here is the information for thirdpay login
    private String CONSUMER_WEIBO_KEY ;
    private String CONSUMER_WEIBO_REDIRECT_URL ;
    /**
     * Static listener set with setCallback; finishLogin and onBackPressed call it at most once and
     * then clear it.
     */
    private static OldPsAuthenServiceL.OnAuthenListener callback;
    
    private ImageButton mTitleBack;
    private ImageButton mTitleAppLine;
    private TextView mTitleText;
    private TextView mTitleAppName;
    private String APPNAME;
    private KeyboardLayout mainUI;
    private ImageView mPhoneLoginLogo;
    /**
     * Guards unRegistSMSReceiver so the receiver is unregistered only once, since unregistering a
     * receiver that is no longer registered makes the platform throw.
     */
    private Boolean isSMSReceiverRegisted = false;
    /**
     * isOneKeyLoading is true while the one-key thread runs and is the value onSaveInstanceState
     * saves; isOneKeyLoginLoading holds the value restored from that save; isLoginLoading marks a
     * running password login so it can be restarted after recreation.
     */
    private Boolean isOneKeyLoading = false;
    private Boolean isOneKeyLoginLoading = false;
    private Boolean isLoginLoading = false;
    
    /**
     * Reflection target for dual-card devices: isSimReady calls this class's static
     * getDefault(Context) when the class exists and asks the returned instance for each slot's
     * state and subscriber id.
     */
    private static final String KEY_INVOCK_INIT_METHOD = "getDefault";
    private static final String KEY_INVOCK_CLASS = "android.provider.MultiSIMUtils";
    
    

    /**
     * Builds both page sets and the window, and may start a login before the UI exists when the
     * intent carries a username and a non-empty password. The order of steps matters: the custom
     * title feature must be requested before setContentView, and the orientation-specific init
     * binds the widget fields that every later handler uses without null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "HHH onCreate ========== ");
        
        // The analytics tracker is initialised before anything can record events, including the
        // prefetch thread started on the next line.
        AnalyticsDataHelper.initAnalyticsTracker(this);

        // Starts the one-key data prefetch at once so it is likely ready before the user taps the
        // one-key button.
        getOnkeyPre();
        
        mContext = this;
        Intent intent = getIntent();
        // rid and source persist across all flows; rid decides whether a successful login returns
        // a token to the caller or opens the account page.
        rid = intent.getStringExtra("rid");
        String source = intent.getStringExtra("source");
        // ToolUtil keeps the source so later server calls can read it back, such as the source
        // parameter of the third-party URL.
        ToolUtil.setSource(source);
        
        String ua = intent.getStringExtra("username");
        String pd = intent.getStringExtra("password");
        // An auto-login starts only when both extras are present: for example a username extra
        // with an empty password extra starts nothing, and the name is later shown in the account
        // field by onResume.
        if(ua!=null && ua.trim().length()>0){
            username=ua;
            if(pd !=null && pd.length()>0){
                password=pd;
                startLoginProcess(false);
            }
        }
        // Registration starts out agreed, matching the checked box drawable that init sets.
        agreeProtocol = true;
        mHandler = new MyHandler();
        // When either external package is installed, the handler later checks for stored accounts
        // and, if there are none, imports the old saved credentials and logs in with them.
        if (isInstalled(mContext) || isInstalledOld(mContext)) {
            mHandler.sendEmptyMessage(MSG_GET_OLD_LOGIN_DATA);
        }
        // App name from manifest meta-data; initTitle shows it in the title bar only when it is
        // non-null and non-empty.
        APPNAME = AppUtils.getLenovoMetaData("threadPatyAppName", mContext);
        Log.i("kaiwen", String.valueOf(APPNAME));
        LayoutInflater inflater = getLayoutInflater();

        // get the view in landscape
        LoginPageLandscape = inflater.inflate(getIdentifier(this, "layout", "login_landscape"), null);
        RegisterPageLandscape = inflater.inflate(getIdentifier(this, "layout", "register_landscape"), null);

        // set the view to the viewPager
        landscapelist = new ArrayList<View>();
        landscapelist.add(LoginPageLandscape);
        landscapelist.add(RegisterPageLandscape);
        
        // indexOf right after two adds gives 0 for the login page and 1 for the register page; the
        // same holds for the portrait list below.
        LoginPageIndexLandscape = landscapelist.indexOf(LoginPageLandscape);
        RegisterPageIndexLandscape = landscapelist.indexOf(RegisterPageLandscape);
        
        // get the view in portrait
        LoginPage = inflater.inflate(getIdentifier(this, "layout", "login"), null);
        RegisterPage = inflater.inflate(getIdentifier(this, "layout", "register"), null);
        
        // set the view to the viewPager
        
        list = new ArrayList<View>();
        list.add(LoginPage);
        list.add(RegisterPage);
        
        LoginPageIndex = list.indexOf(LoginPage);
        RegisterPageIndex = list.indexOf(RegisterPage);
        
        // the father layout of the viewPager 
        mainUI = (KeyboardLayout) inflater.inflate(getIdentifier(this, "layout", "uilayout"), null);

        // The keyboard listener acts only on state -3 and only when the orientation is the same as
        // at the previous callback, so the delayed scroll runs for a real keyboard show and not
        // for the relayout after a rotation. The 100 ms delay lets the resized layout settle
        // before positions are read.
        mainUI.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                int newOrientation = getResources().getConfiguration().orientation;
                if(oldOrientation == newOrientation){
                    switch (state) {
                        
                    case -3: // soft keyboard shown
                        mHandler.sendEmptyMessageDelayed(MSG_WAIT_FOR_SOFT_KEYBOARD,100);
                        break;

                    default:
                        break;
                    }
                }
                // Recorded after every callback, whatever the state, so the next callback compares
                // against it.
                oldOrientation=newOrientation;
            }
            
        });

        // Seeds the orientation so the first keyboard callback is compared with the orientation at
        // creation.
        oldOrientation = getResources().getConfiguration().orientation;
        // The pager lives inside the keyboard-aware root layout, which becomes the content view
        // below.
        viewPager = (ViewPager) mainUI.findViewById(getIdentifier(this, "id", "viewPager"));

        // Must run before setContentView, since the platform rejects requesting window features
        // once content is set; setFeatureInt then installs the title layout so initTitle can find
        // its views.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(mainUI);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getIdentifier(this, "layout", "title"));
        initTitle();
     
        // use different order of the view to init the views
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Only the list for the current orientation goes into the adapter, and the matching
            // init binds the widget fields to those pages; after a rotation the recreated activity
            // binds the other set.
            viewPager.setAdapter(new MyAdapter(landscapelist));
            viewPager.setOnPageChangeListener(new MyListener());
            initViewsLandscape();
            Log.e("kaiwen", "landInitCreat start !!!");
        }else{
            viewPager.setAdapter(new MyAdapter(list));
            viewPager.setOnPageChangeListener(new MyListener());
            initViews();
            Log.e("kaiwen", "VicInitCreat start !!!");
        }
        

    }

    
    /**
     * Runs after onCreate, so the widget fields are already bound to the current orientation's
     * pages. The login account goes into username, which onResume writes into the field unless a
     * cached name takes priority; the other fields are written directly. Flows that were running
     * when the state was saved are started again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.w("kaiwen", "onRestoreInstanceState!!!");
        if(savedInstanceState != null){
            Log.e("kaiwen", "savedInstanceState is not null");
            username = savedInstanceState.getString("loginPage_account");
            LoginPasswordEdit.setText(savedInstanceState.getString("loginPage_password"));
            RegisterAccountEdit.setText(savedInstanceState.getString("registPage_account"));
            RegisterPasswordEdit.setText(savedInstanceState.getString("registPage_password"));
            RegisterPasswordAgainEdit.setText(savedInstanceState.getString("registPage_confirm"));
            
            // Reapplies the checkbox drawable and button state that onClick sets for the same
            // value, so a cleared box survives a rotation as disabled registration.
            agreeProtocol = savedInstanceState.getBoolean("registPage_isAccept");
            if (agreeProtocol) {
                mCheckbox.setBackgroundResource(getIdentifier(mContext, "drawable", "check"));
                RegisterButton.setEnabled(true);
                RegisterButton.setTextColor(0xFF2E2E2E);
            }else{
                mCheckbox.setBackgroundResource(getIdentifier(mContext, "drawable", "frame"));
                RegisterButton.setEnabled(false);
                RegisterButton.setTextColor(Color.GRAY);
            }
            // This key holds isOneKeyLoading as it was saved; a true value restarts the whole
            // one-key flow, including sending the SMS again.
            isOneKeyLoginLoading = savedInstanceState.getBoolean("loginPage_isOneKeyLogining");
            Log.w("kaiwen", "change screen loading ?:::" + isOneKeyLoginLoading);
            if(isOneKeyLoginLoading){
                Log.w("kaiwen", "change screen loading OneKey!!");
                startOneKeyRegisterProgress();
            
            }
            // A password login that was running is started again with the username and password
            // fields as they stand at this point.
            isLoginLoading = savedInstanceState.getBoolean("loginPage_isLogining");
            if(isLoginLoading){
                Log.w("kaiwen", "change screen loading!!");
                startLoginProcess(false);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Saves the form text, the agreement flag and whether a one-key or password login is running,
     * for onRestoreInstanceState after a rotation or recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("loginPage_account", LoginAccountEdit.getText().toString());
        outState.putString("loginPage_password", LoginPasswordEdit.getText().toString());
        outState.putString("registPage_account",RegisterAccountEdit.getText().toString());
        outState.putString("registPage_password", RegisterPasswordEdit.getText().toString());
        outState.putString("registPage_confirm", RegisterPasswordAgainEdit.getText().toString());
        outState.putBoolean("registPage_isAccept", agreeProtocol);
        Log.i("kaiwen", "savedInstance isOneKeyLogining:::" + isOneKeyLoading);
        outState.putBoolean("loginPage_isOneKeyLogining", isOneKeyLoading);
        outState.putBoolean("loginPage_isLogining", isLoginLoading);
        super.onSaveInstanceState(outState);
    }

    

    /**
     * Set user interface for landscape
     */
    private void initViewsLandscape() {
        // Binds every shared widget field to the landscape pages and wires all clickable views to
        // onClick; it must complete before any handler runs, because the handlers use these fields
        // without null checks.
        Log.e("kaiwen", "Landscape init start!");
        
        loginScrollView = (ScrollView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_scrollview"));// login
        registScrollView = (ScrollView) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "regist_scrollview"));// register

        // login page details
        PhoneloginLayout = (RelativeLayout) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_layout_phonelogin"));
        mPhoneLoginInfo = (Button) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_phoneloginin_image"));
        mPhoneLoginLogo = (ImageView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_phoneloginin_logo"));
        thridLoginLayout = (LinearLayout) LoginPageLandscape.findViewById(getIdentifier(this, "id", "third_login_layout"));

        mRegisterPage = (TextView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_text_registration")); // shift to register page
        mLoginHaveNoid = (TextView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_text_havenoid")); // shift button
        mRegisterHaveid = (TextView) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_text_haveid")); // register page shift button
        mLoginPage = (TextView) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_text_login")); // shift to login page
        Log.e("kaiwen", "get the forgetView`s id :::" + getIdentifier(this, "id", "login_text_forgetpwd") + "");
        mForgetPassword = (TextView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_text_forgetpwd")); // find password

        // The box is drawn as checked to match agreeProtocol starting as true.
        mCheckbox = (ImageView) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_image_frame")); // whether has read agreement condition
        
        mCheckbox.setBackgroundResource(getIdentifier(this, "drawable", "check")); // register page default read agreement
        LoginButton = (Button) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_button_login")); // login
        sinaLoginButton = (ImageView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_sina")); // sina user register
        qqLoginButton = (ImageView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_qq")); // QQ user register

        // register page details
        RegisterButton = (Button) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_button_register")); // register
        LoginAccountEdit = (EditText) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_edit_account")); // input account or phone number
        LoginPasswordEdit = (EditText) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_edit_password")); // password in login page
        // username, showed in the title in registration page
        RegisterAccountEdit = (EditText) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_edit_account"));
        // password in registration page
        RegisterPasswordEdit = (EditText) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_edit_setpwd"));
        // confirm password in registration page
        RegisterPasswordAgainEdit = (EditText) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_edit_confirmpwd"));
        // verification code in registration page
        RegisterVerifyCodeEdit = (EditText) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_edit_verifycode"));
        VerifyImage = (ImageView) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_image_verify")); // registration
                                                                                                                            // page
                                                                                                                            // validation
        ChangeoneButton = (ImageButton) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_button_changeanother"));
        ErrorLinearLayout = (LinearLayout) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_layout_error"));
        ErrorLinearLayout_reg = (LinearLayout) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "login_layout_error_reg"));
        mError = (LinearLayout) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_text_error"));
        // The error row is detached at once so nothing shows until showErrorMessage attaches it;
        // logRegErrorText is then found through mError because the row is no longer in the page
        // tree.
        ErrorLinearLayout.removeView(mError);
        logRegErrorText = (TextView) mError.findViewById(getIdentifier(this, "id", "log_reg_error_text")); // user input error logo
        mLenovoProtocol = (TextView) RegisterPageLandscape.findViewById(getIdentifier(this, "id", "register_text_protocol"));// service terms of lenovo agreement
        // Colours the agreement phrase inside the protocol text: its start is found with indexOf
        // and a span of the phrase's length is set there. Example: a 7-character phrase starting
        // at 0 gets a span from 0 to 7. The span is applied only when the full text is longer than
        // the phrase.
        String aggressString = getResources().getString(getIdentifier(this, "string", "register_string_agree")); // i agree and lenovo
                                                                                                                                                    // service
                                                                                                                                                    // protocol
        String protocolString = mLenovoProtocol.getText().toString();// i agree and lenovo service protocol
        int length = aggressString.length();// aggressString length
        if (protocolString.length() > length) {
            int startLength = protocolString.indexOf(aggressString); // beginning of the word i agree
            // over turn register details
            SpannableStringBuilder style = new SpannableStringBuilder(mLenovoProtocol.getText());// obtain content text
            // set the color of i agree and the  Lenovo Service protocol
            style.setSpan(new ForegroundColorSpan(0xFF2E2E2E), startLength, startLength + length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mLenovoProtocol.setText(style);
        }

        // login third party way
        mProtocolMore = (TextView) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_protocol"));
        // Same highlighting for the third-party login protocol line, in a lighter grey.
        aggressString = getResources().getString(getIdentifier(this, "string", "login_string_agree"));// i agree to
        protocolString = mProtocolMore.getText().toString();// third party login information

        length = aggressString.length();// i agree to
        
        // over turn register details
        if (protocolString.length() > length) {
            int startLength = protocolString.indexOf(aggressString); // beginning of the word i agree
            SpannableStringBuilder style = new SpannableStringBuilder(mProtocolMore.getText());// obtain content text
            // set the color of i agree and the  Lenovo Service protocol
            style.setSpan(new ForegroundColorSpan(0xFF878787), startLength, startLength + length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mProtocolMore.setText(style);
        }

        // adding listener
        mForgetPassword.setOnClickListener(this); // find password
        mRegisterPage.setOnClickListener(this); // shift to the activity of register account page
        mLoginPage.setOnClickListener(this); // shift to the activity of login account page
        mLenovoProtocol.setOnClickListener(this); // activity of lenovo service protocol
        mProtocolMore.setOnClickListener(this);// the registration protocol
        
        LoginButton.setOnClickListener(this);
        RegisterButton.setOnClickListener(this); // register button click
        sinaLoginButton.setOnClickListener(this); // third party login sina button
        qqLoginButton.setOnClickListener(this); // third party login qq button
        ChangeoneButton.setOnClickListener(this); // choose count change
        mCheckbox.setOnClickListener(this); // read the service terms of lenovo agreement buttons
        mLoginHaveNoid.setOnClickListener(this); // reopen the login page
        mRegisterHaveid.setOnClickListener(this); // reopen the registration page
        mPhoneLoginInfo.setOnClickListener(this);
        // The register button starts enabled, matching agreeProtocol being true.
        RegisterButton.setEnabled(true);

        // One-key login is offered only with a ready SIM and the language zh-CN; otherwise
        // removePhoneLogin(false) keeps the landscape row visible but greyed out and unclickable.
        String lang = PsDeviceInfo.getLanguage(this);
        if(isSimReady(this)&&lang.equalsIgnoreCase("zh-CN")){
            Log.e("kaiwen", "Show OneKey!!!!");
            showPhoneLogin(false);
        }else{
            removePhoneLogin(false);
        }
        // Third-party buttons stay visible only when the manifest meta-data equals show, ignoring
        // case; any other value, or none, hides them, even after showPhoneLogin made them visible.
        String isThridPartyHide = AppUtils.getLenovoMetaData("lenovoid:isThirdPartyLoginHide", mContext);
        Log.e("kaiwen", "isThridPartyHide:" + isThridPartyHide);
        if (!"show".equalsIgnoreCase(isThridPartyHide)) {
            Log.e("kaiwen", "thridLoginLayout is not show");
            if (thridLoginLayout.getVisibility() == View.VISIBLE) {
                Log.i("kaiwen", "==============");
                thridLoginLayout.setVisibility(View.GONE);
            }
        }
        Log.e("kaiwen", "landscape init over !");
        Log.e("kaiwen", viewPager.getCurrentItem() + "是当前页");
    }

    /**
     * the initation of the title
     */
    private void initTitle() {

        // Looks up the custom title views, which exist only after setFeatureInt in onCreate; every
        // title view, including the app name, acts as a back button through onClick.
        mTitleBack = (ImageButton) findViewById(getIdentifier(this, "id", "title_back"));
        mTitleText = (TextView) findViewById(getIdentifier(this, "id", "title_text"));
        mTitleAppLine = (ImageButton) findViewById(getIdentifier(this, "id", "appname_line"));
        mTitleAppName = (TextView) findViewById(getIdentifier(this, "id", "title_appname"));
        // The app name and its divider are shown only for a non-null, non-empty name; otherwise
        // they keep their layout visibility.
        if (!"".equalsIgnoreCase(APPNAME) && APPNAME!=null) {
            mTitleAppLine.setVisibility(View.VISIBLE);
            mTitleAppName.setText(APPNAME);
            mTitleAppName.setVisibility(View.VISIBLE);
        }
        mTitleText.setOnClickListener(this);
        mTitleAppName.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mTitleAppLine.setOnClickListener(this);

    }

    /**
     * Set user interface for vertical
     */
    private void initViews() {
        // Portrait counterpart of initViewsLandscape that binds the same fields to the portrait
        // pages; here removePhoneLogin(true) hides the one-key row outright instead of greying it.
        Log.e("kaiwen", "vertical init start!");
        
        ErrorLinearLayout = (LinearLayout) LoginPage.findViewById(getIdentifier(this, "id", "login_layout_error"));
        ErrorLinearLayout_reg = (LinearLayout) RegisterPage.findViewById(getIdentifier(this, "id", "login_layout_error_reg"));
        mError = (LinearLayout) LoginPage.findViewById(getIdentifier(this, "id", "login_text_error"));
        // As in landscape, the error row starts detached, so no message shows until one is set.
        ErrorLinearLayout.removeView(mError);
        logRegErrorText = (TextView) mError.findViewById(getIdentifier(this, "id", "log_reg_error_text")); // user input error logo
        PhoneloginLayout = (RelativeLayout) LoginPage.findViewById(getIdentifier(this, "id", "login_layout_phonelogin"));
        thridLoginLayout = (LinearLayout) LoginPage.findViewById(getIdentifier(this, "id", "third_login_layout"));
      
        loginScrollView = (ScrollView) LoginPage.findViewById(getIdentifier(this, "id", "login_scrollview"));// login
        
        mPhoneLoginInfo = (Button) LoginPage.findViewById(getIdentifier(this, "id", "login_phoneloginin_image"));

        registScrollView = (ScrollView) RegisterPage.findViewById(getIdentifier(this, "id", "regist_scrollview"));// register
        mLoginPage = (TextView) RegisterPage.findViewById(getIdentifier(this, "id", "register_text_login")); // shift to login page
        mRegisterPage = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_text_registration")); // shift to register account page
        mForgetPassword = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_text_forgetpwd")); // find password
        mLenovoProtocol = (TextView) RegisterPage.findViewById(getIdentifier(this, "id", "register_text_protocol"));// service terms of
                                                                                                                                    // lenovo
                                                                                                                                    // agreement
        String aggressString = getResources().getString(getIdentifier(this, "string", "register_string_agree")); // i agree and lenovo
                                                                                                                                                    // service
                                                                                                                                                    // protocol
        String protocolString = mLenovoProtocol.getText().toString();// i agree and lenovo service protocol
        int length = aggressString.length();// aggressString length
        // Same phrase highlighting as in landscape, applied to the portrait protocol text.
        if (protocolString.length() > length) {
            int startLength = protocolString.indexOf(aggressString);
            // over turn register details
            SpannableStringBuilder style = new SpannableStringBuilder(mLenovoProtocol.getText());
            style.setSpan(new ForegroundColorSpan(0xFF2E2E2E), startLength, startLength + length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mLenovoProtocol.setText(style);
        }

        mCheckbox = (ImageView) RegisterPage.findViewById(getIdentifier(this, "id", "register_image_frame"));
        
        
        mCheckbox.setBackgroundResource(getIdentifier(this, "drawable", "check")); // register page default read agreement
        LoginButton = (Button) LoginPage.findViewById(getIdentifier(this, "id", "login_button_login")); // login
        sinaLoginButton = (ImageView) LoginPage.findViewById(getIdentifier(this, "id", "login_sina")); // sina user register
        qqLoginButton = (ImageView) LoginPage.findViewById(getIdentifier(this, "id", "login_qq")); // QQ user register

        ChangeoneButton = (ImageButton) RegisterPage.findViewById(getIdentifier(this, "id", "register_button_changeanother"));
        RegisterButton = (Button) RegisterPage.findViewById(getIdentifier(this, "id", "register_button_register"));
        LoginAccountEdit = (EditText) LoginPage.findViewById(getIdentifier(this, "id", "login_edit_account"));
        LoginPasswordEdit = (EditText) LoginPage.findViewById(getIdentifier(this, "id", "login_edit_password"));
        RegisterAccountEdit = (EditText) RegisterPage.findViewById(getIdentifier(this, "id", "register_edit_account"));
        RegisterPasswordEdit = (EditText) RegisterPage.findViewById(getIdentifier(this, "id", "register_edit_setpwd"));
        RegisterPasswordAgainEdit = (EditText) RegisterPage
                .findViewById(getIdentifier(this, "id", "register_edit_confirmpwd"));
        RegisterVerifyCodeEdit = (EditText) RegisterPage.findViewById(getIdentifier(this, "id", "register_edit_verifycode"));
        VerifyImage = (ImageView) RegisterPage.findViewById(getIdentifier(this, "id", "register_image_verify"));
        // login third party way
        mProtocolMore = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_protocol"));
        aggressString = getResources().getString(getIdentifier(this, "string", "login_string_agree"));// i agree to
        protocolString = mProtocolMore.getText().toString(); // third party login information
        length = aggressString.length();// i agree to

        if (protocolString.length() > length) {
            int startLength = protocolString.indexOf(aggressString);
            SpannableStringBuilder style = new SpannableStringBuilder(mProtocolMore.getText());// obtain content text
            // set the color of i agree and the  Lenovo Service protocol
            style.setSpan(new ForegroundColorSpan(0xFF878787), startLength, startLength + length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mProtocolMore.setText(style);
        }
        mLoginHaveNoid = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_text_havenoid")); // shift button
        mRegisterHaveid = (TextView) RegisterPage.findViewById(getIdentifier(this, "id", "register_text_haveid")); // register
                                                                                                                            // page
                                                                                                                            // shift
                                                                                                                            // button

        mRegisterPage.setOnClickListener(this); // shift to the activity of register account page
        mLoginPage.setOnClickListener(this); // shift to the activity of login account page
        mForgetPassword.setOnClickListener(this); // find password
        mLenovoProtocol.setOnClickListener(this); // activity of lenovo service protocol
        mCheckbox.setOnClickListener(this); // read the service terms of lenovo agreement buttons
        LoginButton.setOnClickListener(this); // login
        sinaLoginButton.setOnClickListener(this); // third party login sina button
        qqLoginButton.setOnClickListener(this); // third party login qq button
        ChangeoneButton.setOnClickListener(this); // choose count change
        RegisterButton.setOnClickListener(this); // register button click
        mProtocolMore.setOnClickListener(this);// the registration protocol
        mLoginHaveNoid.setOnClickListener(this);// reopen the login page
        mRegisterHaveid.setOnClickListener(this);// reopen the registration page
        RegisterButton.setEnabled(true);
        mPhoneLoginInfo.setOnClickListener(this);// one-Key login
        // when open layout, show or hide
        String lang = PsDeviceInfo.getLanguage(this);
        // The argument true selects the portrait behaviour of removePhoneLogin; showPhoneLogin
        // behaves the same for either value.
        if(isSimReady(this)&&lang.equalsIgnoreCase("zh-CN")){
            Log.e("kaiwen", "Show OneKey!!!!");
            showPhoneLogin(true);
        }else{
            removePhoneLogin(true);
        }
        String isThridPartyHide = AppUtils.getLenovoMetaData("lenovoid:isThirdPartyLoginHide", mContext);
        Log.i("kaiwen", "isThridPartyHide:" + isThridPartyHide);
        if (!"show".equalsIgnoreCase(isThridPartyHide)) {
            Log.i("kaiwen", "thridLoginLayout is not show");
            if (thridLoginLayout.getVisibility() == View.VISIBLE) {
                Log.i("kaiwen", "==============");
                thridLoginLayout.setVisibility(View.GONE);
            }
        }
        Log.e("kaiwen", "vic init over!");
        Log.e("kaiwen", viewPager.getCurrentItem() + "是当前页");
    }

    /**
     * Judge whether the phone card is ready.
     */
    public static boolean isSimReady(Context context) {
        // Returns true on the first sign of a usable card: the default TelephonyManager state, a
        // non-empty subscriber id from ToolUtil for slot 0 or 1, or, through reflection on
        // MultiSIMUtils, a ready slot that also reports a non-empty subscriber id. Slot 1 is asked
        // for its id only when slot 0 is not ready.
        TelephonyManager mgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        // fall back to the subscriber id of each card slot
        String imsi1 = ToolUtil.getIMSI(context, GEMINI_SIM_1);
        String imsi2 = ToolUtil.getIMSI(context, GEMINI_SIM_2);
        if (imsi1 != null && !imsi1.equals("")) {
            return true;
        }
        if (imsi2 != null && !imsi2.equals("")) {
            return true;
        }
        // dual-SIM devices that expose MultiSIMUtils
        Object multiSIMUtils = ReflectUtils.invokeClass(KEY_INVOCK_CLASS, KEY_INVOCK_INIT_METHOD,
                new Class[]{Context.class}, context);
        // invokeClass returns null where the class is absent; both states then stay -1, which
        // matches neither ready check, so the method ends with false.
        int simstate1 = -1;
        int simstate2 = -1;
        if (multiSIMUtils != null) {
            // Any reflection failure is swallowed and leaves the states at -1.
            try {
                simstate1 = (Integer) ReflectUtils.invoke(multiSIMUtils, "getSimState", new Class[]{int.class}, GEMINI_SIM_1);
                simstate2 = (Integer) ReflectUtils.invoke(multiSIMUtils, "getSimState", new Class[]{int.class}, GEMINI_SIM_2);
            } catch (Exception e) {
            }
        }
        Log.i("kaiwen", "SimState:::::" + simstate1 + "------" + simstate2);
        if (simstate1 == TelephonyManager.SIM_STATE_READY) {
            imsi1 = (String) ReflectUtils.invoke(multiSIMUtils, "getSubscriberId", new Class[]{int.class}, GEMINI_SIM_1);
            if (imsi1 != null && !imsi1.equals("")) {
                Log.i("kaiwen", "imei1----->" + imsi1);
                return true;
            }
        } else if (simstate2 == TelephonyManager.SIM_STATE_READY) {
            imsi2 = (String) ReflectUtils.invoke(multiSIMUtils, "getSubscriberId", new Class[]{int.class}, GEMINI_SIM_2);
            if (imsi2 != null && !imsi2.equals("")) {
                Log.i("kaiwen", "imei2----->" + imsi2);
                return true;
            }
        }
        return false;
    }

    /**
     * Get packaged context resource id,
     * 
     * @param context
     */
    public static int getIdentifier(Context context, String defType, String name) {
        // Resolves a resource id by name in the host package at run time. Names of every type
        // except id get a fixed library prefix, so a layout asked for as login is looked up under
        // the prefixed name while ids use the plain name; a null context logs and yields -1, and
        // an unknown name yields 0 from Resources.getIdentifier.
        if(context == null){
            Log.e(TAG, " getIdentifier : context is null");
            return -1;
        }
        // A null defType also gets the prefix, since only the exact type id skips it.
        if (defType != null && !defType.equals("id"))
            name = "com_lenovo_lsf_" + name;
        int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        return id;
    }

    /**
     * @param context
     * @return
     */
    static boolean isAirplaneModeOn(Context context) {
        // Reads the system airplane flag with 0 as the default; any non-zero value counts as on,
        // and onClick then refuses the one-key flow because it sends an SMS.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Shows free text in whatever container ErrorLinearLayout currently points at; MyHandler uses
     * it for the one-key timeout message.
     */
    private void showErrorMessage(String msg) {

        if (null != ErrorLinearLayout) {
            // A view can have only one parent, so the row is detached from its current container
            // first; adding it while still attached would throw.
            if (null != (ViewGroup) mError.getParent()) {
                ((ViewGroup) mError.getParent()).removeView(mError);
            }
            // The text is set before the row is attached to its new container.
            logRegErrorText.setText(msg);
            ErrorLinearLayout.addView(mError);
        }
    }

    /**
     * show error message information
     * 
     * @param errorId
     */
    private void showErrorMessage(int errorId) {
        // Shows a string resource in the error row: on the register container when isRegistPage is
        // set, otherwise on the login container of the page for the current orientation. The login
        // container is looked up again each time because onPageSelected and MyHandler reassign
        // ErrorLinearLayout.
        if (null != (ViewGroup) mError.getParent()) {
            ((ViewGroup) mError.getParent()).removeView(mError);
        }
        if (isRegistPage) {
            // The register container holds only the error row, so clearing it removes any earlier
            // message before the new one is added.
            ErrorLinearLayout_reg.removeAllViews();
            logRegErrorText.setText(errorId);
            ErrorLinearLayout_reg.addView(mError);
        } else {
            // get error layout
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The container is taken from the page set that matches the orientation, so the
                // message appears on the visible login page.
                ErrorLinearLayout = (LinearLayout) LoginPageLandscape.findViewById(getIdentifier(this, "id", "login_layout_error"));
            } else {
                ErrorLinearLayout = (LinearLayout) LoginPage.findViewById(getIdentifier(this, "id", "login_layout_error"));
            }
            ErrorLinearLayout.removeView(mError);
            logRegErrorText.setText(errorId);
            ErrorLinearLayout.addView(mError);

        }
    }

    private void hideErrorMessage() {
        // Detaches the error row from the current page's container; on the register page the whole
        // container is cleared, which has the same effect.
        if (isRegistPage) {
            ErrorLinearLayout_reg.removeAllViews();
        } else {
            if (ErrorLinearLayout != null) {
                ErrorLinearLayout.removeView(mError);
            }
        }
    }


    /**
     * Makes the one-key row, the third-party buttons and their protocol line visible, in the same
     * way for either orientation.
     */
    private void showPhoneLogin(Boolean b){
        Log.e("kaiwen", "show phone !");
        PhoneloginLayout.setVisibility(View.VISIBLE);
        thridLoginLayout.setVisibility(View.VISIBLE);
        mProtocolMore.setVisibility(View.VISIBLE);
    }
  
    /**
     * Portrait (true) hides the one-key row; landscape (false) keeps its space but makes the
     * button unclickable and swaps in grey drawables and text. In both cases the third-party row
     * and its protocol line are hidden unless the language is zh-CN.
     */
    private void removePhoneLogin(Boolean b){
        if(b){
            Log.e("kaiwen", "remove phone in vic");
            PhoneloginLayout.setVisibility(View.GONE);
        }else{
            Log.e("kaiwen", "remove phone in land");
            PhoneloginLayout.setVisibility(View.VISIBLE);
            mPhoneLoginInfo.setClickable(false);
            mPhoneLoginInfo.setTextColor(Color.parseColor("#c7c6c6"));
            mPhoneLoginInfo.setBackgroundResource(getIdentifier(this, "drawable", "login_phonelogin_button_gray"));
            mPhoneLoginLogo.setImageResource(getIdentifier(this, "drawable", "login_phonelogin_logo_gray"));
        }
        
        String lang = PsDeviceInfo.getLanguage(this);
        if(!lang.equalsIgnoreCase("zh-CN")){
            thridLoginLayout.setVisibility(View.GONE);
            mProtocolMore.setVisibility(View.GONE);
        }
    }

    /**
     * Show Progress Dialog by new ProgressDialog(context)
     * 
     * @param context
     * @param dialog
     * @param message
     */
    public static void showDialog(Context context, final ProgressDialog dialog, String message) {
        // Shows the indeterminate dialog with its standard content, then swaps its content for the
        // library's progress layout with the same message copied into the message view.
        dialog.setMessage(message);
        dialog.setTitle("");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // Not cancelable, so the back key cannot dismiss it while a worker runs; each flow
        // dismisses it itself when done.
        dialog.show();
        // set progress dialog view for holo theme like white
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getIdentifier(context, "layout", "progress_dialog_holo"), null);
        TextView messageView = (TextView) view.findViewById(getIdentifier(context, "id", "message"));
        messageView.setText(message);
        dialog.setContentView(view);

    }

    /**
     * Instance shortcut that resolves a string resource id into the message for the static
     * showDialog.
     */
    @SuppressWarnings("deprecation")
    private void showDialog(ProgressDialog dialog, int resourceID) {
        String message = getResources().getString(resourceID);
        showDialog(this, dialog, message);
    }

    /**
     * Posts an empty message of the given code after a delay; the one-key flow uses it to arm its
     * 90-second timeout.
     */
    private void sendMessageDelayed(int what, long delay) {
        Message msg = mHandler.obtainMessage();// creating new Message from
                                               // array
        msg.what = what;
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Handles the send-status broadcast for the one-key SMS: a result other than RESULT_OK resends
     * through ToolUtil.sendMSimSms with the same oneKeyInfo, and any matching broadcast
     * unregisters the receiver, so at most one resend happens per registration.
     */
    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((null == context) || (intent == null)) {
                return;
            }
            // getResultCode gives the code set for this broadcast, here the outcome of sending the
            // SMS.
            int retCode = getResultCode();
            Log.d(TAG, "send msg to SmsService retCode == " + retCode);
            String action = intent.getAction();
            // Broadcasts with any other action are ignored and leave the receiver registered.
            if ((action != null) && "SMS_SEND_ACTIOIN".equals(action)) {
                if (retCode != Activity.RESULT_OK) {
                    Log.d(TAG, "send msg to SmsService failed(error is !" + retCode + ")");
                    ToolUtil.sendMSimSms(PsLoginActivity.this, oneKeyInfo);
                } else {
                    Log.d(TAG, "send msg to SmsService success!");
                }
                unRegistSMSReceiver();
            }
        }
    }

    /**
     * Single dispatcher for every clickable view, comparing the clicked id with ids resolved by
     * name at run time; the first match wins. Form buttons validate input in a fixed order and
     * stop at the first failure, showing its message and focusing the field concerned.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == getIdentifier(this, "id", "login_text_registration")
                || id == getIdentifier(this, "id", "login_text_havenoid")) {
            // Both lists keep the same order, so the portrait and landscape indices are equal and
            // either call lands on the register page.
            viewPager.setCurrentItem(RegisterPageIndex,true);
            viewPager.setCurrentItem(RegisterPageIndexLandscape,true);
        } else if (id == getIdentifier(mContext, "id", "register_text_login")
                || id == getIdentifier(mContext, "id", "register_text_haveid")) {
            viewPager.setCurrentItem(LoginPageIndex,true);
            viewPager.setCurrentItem(LoginPageIndexLandscape,true);
        } else if (id == getIdentifier(mContext, "id", "register_image_frame")) {
            // Toggles agreement, and the register button follows, so a cleared box blocks
            // registration until it is checked again.
            agreeProtocol = !agreeProtocol;
            if (agreeProtocol) {
                mCheckbox.setBackgroundResource(getIdentifier(mContext, "drawable", "check"));
                RegisterButton.setEnabled(true);
                RegisterButton.setTextColor(0xFF2E2E2E);
            } else {
                mCheckbox.setBackgroundResource(getIdentifier(mContext, "drawable", "frame"));
                RegisterButton.setEnabled(false);
                RegisterButton.setTextColor(Color.GRAY);
            }
        } else if (id == getIdentifier(mContext, "id", "login_text_forgetpwd")) {// find password
            // The typed account is passed on; the result returns through REQUEST_FINDPWD_CODE with
            // the account to fill in.
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            intent.putExtra("username", LoginAccountEdit.getText().toString());
            startActivityForResult(intent,REQUEST_FINDPWD_CODE);
        } else if (id == getIdentifier(mContext, "id", "register_text_protocol")) { // the service terms of
                                                                                              // lenovo agreement
            showProtocolDialog();
           
        } else if (id == getIdentifier(mContext, "id", "login_button_login")) { // login
            // Login validation order: empty name, name format by ToolUtil.checkUserName, empty
            // password, password length 4 to 20, and finally a name without @ must be exactly 11
            // characters long. Example: a 6-character password passes the length rule, while a
            // 3-character one fails it.
            hideErrorMessage();
            username =  LoginAccountEdit.getText().toString().trim();
            password = LoginPasswordEdit.getText().toString();
            if (username.length() == 0) {
                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error5"));
                LoginAccountEdit.requestFocus();
            } else if (!(ToolUtil.checkUserName(username))) { // check name
                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error1")); // invalid format
                LoginAccountEdit.requestFocus();
            } else if (password.length() == 0) {// password of nil
                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error4"));
                LoginPasswordEdit.requestFocus();
            } else if ((password.length() < 4) || (password.length() > 20)) { // the password length
                                                                              // is 4 to 20
                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error3"));
                LoginPasswordEdit.requestFocus();
            } else if (!username.contains("@") && (username.length() != 11)) {
                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error7")); // phone number is 11 bit
                LoginAccountEdit.requestFocus();
            } else {
                startLoginProcess(false);
            }
        } else if (id == getIdentifier(mContext, "id", "register_button_register")) { // register
            // Registration reads the raw name, unlike login which trims it, so surrounding spaces
            // reach checkUserName and the server call.
            hideErrorMessage();
            username = RegisterAccountEdit.getText().toString();
            password = RegisterPasswordEdit.getText().toString();
            // Only this emptiness test trims the name, so a name of spaces is reported as empty.
            if (username.trim().length() == 0) { // username is empty
                showErrorMessage(getIdentifier(mContext, "string", "username_not_null"));
                RegisterAccountEdit.requestFocus();
            } else if (!ToolUtil.checkUserName(username)) { // check name
                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error1"));
                RegisterAccountEdit.requestFocus();
            } else if (password.length() == 0) { // password is empty
                showErrorMessage(getIdentifier(mContext, "string", "password_not_null"));
                RegisterPasswordEdit.requestFocus();
            } else {
                // The confirmation is checked for emptiness before the length rule, so an empty
                // confirmation is reported even when the password is too short.
                String secondPasswd = RegisterPasswordAgainEdit.getText().toString();

                if (secondPasswd.length() == 0) { // redundancy is null
                    showErrorMessage(getIdentifier(mContext, "string", "senced_password_not_null"));
                    RegisterPasswordAgainEdit.requestFocus();
                } else if ((password.length() < 4) || (password.length() > 20)) { // password length inspection cannot be less than 4 and more than 20
                    RegisterPasswordEdit.setText("");
                    showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error3"));
                    RegisterPasswordEdit.requestFocus();
                } else if (!password.equals(secondPasswd)) { // the two password
                                                             // cannot be different
                    showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error4"));
                    RegisterPasswordAgainEdit.requestFocus();
                } else {
                    VerifyCode = RegisterVerifyCodeEdit.getText().toString(); // in register page verification code to go check
                    // The captcha must be longer than 4 characters; on either failure the field is
                    // cleared and onResume is run, which on the register page fetches a new
                    // captcha image and VerifyId.
                    if (VerifyCode.length() == 0) { // verification code not null
                        showErrorMessage(getIdentifier(mContext, "string",
                                "forgetfail_string_empty_verify_code"));
                        RegisterVerifyCodeEdit.setText("");
                        RegisterVerifyCodeEdit.requestFocus();
                        onResume();
                    } else if (VerifyCode.length() <= 4) { // length
                        showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error5"));
                        RegisterVerifyCodeEdit.setText("");
                        RegisterVerifyCodeEdit.requestFocus();
                        onResume();
                    } else {
                        // zh-CN sends no country code; other languages send the country of the
                        // configuration locale.
                        String lang = PsDeviceInfo.getLanguage(this);
                        if (lang.equalsIgnoreCase("zh-CN")) {
                            CountryCode = null;
                        } else {
                            CountryCode = getCountryCode();
                            Log.d(TAG, "CountryCode == " + CountryCode);
                        }
                        startRegisterProgress();
                    }
                }
            }
        } else if (id == getIdentifier(mContext, "id", "register_button_changeanother")) { // refresh
                                                                                                    // the
                                                                                                    // verification
                                                                                                    // picture
            setProgressBarIndeterminateVisibility(true);
            // Records the captcha refresh; the spinner turned on above is turned off by
            // refreshVerifyImage once the new image arrives or fails.
            AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_captcha", null, 0, new ParamMap()); 
            refreshVerifyImage();
        }else if (id == getIdentifier(mContext, "id", "login_phoneloginin_image")) { // one-key login button
            // The one-key flow sends an SMS, so it is refused with a toast while airplane mode is
            // on.
            if (isAirplaneModeOn(this)) {
                Toast.makeText(this, getIdentifier(mContext, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
            } else {
                Log.i("do","=++++++===================---------------------=====================----------------------------====================-----------------===================-");
                startOneKeyRegisterProgress(); // one-Key registration
            }
        } else if (id == getIdentifier(mContext, "id", "login_sina")) {
            // sina and qqsns are the type strings that startThirdLogin puts in the n parameter of
            // the server URL.
            startThirdLogin("sina");
        } else if (id == getIdentifier(mContext, "id", "login_qq")) {
            startThirdLogin("qqsns");
        } else if (id == getIdentifier(mContext, "id", "login_protocol")) {
            showProtocolDialog();
        } else if (id == getIdentifier(this, "id", "title_back") || id == getIdentifier(this, "id", "title_text")
                || id == getIdentifier(this, "id", "title_appname") || id == getIdentifier(this, "id", "appname_line")) {
            // Every title view acts as back, which also reports cancellation to the caller.
            onBackPressed();
        }

    }

    /**
     * Only RESULT_OK results are acted on. A third-party result is handled only when its data URI
     * starts with the callback scheme; a find-password result refills the account and clears the
     * password; a binding result carries the service token in st and ends the login as a success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == Activity.RESULT_OK){
            if(REQUEST_THIRDLOGIN_CODE == requestCode){
                String data = intent.getDataString();
                // SCHEME is set by getSchame while startThirdLogin builds its URL, which happens
                // before this request can be made.
                if (data != null && data.startsWith(SCHEME)) {
                    processThirdCallback(data);
                }

            }else if(REQUEST_FINDPWD_CODE == requestCode){
                // The account returned by the find-password page replaces username and the field,
                // and the password field and error row are cleared.
                username = intent.getStringExtra("username");
                LoginAccountEdit.setText(username);
                LoginPasswordEdit.setText("");
                hideErrorMessage();
            }else if(REQUEST_BINDTHIRD_CODE == requestCode){
                // st is the service token from the binding page; finishLogin receives it with ret
                // true.
                String st = intent.getStringExtra("st");
                mRequestNewAccount = true;
                finishLogin(true,st);
            }
        }
        
    }
    
    
    /**
     * Cuts the data after the scheme and the three characters that follow it, URL-decodes the rest
     * and parses it as key=value pairs. Example: the scheme followed by ://un=a&isbd=1 becomes
     * un=a&isbd=1. An errors key means failure; otherwise isbd 0 sends the user to account binding
     * and 1 completes the login with the returned ticket.
     */
    private void processThirdCallback(String  data){
        int index = data.indexOf(SCHEME);
        data = data.substring(index + SCHEME.length() + 3);
        // URLDecoder.decode without a charset uses the platform default encoding.
        data = URLDecoder.decode(data);
        Log.d(TAG, "HHH data ========== ");
        HashMap<String,String> map = parseCallBackData(data);
        final String errors = map.get(ThirdPartyLoginConstants.ERRORS);
        if(errors != null){
            // A failure is recorded under the qq or sina label chosen by thirdLoginType, plus a
            // second event that names the error.
            AnalyticsDataHelper.trackEvent("lenovoid_login","qqsns".equals(thirdLoginType)? "clk_login_qq_r_f" : "clk_login_sina_r_f", username, 0, null);
            AnalyticsDataHelper.trackEvent("lenovoid_" +("qqsns".equals(thirdLoginType)? "clk_login_qq_r_f" : "clk_login_sina_r_f"), "error_"+errors, username, 0, null);
            // Only errors containing 191 or 193 get a toast; any other error is only recorded.
            if (errors.contains("191")) {
                Toast.makeText(this, getIdentifier(this, "string", "account_link_third_accout_timeout"), Toast.LENGTH_LONG).show();
            } else if (errors.contains("193")) {
                Toast.makeText(this, getIdentifier(this, "string", "account_binding_error"), Toast.LENGTH_LONG).show();
            }
        }else{
            String isbinding = map.get(ThirdPartyLoginConstants.ISBD);
            // An isbd value other than 0 or 1, including a missing one, only logs a warning and
            // leaves the screen as it is.
            if("0".equals(isbinding)){
                startBindingActivity(map);
            }else if("1".equals(isbinding)){
                startThirdLoginProcess(map);
            }else{
                Log.w(TAG, "get bing status is wrong : " + isbinding);
            }
        } 
    }
    /**
     * Opens the server's OAuth page with device and app details in the query string and the
     * callback scheme as redirect.uri; the server then redirects to that scheme, which arrives
     * through onActivityResult or onNewIntent. The device id is encrypted with DesCipher, and if
     * that throws the unencrypted id is sent.
     */
    private void startThirdLogin(String type){
        thirdLoginType = type;
        AnalyticsDataHelper.trackEvent("lenovoid_login", "qqsns".equals(thirdLoginType)? "clk_login_qq" : "clk_login_sina", null, 0, new ParamMap());
        
        // The path is appended directly to the address from PsServerInfo.queryServerUrl for the
        // uss service, so that address is expected to end with a slash, as getProtocolUrls also
        // assumes.
        final String url = PsServerInfo.queryServerUrl(this,"uss")+ "wauthen/oauth?";
        String imei = PsDeviceInfo.getDeviceId(this);
        try {
            imei = DesCipher.encrypt(imei);
        } catch (Exception e) {
            
        }
        // Values are concatenated as they are, and redirect.uri is only the scheme from getSchame;
        // the result later comes back behind that scheme.
        String postData =  url + 
                "source="+ToolUtil.getSource(this)+
                "&dit="+PsDeviceInfo.getDeviceidType(this)+
                "&edi="+imei+
                "&dc="+PsDeviceInfo.getDeviceCategory(this)+
                "&dv="+PsDeviceInfo.getDeviceVendor(this)+
                "&dm="+PsDeviceInfo.getDeviceModel(this)+
                "&os="+"android"+
                "&ov="+PsDeviceInfo.getOsVersion(this)+
                "&cn="+getPackageName()+
                "&cv="+PsDeviceInfo.getAppVersion(this)+
                "&d="+"small"+
                "&n="+type+
                "&redirect.uri="+getSchame(this)+
                "&ctx="+"999999"+
                "&lang="+PsDeviceInfo.getLanguage(this);
        Log.d(TAG, "HHHHHHHHHH url == "+postData);
        
        final Uri uri = Uri.parse(postData);
        final Intent i = new Intent(Intent.ACTION_VIEW,uri);

        // When the platform browser package is found the intent is pinned to its activity; if
        // starting the activity throws, the in-app ThirdLoginWebView opens the same URL instead,
        // and both report through REQUEST_THIRDLOGIN_CODE.
        Package pk = Package.getPackage("com.android.browser");
        try {
        	if(pk!=null){
        		Log.d(TAG, "HHHHHHHHHH pk!=null ");
        		i.setClassName("com.android.browser",
        		"com.android.browser.BrowserActivity");
        	}
        	Log.d(TAG , "HHHHHHHHHH pk==null ");
            startActivityForResult(i, REQUEST_THIRDLOGIN_CODE);
		} catch (Exception e) {
			Intent intent = new Intent(this,ThirdLoginWebView.class);
			intent.putExtra("url", postData);
			startActivityForResult(intent, REQUEST_THIRDLOGIN_CODE);
		}
        
    }
    
    /**
     * Completes a third-party login for an account that is already bound: saves user, ticket,
     * lifetime and user id from the callback map, adds a system account when canSsoLogin allows
     * it, and, when rid is set, fetches the service token on an AsyncTask before finishLogin.
     */
    private void startThirdLoginProcess(final HashMap<String,String> map){
        processDialog = new ProgressDialog(this);
        showDialog(processDialog, getIdentifier(mContext, "string", "lenovouser_login_progess"));

        username = map.get(ThirdPartyLoginConstants.UN);
        // The system account is added only when PsCheckEnvUtil.canSsoLogin allows it;
        // saveLoginInfo below runs either way.
        if(PsCheckEnvUtil.canSsoLogin(this)){
            LenovoIDSdkInnerService.addLenovoAccount2(mContext,rid,map.get(ThirdPartyLoginConstants.USERID),username,null,map.get(ThirdPartyLoginConstants.LPSUTGT),map.get(ThirdPartyLoginConstants.TTL));
        }
        LenovoIDSdkInnerService.saveLoginInfo(PsLoginActivity.this,map.get(ThirdPartyLoginConstants.UN),map.get(ThirdPartyLoginConstants.LPSUTGT),map.get(ThirdPartyLoginConstants.TTL),map.get(ThirdPartyLoginConstants.USERID),true);
        AnalyticsDataHelper.trackEvent("lenovoid_login","qqsns".equals(thirdLoginType)? "clk_login_qq_r_s" : "clk_login_sina_r_s", username, 0, new ParamMap());
        // Caching the user name makes onResume prefill this account the next time the screen
        // opens.
        LenovoIDSdkInnerDataCatche.setCommenData(PsLoginActivity.this, "UserName", username);
        // A flag of 0 in the callback marks an account without a password of its own; its user
        // data is then stored under the onkey key.
        String isPdSet = map.get("flag");
        if(isPdSet != null && isPdSet.equals("0")){
            Log.d(TAG, "HHHHHHHHHHHHHHHHHHHHHH flag ===================== 0");
            LenovoIDSdkInnerDataCatche.setUserData(this,"onkey",password==null?"1234":password,username);
        }
        // isThirdLogining is true for the duration of the token fetch and cleared after
        // finishLogin.
        if(rid != null){
            isThirdLogining = true;
            // The token request runs in doInBackground, off the UI thread; onPostExecute dismisses
            // the progress dialog on the UI thread and then finishes with the token.
            new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    String rid = params[0];
                    return LenovoIDSdkInnerService.getStData(PsLoginActivity.this, rid,username);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (processDialog != null) {
                        processDialog.dismiss();
                        processDialog = null;
                    }
                    finishLogin(true,result);
                    isThirdLogining = false;
                }
            }.execute(rid);
        }
    }
    
    /**
     * Lazily builds the static scheme from the package name plus a fixed suffix, so the scheme
     * differs per host package; later calls return the cached value.
     */
    private static String getSchame(Context context){
        if(SCHEME == null)
            SCHEME = context.getPackageName()+".openapp.lenovoid";
        return SCHEME;
    }

    /**
     * Any name containing @ counts as email, and null gives false; used to choose email or phone
     * analytics labels and dialog wording.
     */
    public static boolean isEmaiName(String name) {
        if (name != null) {
            if (name.contains("@")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Country part of the configuration locale, for example US for en_US; registration sends it
     * for languages other than zh-CN.
     */
    private String getCountryCode() {
        String lang = this.getResources().getConfiguration().locale.getCountry();
        Log.d(TAG, " getCountryCode ===  " + lang);
        return lang;
    }

    /**
     * Fetches one-key registration data on a plain thread; OnkeyPreStart is true for exactly the
     * duration of the fetch, and a failure leaves oneKeyInfo null so the one-key flow fetches
     * again itself. The elapsed time is reported whether or not the fetch succeeded.
     */
    private void getOnkeyPre() {
        new Thread() {
            @Override
            public void run() {
                long onekeyPreTimeTemp = System.currentTimeMillis();
                try {
                    OnkeyPreStart = true;
                    // The application context is passed rather than the activity.
                    oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(getApplicationContext());
                } catch (Exception e) {

                } finally {
                    OnkeyPreStart = false;
                    long onkeyPreTimeTakes = System.currentTimeMillis() - onekeyPreTimeTemp;
                    Log.i("onekeyTime", "onekeyPre time takes:" + onkeyPreTimeTakes);
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_login",
                            "clk_login_onekey_pre_reg_time", onkeyPreTimeTakes + "", 0);
                }
            }
        }.start();
    }

    /**
     * One-Key registration run process
     */
    private void startOneKeyRegisterProgress() {
    	// One-key registration: the device sends an SMS whose body and numbers come from
    	// oneKeyInfo, then the server is polled every second for up to 90 seconds. A result of the
    	// form name:password:status:flag with status 0, 1 or 2 hands the name and oneKeyInfo's
    	// password to MyHandler as MSG_REGISTERED, which logs in; error codes, status -2 and the
    	// timeout end the flow with a retry dialog or message.
    	isOneKeyLoading = true;
    	Log.i("kaiwen", "isLoginLoading change true !!");
    	Log.i("do", "begin====");
        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey", null, 0, new ParamMap());
        // The progress dialog is created on the UI thread before the worker starts, since the
        // worker only cancels it later.
        processDialog = new ProgressDialog(this);
        showDialog(processDialog, getIdentifier(mContext, "string", "login_string_sendrequest"));
        new Thread() {
            public void run() {
                try {
                    Log.i("do", "thread============---------------------=====================----------------------------====================-----------------======");
                    Log.d(TAG, " startOneKeyRegisterProgress: oneKeyInfo == " + oneKeyInfo);
                    // Waits for the prefetch thread, checking every second, so the two threads do
                    // not fetch at the same time.
                    while (OnkeyPreStart) {
                        if (oneKeyInfo == null) {
                            sleep(1000);
                        }
                    }
                    // If the prefetch failed, the data is fetched here on this thread.
                    if (oneKeyInfo == null) {
                        oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(getApplicationContext());
                    }
                    // An empty SMS body or no target numbers means the server refused; its error
                    // message is recorded and the retry dialog shown, and both branches below show
                    // the same dialog whatever the code.
                    if ((oneKeyInfo.getSendBody().equals(""))
                            || (oneKeyInfo.getNumberSendList().size() <= 0)) {
                        String errorMsg = oneKeyInfo.getErrorMessage();
                        oneKeyInfo = null;
                        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_r_f",
                                null, -1, new ParamMap());
                        AnalyticsDataHelper.trackEvent("lenovoid_clk_login_onekey_r_f", "error_"
                                + errorMsg, null, -1, new ParamMap());
                        Log.d(TAG, "One Key Login: get key value from server error!--"
                                + errorMsg);
                        if ("USS-0190".equals(errorMsg)) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                	  Log.i("do", "1==========---------------------=====================----------------------------====================-----------------=======");
                                    if (processDialog != null) {
                                        processDialog.cancel();
                                        processDialog = null;
                                    }
                                    showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                }
                            });
                        } else {
                             runOnUiThread(new Runnable() {
                                public void run() {
                                	Log.i("do", "2==========---------------------=====================----------------------------====================-----------------========");
                                    if (processDialog != null) {
                                        processDialog.cancel();
                                        processDialog = null;
                                    }
                                    showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                }
                            });
                        }
                        return;
                    }
                    // The receiver is registered before sending so the first send status cannot be
                    // missed.
                    registSMSReceiver();
                    long onekeyRegTimeTemp = System.currentTimeMillis();
                    ToolUtil.sendMessage(PsLoginActivity.this, oneKeyInfo.getSendBody(),
                            oneKeyInfo.getNumberSendList());

                    /* send MSG_TIMEOUT to timeout */
                    sendMessageDelayed(MSG_TIMEOUT, 90000);

                    // Cyclic Detection to judge the results and timeout
                    isTimeout = false;
                    // MSG_TIMEOUT was armed for 90 seconds just above; when it fires MyHandler
                    // sets isTimeout, which ends this loop, and every other exit removes the
                    // pending message.
                    while (!isTimeout) {
                        sleep(1000); // 1000 ms detect one time result
                        // The query message is read from ToolUtil's own oneKeyInfo, not from this
                        // activity's field.
                        String data = ToolUtil.getOneKeyRegisterResultNew(getApplicationContext(),
                        		ToolUtil.oneKeyInfo.getQueryMessage());
                        // USS-0-1 means no result yet and keeps polling; any other code starting
                        // with USS-0 is a failure that ends the flow with the retry dialog.
                        if (data.startsWith("USS-0")) {
                            Log.i(TAG, "Uss Exception");
                            if ("USS-0-1".equals(data)) {
                                continue;
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                	Log.i("do", "3===========---------------------=====================----------------------------====================-----------------=======");
                                    if ((processDialog != null) && (processDialog.isShowing())) {
                                        processDialog.cancel();
                                        processDialog = null;
                                    }
                                    Log.i("do", "3.1===========---------------------=====================----------------------------====================-----------------=======");
                                    showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                }
                            });
                            AnalyticsDataHelper.trackEvent("lenovoid_login",
                                    "clk_login_onekey_r_f", null, -1, new ParamMap());
                            AnalyticsDataHelper.trackEvent("lenovoid_clk_login_onekey_r_f",
                                    "error_" + data, null, -1, new ParamMap());
                            // The pending timeout is removed so it cannot fire after the flow has
                            // ended.
                            mHandler.removeMessages(MSG_TIMEOUT);
                            return;
                        }
                        // The time since sending is recorded on every poll that is not an error.
                        long onekeyRegTimeTakes = System.currentTimeMillis() - onekeyRegTimeTemp;
                        Log.i("onekeyTime", "onekeyReg time takes:" + onekeyRegTimeTakes);
                        AnalyticsTracker.getInstance().trackEvent("lenovoid_login",
                                "clk_login_onekey_sms_time", onekeyRegTimeTakes + "", 0);
                        // Field 2 of the colon-separated result is the status. Example: a result
                        // abc:xyz:0:0 gives status 0, keeps xyz as the one-key password for the
                        // later notification, and, with field 3 equal to 0, marks the account as
                        // having no password set.
                        int status = Integer.valueOf(data.split(":")[2]);
                        switch (status) {
                            // continue here applies to the polling loop, so status -1 waits
                            // another second and polls again.
                            case -1:
                                Log.d(TAG, "retry 1s later");
                                continue;

                            case -2:
                                Log.d(TAG, "register progress at server failed");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                    	Log.i("do", "4==========---------------------=====================----------------------------====================-----------------========");
                                        if (processDialog != null) {
                                            processDialog.cancel();
                                            processDialog = null;
                                        }
                                        showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                    }
                                });
                                break;
                            // Status 0 is the only case that takes a password from field 1; it
                            // then follows the same path as statuses 1 and 2.
                            case 0:
                            	oneKeyPsw=data.split(":")[1];
                            	Log.i("LenovoID", "startOneKeyRegisterProgress--while password received");
                                // fall through
                            case 1:
                            case 2:
                                if (processDialog != null) {
                                    processDialog.dismiss();
                                    processDialog = null;
                                }
                                /* send MSG_REGISTERED to handler */
                                Message msg = mHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putCharSequence("username", data.split(":")[0]);
                                // The login password comes from oneKeyInfo, not from the poll
                                // result.
                                b.putCharSequence("password", oneKeyInfo.getPassword());
                                // Field 3 equal to 0, ignoring case, marks no password set; the
                                // flag goes both into the message and into isPasswordSet, which
                                // the login after MSG_REGISTERED reads.
                                if(data.split(":")[3]!=null && data.split(":")[3].equalsIgnoreCase("0")){
                                    b.putCharSequence("isPasswordSet", "false");
                                    isPasswordSet = false;
                                }else{
                                    b.putCharSequence("isPasswordSet", "true");
                                    isPasswordSet = true;
                                }
                                msg.setData(b);
                                msg.what = MSG_REGISTERED;
                                mHandler.sendMessage(msg);

                                // Cleared so a later one-key attempt fetches fresh data.
                                oneKeyInfo = null;
                                break;
                            default:
                                break;
                        }
                        // after process finished or success
                        mHandler.removeMessages(MSG_TIMEOUT);
                        // Statuses -2, 0, 1, 2 and unknown values all reach this point, with the
                        // timeout already disarmed, and the thread ends.
                        Log.d(TAG, "getOneKeyRegisterResult=" + data);
                        return;
                    }
                    // timed out
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i("do", "6===========---------------------=====================----------------------------====================-----------------=======");
                            // Reached only after MSG_TIMEOUT ended the loop; MyHandler has already
                            // shown the timeout text, so only the dialog is cancelled here.
                            if (processDialog != null) {
                                processDialog.cancel();
                                processDialog = null;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // when anyelse the login stop
                    isOneKeyLoading = false;
                	// isOneKeyLoading has just been cleared whatever the exit, and any progress
                	// dialog is cancelled on the UI thread.
                	Log.i("do", "8===========---------------------=====================----------------------------====================-----------------=======");
                	runOnUiThread(new Runnable() {
                        public void run() {
                            if (processDialog != null) {
                                processDialog.cancel();
                                processDialog = null;
                            }
                        }
                    });
                }
            }
        }.start();
    }
    
    /**
     * Posts a notification whose text is a fixed string followed by the one-key password and which
     * opens MyAccountActivity with rid, account, source and app name when tapped. The same fixed
     * number is the PendingIntent request code and the notification id, so a new post replaces an
     * earlier one; FLAG_ONE_SHOT lets the intent fire once and FLAG_AUTO_CANCEL removes the
     * notification on tap.
     */
    private void showNotification(String oneKeyPsw){
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notifi = new Notification(getIdentifier(mContext, "drawable", "lenovo_account_icon"),
                getResources().getString(getIdentifier(mContext, "string", "notification")) + oneKeyPsw,
                    System.currentTimeMillis());
        Intent notiIntent = new Intent(this, MyAccountActivity.class).putExtra("rid", rid);
        notiIntent.putExtra("account",OldPsAuthenServiceL.getUserName(mContext));
        notiIntent.putExtra("source",PsDeviceInfo.getSource(mContext));
        notiIntent.putExtra("appName", APPNAME);
        Log.i("LenovoID_NOTIFICATION", "rid-"+rid+";;un-"+OldPsAuthenServiceL.getUserName(mContext)+";;an-"+APPNAME+";;sou-"+PsDeviceInfo.getSource(mContext));

        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the notification, outside this
        // activity's task; REORDER_TO_FRONT brings an existing instance forward.
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 12345678, notiIntent,
                PendingIntent.FLAG_ONE_SHOT);
        notifi.setLatestEventInfo(mContext, getResources().getString(getIdentifier(mContext, "string", "ui_name")),
                getResources().getString(getIdentifier(mContext, "string", "notification")) + oneKeyPsw, contentIntent);
        notifi.flags = Notification.FLAG_AUTO_CANCEL;
        mNM.notify(12345678, notifi); // Notification ID
        Log.i("LenovoID_NOTIFICATION", "Notification:::MSG:::posted");
    }
    
    /**
     * Regist SMS Receiver
     */
    private void registSMSReceiver() {
        // Creates a new receiver for the send-status action that SmsReceiver checks, registers it
        // and records that it is registered.
        receiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
        registerReceiver(receiver, filter);
        isSMSReceiverRegisted = true;
    }
    
    /**
     * Unregist SMS Receiver
     */
    private void unRegistSMSReceiver() {
        // Unregisters only a receiver that exists and is marked registered, then clears the mark
        // so a second call does nothing.
        if (receiver != null&&isSMSReceiverRegisted) { 
            unregisterReceiver(receiver);
            isSMSReceiverRegisted = false;
        }
    }
    
    /**
     * run Login process
     */
    private void startLoginProcess(boolean onekey) {
        // Logs in with the username and password fields on a worker thread; onekey true marks a
        // login that follows one-key registration, which changes the dialog text and analytics and
        // leaves isLoginLoading alone. Results starting with USS are error codes mapped to
        // messages on the UI thread; anything else is success, which returns a service token when
        // rid is set or opens MyAccountActivity otherwise. Does nothing once the activity is
        // destroyed.
        if(mDeadFlag){
            return;
        }
        if(!onekey){       	
        	// isLoginLoading is what onSaveInstanceState stores, so a rotation during a plain
        	// login restarts it.
        	isLoginLoading = true;
        	 AnalyticsDataHelper.trackEvent("lenovoid_login", isEmaiName(username) ? "clk_login_n_email" : "clk_login_n_phone", username, 0, new ParamMap());
        }
       
        processDialog = new ProgressDialog(this);
        if(onekey)  showDialog(processDialog, getIdentifier(mContext, "string", "login_string_verifing"));
        else showDialog(processDialog, getIdentifier(mContext, "string", "lenovouser_login_progess"));
        // The toast is created here on the UI thread, since Toast.makeText needs a thread with a
        // Looper; the worker only changes its text and shows it.
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        final  boolean type=onekey;
        new Thread() {
            @Override
            public void run() {
            	long onekeyLogTimeTemp = System.currentTimeMillis();
                // loginUser receives the one-key flag and rid along with the credentials and
                // returns the result string and the server's user name.
                final LoginResultInfo resultinfo = LenovoIDSdkInnerService.loginUser(PsLoginActivity.this, username, password, true, type, rid);
                final String data = resultinfo.getResultData();
                // Errors come back as strings starting with USS, such as USS-0101; the first three
                // characters choose between the error and success paths.
                if (data.substring(0, 3).equalsIgnoreCase("USS")) {
                    if(type){
                        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_r_f", username, -1, new ParamMap());
                        AnalyticsDataHelper.trackEvent("lenovoid_clk_login_onekey_r_f", "error_" + data, username, -1, new ParamMap());
                    }else{
                        AnalyticsDataHelper.trackEvent("lenovoid_login", isEmaiName(username) ? "clk_login_n_email_r_f":"clk_login_n_phone_r_f",
                                username, -1, new ParamMap());
                        AnalyticsDataHelper.trackEvent("lenovoid_"+(isEmaiName(username)? "clk_login_n_email_r_f":"clk_login_n_phone_r_f"),
                                "error_" + data, username, -1, new ParamMap());
                    }
                    
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The UI step checks mDeadFlag again because the activity may have
                            // been destroyed while the request ran.
                            if(mDeadFlag){
                                return;
                            }
                            // USS-0100 and USS-0103 focus the account field; USS-0101 focuses the
                            // password field.
                            if (data.equalsIgnoreCase("USS-0100")) {
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error7"));
                                LoginAccountEdit.requestFocus();
                            } else if (data.equalsIgnoreCase("USS-0101")) {
                                String lang = PsDeviceInfo.getLanguage(PsLoginActivity.this);
                                if(isSimReady(PsLoginActivity.this)&&lang.equalsIgnoreCase("zh-CN"))
                                    showErrorMessage(getIdentifier(mContext, "string", "login_password_error"));
                                else
                                    showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error2"));
                                LoginPasswordEdit.requestFocus();
                            } else if (data.equalsIgnoreCase("USS-0103")) {// account does not exist
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error1"));
                                LoginAccountEdit.requestFocus();
                            }else if (data.equalsIgnoreCase("USS-0151")) {
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error6"));
                            } else if (data.equalsIgnoreCase("USS-0111")) {
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error8"));
                            } else if (data.equalsIgnoreCase("USS-0105")) {
                                // USS-0105 shows an error and then offers, through
                                // DIALOG_LOGIN_RESEND, to resend the verification by email or
                                // message.
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_login_error3"));
                                showDialog(DIALOG_LOGIN_RESEND);
                            } else if (data.equalsIgnoreCase("USS-0110")) {// one key register imei error
                                Toast.makeText(PsLoginActivity.this,
                                        getResources().getString(getIdentifier(mContext, "string", "lenovouser_onekey_imeiinvalid")),
                                        Toast.LENGTH_SHORT).show();
                            } else if (data.equalsIgnoreCase("USS-0999")) {
                                // USS-0999 is handled as a finished login: a toast is shown and
                                // the code itself goes to finishLogin as a success.
                                mRequestNewAccount = false;
                                Toast.makeText(
                                        PsLoginActivity.this,
                                        getResources().getString(
                                                getIdentifier(mContext, "string","psauthen_text20")), Toast.LENGTH_SHORT).show();
                                finishLogin(true, data);
                            } else {// login failure
                                showDialog(DIALOG_LOGIN_FAILURE);
                            }
                        }
                    });
                } else {
                	if (type) {
                    	AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_r_s" , username, 1, new ParamMap());
                    }else{
                    	AnalyticsDataHelper.trackEvent("lenovoid_login", isEmaiName(username) ? "clk_login_n_email_r_s" : "clk_login_n_phone_r_s" , username, 1, new ParamMap());
                    }
                    // isPasswordSet is cleared only by a one-key result, so this store happens
                    // only after one-key registration without a password.
                    if(isPasswordSet == false)
                        LenovoIDSdkInnerDataCatche.setUserData(PsLoginActivity.this,"onkey",password,username);

                    Log.d(TAG, "rid =========== "+rid);
                    if(rid != null){
                        // The user name is cached before the token request, so it is kept even
                        // when that request fails.
                        LenovoIDSdkInnerDataCatche.setCommenData(PsLoginActivity.this, "UserName", username);
                        // The token is requested for the user name the server returned rather than
                        // the typed one.
                        String st = LenovoIDSdkInnerService.getStData(PsLoginActivity.this, rid,resultinfo.getUsername());
                        long onekeyLogTimeTakes = System.currentTimeMillis() - onekeyLogTimeTemp;
                        Log.i("onekeyTime", "onekeyLog time takes:" + onekeyLogTimeTakes);
                        AnalyticsTracker.getInstance()
                                .trackEvent("lenovoid_login",
                                "clk_login_onekey_getst_time", onekeyLogTimeTakes + "", 0);
                        
                        // A USS result from getStData is a failure; its text comes from
                        // PsErrorInfo using everything after the fifth character, so USS-0101
                        // looks up 101, while USS-0195 finishes without a toast.
                        if(st.substring(0, 3).equalsIgnoreCase("USS")){
                            if (!st.equalsIgnoreCase("USS-0195")) {
                                String mErrorString = PsErrorInfo.getErrorString(PsLoginActivity.this,st.substring(5));
                                toast.setText(mErrorString);
                                toast.show();
                            }
                            finishLogin(false,st);
                            
                        }else{
                            // Only a status-0 one-key result sets oneKeyPsw, so only then is a
                            // password posted as a notification.
                            if(oneKeyPsw!=null)showNotification(oneKeyPsw);
                            mRequestNewAccount = true;
                            finishLogin(true, st);
                        }
                    }else{
                    	LenovoIDSdkInnerDataCatche.setCommenData(PsLoginActivity.this, "UserName", username);
                        // Without rid there is no caller waiting for a token, so the account page
                        // opens and this activity finishes.
                        Intent intent = new Intent(PsLoginActivity.this, MyAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("account", resultinfo.getUsername());
                        toast.setText(getIdentifier(mContext, "string", "lenovouser_login_text7"));
                        toast.show();
                        startActivity(intent);
                        Log.i("kaiwen", "isLoginLoading change false !!");
                        if(oneKeyPsw!=null)showNotification(oneKeyPsw);
                        finish();
                    }
                }

                // Only a plain login clears isLoginLoading; the dialog is dismissed unless the
                // activity has already been destroyed.
                if(!type) isLoginLoading = false;
                if(!mDeadFlag && processDialog !=null){
                    processDialog.dismiss();
                    processDialog = null;
                }
            }
        }.start();
    }

    /**
     * register process
     */
    private void startRegisterProgress() {
        // Registers with the form values, the captcha code and the VerifyId of the image shown, on
        // a worker thread. Return 0 is success: the name is cached and MSG_LOGIN, posted one
        // second later, logs in with the same username and password. Codes 100, 104, 170 and 140
        // get field-specific messages; anything else shows the retry dialog.
        AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup", username, 0, new ParamMap());
        processDialog = new ProgressDialog(this);
        showDialog(processDialog, getIdentifier(mContext, "string", "lenovouser_register_progess"));
        new Thread() {
            @Override
            public void run() {
                final int ret = LenovoIDSdkInnerService.registerAccountNew(PsLoginActivity.this, username, password,
                        VerifyId, VerifyCode, CountryCode);
                // A result arriving after onDestroy is dropped without touching the UI or the
                // dialog.
                if(mDeadFlag){
                    return;
                }
                if (ret == 0) { // 0 represents success
                    AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_r_s" , username, 1, new ParamMap());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(PsLoginActivity.this, getIdentifier(mContext, "string", "registersuccess_string_success"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Caching the name lets onResume and the login that follows use it.
                    LenovoIDSdkInnerDataCatche.setCommenData(PsLoginActivity.this, "UserName", username);
                    mHandler.sendEmptyMessageDelayed(MSG_LOGIN, 1000);
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_r_f", username, -1, new ParamMap());
                    // The error label is built by prefixing USS-0, so ret 104 is recorded as
                    // error_USS-0104.
                    AnalyticsDataHelper.trackEvent("lenovoid_clk_signup_r_f", "error_USS-0" + ret, username, -1, new ParamMap());       
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (ret == 100) {// input error user name
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error1"));
                                RegisterAccountEdit.requestFocus();
                            } else if (ret == 104) {// account is registered
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error2"));
                                RegisterAccountEdit.requestFocus();
                            } else if (ret == 170) {// password length greater than 20 less than 4
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error3"));
                                RegisterPasswordEdit.requestFocus();
                                RegisterPasswordEdit.setText("");
                                RegisterPasswordAgainEdit.setText("");
                            } else if (ret == 140) {// verification code
                                showErrorMessage(getIdentifier(mContext, "string", "lenovouser_register_error5"));
                                RegisterVerifyCodeEdit.requestFocus();
                            } else {
                                showDialog(DIALOG_REGISTER_FAILURE);
                            }
                            // Every failure fetches a new captcha image and VerifyId; the typed
                            // code is cleared and onResume rerun unless ret is -1.
                            refreshVerifyImage();
                            if(ret != -1){
                                RegisterVerifyCodeEdit.setText("");
                                onResume();
                            }
                        }
                    });
                }

                if (processDialog != null) {
                    processDialog.dismiss();
                    processDialog = null;
                }
            }
        }.start();
    }


    /**
     * login resending process
     * 
     * @param msg
     */
    private void startLoginResendProcess(String msg) {

        // Asks the server to resend verification for the current credentials, where 0 means
        // success; the result dialog is chosen after the worker finishes and is skipped when the
        // activity was destroyed meanwhile.
        processDialog = new ProgressDialog(this);
        showDialog(this, processDialog, msg);
        new Thread() {
            public void run() {
                int data = LenovoIDSdkInnerService.getVerifyInfo(PsLoginActivity.this, username, password);
                if(!mDeadFlag && processDialog !=null){
                    processDialog.dismiss();
                    processDialog = null;
                }
                if (data != 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(!mDeadFlag)
                                showDialog(DIALOG_LOGIN_RESENDF);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(!mDeadFlag)
                                showDialog(DIALOG_LOGIN_RESENDS);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Registration of mail authentication email resending process
     */
    private void startRegisterResendProgress() {
        // Same resend call as after login, but with the register-side result dialogs.
        processDialog = new ProgressDialog(this);
        // The progress text differs for email names, which contain @, and phone names.
        if (username.contains("@")) {
            showDialog(processDialog, getIdentifier(mContext, "string", "lenovouser_register_sendprogess"));
        } else {
            showDialog(processDialog, getIdentifier(mContext, "string", "lenovouser_register_sendprogess1"));
        }

        new Thread() {
            @Override
            public void run() {
                int ret = LenovoIDSdkInnerService.getVerifyInfo(PsLoginActivity.this, username, password);
                if(mDeadFlag){
                    return;
                }
                if(processDialog !=null){
                    processDialog.dismiss();
                    processDialog = null;
                }
                if (ret == 0) { // 0 represents success
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showDialog(DIALOG_REGISTER_RESENDS);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showDialog(DIALOG_REGISTER_RESENDF);
                        }
                    });
                }

            }
        }.start();
    }


    /**
     * refresh imageView
     */
    private void refreshVerifyImage() {
        // Creates a new VerifyId and downloads the matching captcha image on a worker; the id has
        // to stay paired with the image shown, because registration sends both.
        new Thread() {
            @Override
            public void run() {
                // The id is the first 20 of the 32 hex digits of a random UUID with its four
                // dashes removed.
                VerifyId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
                final Drawable pic = PsCaptServerToolkit.captGetImage(PsLoginActivity.this, VerifyId);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A new image clears the error row only if it shows the image-failure
                        // message; a failed download reports that message, and only while the
                        // register page is showing.
                        if (pic != null) {
                            VerifyImage.setImageDrawable(pic);
                            VerifyImage.invalidate();
                            String text = logRegErrorText.getText().toString();
                            if(text.equals(getResources().getString(getIdentifier(mContext, "string","lenovouser_register_error6"))))
                                hideErrorMessage();
                        } else {
                            if (isRegistPage) { // user is in registration page
                                showErrorMessage(getIdentifier(mContext, "string",
                                        "lenovouser_register_error6"));
                            }
                        }
                        // The title spinner started by the captcha button is turned off whatever
                        // the outcome.
                        setProgressBarIndeterminateVisibility(false);
                    }
                });
            }
        }.start();
    }

    /**
     * get information from activity if have new intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Receives the third-party callback when the redirect reopens this activity and handles it
        // as processThirdCallback does; any other intent updates rid and source only when present
        // and may start an auto-login as in onCreate.
        Log.d(TAG, "HHH onNewIntent ========== ");
        AnalyticsDataHelper.initAnalyticsTracker(this);
        String data = intent.getDataString();
        Log.d(TAG, "HHH data ========== ");
        // Makes sure SCHEME is set before it is used as a prefix, since startsWith throws on a
        // null argument.
        getSchame(this);
        if(data !=null && data.startsWith(SCHEME)){
            int index = data.indexOf(SCHEME);
            data = data.substring(index + SCHEME.length()+3);
            data = URLDecoder.decode(data);
            HashMap<String,String> map = parseCallBackData(data);
            final String errors = map.get(ThirdPartyLoginConstants.ERRORS);
            Log.d(TAG, "HHH errors ==========+++++++++++ "+errors);
            if(errors != null){
                AnalyticsDataHelper.trackEvent("lenovoid_login","qqsns".equals(thirdLoginType)? "clk_login_qq_r_f" : "clk_login_sina_r_f", username, 0, new ParamMap());
                AnalyticsDataHelper.trackEvent("lenovoid_" +("qqsns".equals(thirdLoginType)? "clk_login_qq_r_f" : "clk_login_sina_r_f"), "error_"+errors, username, 0, new ParamMap());
                if (errors.contains("191")) {
                    Toast.makeText(PsLoginActivity.this, getIdentifier(mContext, "string", "account_link_third_accout_timeout"), Toast.LENGTH_LONG).show();
                } else if (errors.contains("193")) {
                    Toast.makeText(PsLoginActivity.this, getIdentifier(mContext, "string", "account_binding_error"), Toast.LENGTH_LONG).show();    
                }
            }else{
                String isbinding = map.get(ThirdPartyLoginConstants.ISBD);
                if("0".equals(isbinding)){
                    startBindingActivity(map);
                    Log.i("kaiwen", "startBindingActivity");
                }else if("1".equals(isbinding)){
                    startThirdLoginProcess(map);
                    Log.i("kaiwen", "startThirdLoginProcess");
                }else{
                    Log.w(TAG, "get bing status is wrong : " + isbinding);
                } 
            }
        }else{
            // rid is replaced only when the new intent carries one, so an earlier rid otherwise
            // stays in force.
            if(intent.getStringExtra("rid")!=null) rid = intent.getStringExtra("rid");
            String source = intent.getStringExtra("source");
            if(source!=null) ToolUtil.setSource(source);
            String ua = intent.getStringExtra("username");
            String pd = intent.getStringExtra("password");
            if(ua!=null && ua.trim().length()>0){
                username=ua;
                if(pd !=null && pd.length()>0){
                    password=pd;
                    startLoginProcess(false);
                }
            }
        }
        // returning from the find password page
        boolean hidenError = intent.getBooleanExtra("fromFindPassword", false);
        // A fromFindPassword extra clears the password and the error and reports an unsuccessful
        // finish to the callback, which stays set.
        if (hidenError) {
            LoginPasswordEdit.setText("");
            hideErrorMessage();
            if(callback != null) callback.onFinished(false, null);
        }
        super.onNewIntent(intent);
    }

    /**
     * Splits the decoded query into a map on & and =; pairs without a value are dropped and only
     * the text between the first and second = is kept. Example: un=a&isbd=1&x= gives un mapped to
     * a and isbd to 1, with x dropped; a repeated key keeps its last value.
     */
    private HashMap<String,String> parseCallBackData(String data){
        HashMap<String,String> hasMap = new HashMap<String,String>();
        String[] arr = data.split("&");
        if(arr!=null && arr.length>0){
            for(int i=0; i< arr.length; i++){
                String[] subArray = arr[i].split("=");
                if(subArray!=null && subArray.length>1){
                    Log.d(TAG, "map: "+subArray[0]);
                    // Keys are trimmed before storing; values are stored as they are.
                    hasMap.put(subArray[0].trim(), subArray[1]);
                }
            }
        }
        return hasMap;
    }


    /**
     * Passes the third-party profile and tokens from the callback map, plus rid, to
     * AccountBindingActivity; a successful bind returns through REQUEST_BINDTHIRD_CODE with the
     * service token in st. Missing keys become null extras.
     */
    private void startBindingActivity(HashMap map){
        Log.d(TAG, "HHH ========== startBindingActivity");
        Intent intent = new Intent(this,AccountBindingActivity.class);
        intent.putExtra(ThirdPartyLoginConstants.APPKEY, (String)map.get(ThirdPartyLoginConstants.APPKEY));
        intent.putExtra(ThirdPartyLoginConstants.ACCESSTOKEN, (String)map.get(ThirdPartyLoginConstants.ACCESSTOKEN));
        intent.putExtra(ThirdPartyLoginConstants.REFRESHTOKEN, (String)map.get(ThirdPartyLoginConstants.REFRESHTOKEN));
        intent.putExtra(ThirdPartyLoginConstants.OAUTHVERSION, (String)map.get(ThirdPartyLoginConstants.OAUTHVERSION));
        intent.putExtra(ThirdPartyLoginConstants.SCREENNAME, (String)map.get(ThirdPartyLoginConstants.SCREENNAME));
        intent.putExtra(ThirdPartyLoginConstants.TID, (String)map.get(ThirdPartyLoginConstants.TID));
        intent.putExtra(ThirdPartyLoginConstants.EMAIL, (String)map.get(ThirdPartyLoginConstants.EMAIL));
        intent.putExtra(ThirdPartyLoginConstants.NAME, (String)map.get(ThirdPartyLoginConstants.NAME));
        intent.putExtra(ThirdPartyLoginConstants.EXISTED, (String)map.get(ThirdPartyLoginConstants.EXISTED));
        intent.putExtra(ThirdPartyLoginConstants.THIRDDESC, (String)map.get(ThirdPartyLoginConstants.THIRDDESC));
        intent.putExtra(ThirdPartyLoginConstants.PROFILEIMAGEURL, (String)map.get(ThirdPartyLoginConstants.PROFILEIMAGEURL));
        intent.putExtra(ThirdPartyLoginConstants.OTHERINFO, (String)map.get(ThirdPartyLoginConstants.OTHERINFO));
        intent.putExtra(ThirdPartyLoginConstants.REVEAL_SCREENNAME, (String)map.get(ThirdPartyLoginConstants.REVEAL_SCREENNAME));
        intent.putExtra("rid", rid);
        startActivityForResult(intent, REQUEST_BINDTHIRD_CODE);
    }
    /**
     * Clears mDeadFlag, shows again a dialog that onPause hid, refreshes the captcha on the
     * register page and fills the account field, preferring a cached user name over the username
     * field. Intent extras can add a timeout toast and open the register page, and they are read
     * again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.w("kaiwen", "onResume!!!");
        mDeadFlag = false;
        Log.d(TAG, "HHH onResume ========== ");
        if (isProcessDialogPause && processDialog != null) {
            processDialog.show();
            isProcessDialogPause = false;
        }
        // The register page gets a fresh captcha on every resume, so returning from another screen
        // changes both image and VerifyId.
        if (isRegistPage) {
            refreshVerifyImage();
        }
        AnalyticsTracker.getInstance().trackResume(this);

        // A cached user name takes priority over username, including a name restored in
        // onRestoreInstanceState.
        String cacheUsername = LenovoIDSdkInnerDataCatche.getCommenData(this, "UserName");
        if (cacheUsername != null && cacheUsername.trim().length() > 0) {
            // The text is cleared first and then set, with the cursor placed at the end.
            LoginAccountEdit.setText("");
            LoginAccountEdit.setText(cacheUsername);
            LoginAccountEdit.setSelection(cacheUsername.length());
        } else if (username != null && username.trim().length() > 0) {
            LoginAccountEdit.setText("");
            LoginAccountEdit.setText(username);
            LoginAccountEdit.setSelection(LoginAccountEdit.getText().length());
        }  
        // prompt text when automatic login timeout
        Intent intent = getIntent();
        // An autonLoginTimeout extra set to true shows the timeout toast on every resume of this
        // intent.
        boolean isAutoLoginTimeout = intent.getBooleanExtra("autonLoginTimeout", false);
        if (isAutoLoginTimeout) {
            Toast.makeText(PsLoginActivity.this, getIdentifier(mContext, "string", "register_time_out"), Toast.LENGTH_SHORT).show();
        }
        boolean isLoginPage = intent.getBooleanExtra("isLoginPage", true);
        // Jumps without animation; both indices name the register position in either list.
        if(!isLoginPage){
            viewPager.setCurrentItem(RegisterPageIndex,false);
            viewPager.setCurrentItem(RegisterPageIndexLandscape, false);
        }
    }

    /**
     * Keeps the typed account in username so onResume and state saving can refill it, and hides a
     * showing progress dialog while marking it for onResume; the dialog object itself is kept.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "HHH onPause ========== ");
        AnalyticsTracker.getInstance().trackPause(this);
        
        username = LoginAccountEdit.getText().toString();
        if (processDialog != null && processDialog.isShowing()) {
            isProcessDialogPause = true;
            processDialog.dismiss();
        }

    }

    /**
     * Builds the terms URL off the UI thread and loads it into the given web view in
     * onPostExecute, logging any load failure.
     */
    private class WebviewProtecolTask extends AsyncTask<Void, Void, String> {
        private WebView mWebview;

        public WebviewProtecolTask(WebView web) {
            mWebview = web;
        }

        @Override
        protected String doInBackground(Void... params) {
            return getProtocolUrls();
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != mWebview) {
                try {
                    mWebview.loadUrl(result);
                } catch (Exception e) {
                    Log.w("webview", e);
                }
            }
        }
    }

    /**
     * Builds the terms page address from the uss server address: one particular base address is
     * mapped to a fixed terms address, and any other gets the terms path appended. The page is
     * zh.html for Chinese languages and en.html for all others, with the full language and app
     * version as parameters. Example: fr-FR and version 2.1 give en.html?lang=fr-FR&version=2.1.
     */
    private String getProtocolUrls() {

        mProtocolUrl = PsServerInfo.queryServerUrl(this, "uss");
        // A missing server address yields an empty URL, which the web view is then asked to load.
        if (mProtocolUrl == null) {
            Log.e(TAG, " queryServerUrl is null");
            return "";
        }

        if (mProtocolUrl.equals("https://uss.account-service.example/")) {
            mProtocolUrl = "https://passport.account-service.example/wauthen/serviceterms/";
        } else { //get the protocol url
            mProtocolUrl = mProtocolUrl + "wauthen/serviceterms/";
        }

        String pre_lang;
        String lang = PsDeviceInfo.getLanguage(this.getApplicationContext());
        if (lang != null && lang.length() > 1) {
            pre_lang = lang.substring(0, 2);
            pre_lang = pre_lang.equals("zh") ? pre_lang : "en";
            mProtocolUrl += (pre_lang + ".html" + "?lang=" + lang + "&version=" + getVersionName());
        }

        Log.d(TAG, "url ======================= " + mProtocolUrl);
        return mProtocolUrl;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "HHH onDestroy ========== ");
        mDeadFlag = true;
        if(webView!=null){
            // The web view is destroyed and the reference cleared, so later dialog code would
            // build a new one.
            webView.destroy();
            webView = null;
        }
        unRegistSMSReceiver();
        super.onDestroy();
    }

    /**
     * Report cancellation to the caller when going back
     */
    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; then the response gets error code 4 on
        // every back press, while the callback is told cancel once and cleared.
        super.onBackPressed();
        if(mResponse != null) mResponse.onError(4, null);
        if(callback != null){
            callback.onFinished(false, "cancel");
            callback = null;
        }
    }

    /**
     * @param id
     * @return
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the managed dialogs requested with showDialog(int); the platform calls this only
        // the first time each id is shown and reuses the dialog afterwards, so wording chosen from
        // username, such as email or phone, stays as at the first show. Retry buttons restart the
        // matching flow; after destruction only the default result is returned.
        if(mDeadFlag){
            return super.onCreateDialog(id);
        }
        if (id == DIALOG_LOGIN_FAILURE) {
            String msg = getString(getIdentifier(mContext, "string", "lenovouser_login_networkfailure"));
            return new AlertDialogBuilder(this)
                    .setTitle(getIdentifier(mContext, "string", "lenovouser_login_failure"))
                    .setMessage(msg)
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_retry"),
                        new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                startLoginProcess(false);
                            }
                        })
                    .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null)
                    .create();
        }else if (id == DIALOG_REGISTER_FAILURE) {
            String msg = getString(getIdentifier(mContext, "string", "lenovouser_register_failure"));
            return new AlertDialogBuilder(this).setTitle(
                    getIdentifier(mContext, "string", "lenovouser_register_failuret")).setMessage(msg)
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_retry"),
                        new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                startRegisterProgress();
                            }
                        })
                    .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null)
                    .create();
        }  else if (id == DIALOG_LOGIN_RESEND) { // offer to resend the verification
            // Names containing @ get the email wording; all other names get the phone wording.
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                .setTitle(getIdentifier(mContext, "string", "lenovouser_login_failure"))
                .setMessage(getIdentifier(mContext, "string", "lenovouser_login_resendfailure"))
                .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_ok"),
                        new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                String msg = (String) getResources().getString( getIdentifier(mContext, "string","lenovouser_login_rprogess"));
                                startLoginResendProcess(msg);
                            }
                        })
                        .setNegativeButton(
                                getIdentifier(mContext, "string", "lenovouser_btn_cancel"),
                                null)
                        .create();
            }
            return new AlertDialogBuilder(this)
                    .setTitle(getIdentifier(mContext, "string", "lenovouser_login_failure"))
                    .setMessage(getIdentifier(mContext, "string", "lenovouser_login_resendfailure1"))
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_ok"),
                        new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                String msg = (String) getResources().getString(getIdentifier(mContext, "string","lenovouser_login_rprogess1"));
                                startLoginResendProcess(msg);
                            }
                        })
                    .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null)
                    .create();
        } else if (id == DIALOG_LOGIN_RESENDS) {// send out successfully
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                        .setTitle(getIdentifier(mContext, "string", "lenovouser_login_resendst"))
                        .setMessage(getIdentifier(mContext, "string",
                                "lenovouser_login_resends"))
                        .setPositiveButton(getIdentifier(mContext, "string",
                                "lenovouser_btn_ok"), null).create();
            }
            return new AlertDialogBuilder(this)
                    .setTitle(getIdentifier(mContext, "string", "lenovouser_login_resendst1"))
                    .setMessage(getIdentifier(mContext, "string", "lenovouser_login_resends1"))
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_ok"), null)
                    .create();
        }else if (id == DIALOG_LOGIN_RESENDF) {// resend failed
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                        .setTitle(getIdentifier(mContext, "string", "lenovouser_login_resendft"))
                        .setMessage(getIdentifier(mContext, "string", "lenovouser_login_resendf"))
                        .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_retry"),
                            new android.view.View.OnClickListener() {
                                public void onClick(View view) {
                                    String msg = (String) getResources().getString(getIdentifier(mContext, "string", "lenovouser_login_rprogess"));
                                    startLoginResendProcess(msg);
                                }
                            })
                        .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null)
                        .create();
            }
            return new AlertDialogBuilder(this)
                    .setTitle(getIdentifier(mContext, "string", "lenovouser_login_resendft1"))
                    .setMessage(getIdentifier(mContext, "string", "lenovouser_login_resendf1"))
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_retry"),
                        new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                String msg = (String) getResources().getString(getIdentifier(mContext, "string", "lenovouser_login_rprogess1"));
                                startLoginResendProcess(msg);
                            }
                        })
                    .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null)
                    .create();
        }else if (id == DIALOG_REGISTER_RESENDS) { // register information into verification code
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                        .setTitle(getIdentifier(mContext, "string", "lenovouser_register_sendsuccesst"))
                        .setMessage(
                                getIdentifier(mContext, "string", "lenovouser_register_sendsuccess"))
                        .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_ok"), null)
                        .create();
            }
            return new AlertDialogBuilder(this).setTitle(
                    getIdentifier(mContext, "string", "lenovouser_register_sendsuccesst1"))
                    .setMessage(getIdentifier(mContext, "string", "lenovouser_register_sendsuccess1"))
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_ok"), null).create();

        } else if (id == DIALOG_REGISTER_RESENDF) { // register information send authentication email failure
            if (username.contains("@")) {
                String msg = getString(getIdentifier(mContext, "string", "lenovouser_register_sendfailure"));
                return new AlertDialogBuilder(this)
                        .setTitle(getIdentifier(mContext, "string", "lenovouser_register_sendfailuret"))
                        .setMessage(msg)
                        .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_retry"),
                            new android.view.View.OnClickListener() {
                                public void onClick(View view) {
                                    startRegisterResendProgress();
                                }
                            })
                        .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null)
                        .create();
            }
            String msg = getString(getIdentifier(mContext, "string", "lenovouser_register_sendfailure1"));
            return new AlertDialogBuilder(this)
                    .setTitle(getIdentifier(mContext, "string", "lenovouser_register_sendfailuret1"))
                    .setMessage(msg)
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_retry"),
                        new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                startRegisterResendProgress();
                            }
                        })
                    .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null).create();
        } else if (id == DIALOG_REGISTER_REGISTERLEGAL) { // register lenovo service protocol
            // The terms dialog shares the lazily created web view and its loading task with
            // showProtocolDialog.
            if(webView==null){
                initWebView();
                new WebviewProtecolTask(webView).execute();
            }
            return new AlertDialogBuilder(this).setTitle(
                    getIdentifier(mContext, "string", "lenovouser_userinfo_registerlegalt"))
                    .setView(webView)
                    .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_ok"), new android.view.View.OnClickListener() {
                        public void onClick(View view) {
                            // OK scrolls the page back to the top, so the next opening starts at
                            // the beginning.
                            webView.scrollTo(0, 0);
                        }
                    }).create();
        }else if (id == DIALOG_LOGIN_ONEKEYRESENDS) {// one-key login failed

                // The one-key failure dialog uses the register send-failure text; retry reruns the
                // whole one-key flow, including a new SMS.
                String msg = getString(getIdentifier(mContext, "string", "lenovouser_register_sendfailure1"));
                return new AlertDialogBuilder(this)
                        .setTitle(getIdentifier(mContext, "string", "lenovouser_onekey_error_titlt"))
                        .setMessage(msg)
                        .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_retry"),
                            new android.view.View.OnClickListener() {
                                public void onClick(View view) {
                                	Log.i("do", "===================---------------------=====================----------------------------====================-----------------===================-");
                                	startOneKeyRegisterProgress();
                                }
                            })
                        .setNegativeButton(getIdentifier(mContext, "string", "lenovouser_btn_cancel"), null)
                        .create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Created with the no-argument constructor on the UI thread in onCreate, so every message runs
     * there; workers use it to start a login after registration or one-key success, and the UI
     * uses it for delayed layout and start-up work.
     */
    class MyHandler extends Handler {

        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN: // login
                    startLoginProcess(false);
                    break;
                // time out
                case MSG_TIMEOUT: 
                    // Ends the one-key polling loop at its next check and shows the timeout text
                    // in the current error container.
                    isTimeout = true;
                    AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_query_sms_timeout", null, 0, new ParamMap());
                    showErrorMessage(getResources().getString(getIdentifier(mContext, "string", "register_time_out")));
                    break;
                // already registered
                case MSG_REGISTERED:
                    Bundle b = msg.getData();
                    username = b.getString("username");
                    password = b.getString("password");
                    String isPasswordSet = b.getString("isPasswordSet");
                    Log.d(TAG, "username " +username + " isPasswordSet " +isPasswordSet);
                    // store the one-key phone number in the system settings
                    Settings.System.putString(getContentResolver(), LENOVO_PHONE_NUMBER_TAG, username);
                    // The one-key phone number was written to Settings.System just above, which
                    // requires the WRITE_SETTINGS permission; the login then runs with the one-key
                    // credentials from the message.
                    startLoginProcess(true);
                    break;
                // Scrolls the form so the field sits just below the title area and error row.
                // Example: a field at screen y 400 with topHeight 75 and an empty error row
                // scrolls the login page by 400 - 75 - 0 - 10 = 315 pixels. On the register page
                // the code field uses a 10-pixel margin, other fields except the confirmation use
                // the account field with 45, and the confirmation causes no scroll.
                case MSG_WAIT_FOR_SOFT_KEYBOARD:
                    // topHeight is measured once and reused for later scrolls.
                    if (topHeight <= 0) {
                        topHeight = getTopHeight();
                    }
                    final int[] loc = { -1, -1 };
                    if (isRegistPage) {
                        if (RegisterVerifyCodeEdit.isFocused()) {
                            RegisterVerifyCodeEdit.getLocationOnScreen(loc);
                            registScrollView.scrollBy(0, loc[1] - topHeight
                                    - ErrorLinearLayout_reg.getHeight() - 10);
                        } else if (!RegisterPasswordAgainEdit.isFocused()) {
                            RegisterAccountEdit.getLocationOnScreen(loc);
                            registScrollView.scrollBy(0,loc[1]-topHeight - ErrorLinearLayout_reg.getHeight()-45);
                        }
                    } else {
                        LoginAccountEdit.getLocationOnScreen(loc);
                        // The login branch reads the error container from the landscape login
                        // page, whatever the orientation, and leaves ErrorLinearLayout pointing at
                        // it.
                        ErrorLinearLayout = (LinearLayout) LoginPageLandscape.findViewById(getIdentifier(PsLoginActivity.this, "id", "login_layout_error"));
                        loginScrollView.scrollBy(0, loc[1] - topHeight - ErrorLinearLayout.getHeight() - 10);
                    }
                    break;
                case MSG_GET_OLD_LOGIN_DATA:
                    // Old credentials are imported only when no account is stored yet; username
                    // and password are read from the external provider and a login starts at once.
                    String[] accounts = LenovoIDSdkInnerDataCatche.getAccounts(PsLoginActivity.this);
                    if (null != accounts && 0 != accounts.length)
                        return;
                    username = getValue("LenovoUser", "UserName");
                    password = getValue("LenovoUser", "Password");
                    startLoginProcess(false);
                    break;
                // Scheduled by onPageSelected 500 ms after the register page first appears, so the
                // terms are loading before the user opens them.
                case MSG_INIT_WEBVIEW:
                    initWebView();
                    new WebviewProtecolTask(webView).execute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads one value from the external userdata provider, selecting rows where sid and confname
     * equal the arguments, and returns column 3 of the first row. Example: arguments a and b give
     * the selection (sid="a") AND (confname="b"). Returns null when the query throws, returns no
     * cursor or finds no rows.
     */
    private String getValue(String sid, String name) {

        String where = "(" + FIELDNAME1 + "=" + "\"" + sid + "\") AND (" + FIELDNAME2 + "="
                + "\"" + name + "\")";
        String value = null;

        Cursor cursor = null;
        ContentResolver resolver = getContentResolver();
        try {
            // A failing query, for example when the provider is absent, is treated as no value.
            cursor = resolver.query(EX_USERDATA_URI, null, where, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (cursor == null) {
            return null;
        } else if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // Only the first matching row is read, and the cursor is closed on both the empty and the
        // found paths.
        cursor.moveToFirst();
        value = cursor.getString(3);
        cursor.close();

        return value;
    }

    /**
     * check package installed
     * 
     * @param context
     * @return
     */
    static boolean isInstalled(Context context) {
        // True when the package manager knows EX_PACKAGE_NAME; an unknown package throws
        // NameNotFoundException, which maps to false.
        try {
            final PackageInfo pkginfo = context.getPackageManager().getPackageInfo(
                    EX_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            if (null == pkginfo || null == pkginfo.packageName)
                return false;

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isInstalledOld(Context context) {
        // Same check for EX_PACKAGE_NAME_OLD.
        try {
            final PackageInfo pkginfo = context.getPackageManager().getPackageInfo(
                    EX_PACKAGE_NAME_OLD, PackageManager.GET_ACTIVITIES);
            if (null == pkginfo || null == pkginfo.packageName)
                return false;

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Measures the top of the window's content view, the space above the content, stores it in
     * topHeight and returns it; the keyboard scroll subtracts it from screen positions.
     */
    private int getTopHeight() {
        Window window = getWindow();
        View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        topHeight = contentView.getTop();
        return topHeight;
    }

    
    /**
     * Pager adapter over a fixed list of pre-inflated page views: instantiateItem adds the page
     * view to the pager and returns the view itself as the key, which is why isViewFromObject
     * compares by equality, and destroyItem removes it again. No pager state is saved or restored.
     */
    class MyAdapter extends PagerAdapter{

        ArrayList<View> list;
        
       
      public  MyAdapter(ArrayList<View> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view from the pager; the list keeps it, so instantiateItem can
            // add the same view again.
            container.removeView(list.get(position));
        }

        /**
         * The View-based overloads are the older pager callbacks; of these, only instantiateItem
         * does any work.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(list.get(position));
            return list.get(position);
        }
    }
    
    /**
     * Keeps isRegistPage and the error container in step with the selected page.
     */
    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        @Override
        public void onPageSelected(int i) {
            // Any page other than 0 counts as the register page; entering it fetches a captcha
            // and, the first time, schedules web view creation 500 ms later.
            isRegistPage = i != 0;
            if (isRegistPage) {
                refreshVerifyImage();
                if (webView == null) {
                    mHandler.sendEmptyMessageDelayed(MSG_INIT_WEBVIEW, 500);
                }
            }
            if(viewPager == null){
                Log.e(TAG, "HHHHHHHHHHHH onPageSelected : viewPager === "+ viewPager);
                return;
            }
            // Removes any shown error from both containers, then points ErrorLinearLayout at the
            // error container of the pager child at this index, or of the portrait register page
            // when no child is found.
            if(ErrorLinearLayout!=null) ErrorLinearLayout.removeView(mError);
            if(ErrorLinearLayout_reg!=null) ErrorLinearLayout_reg.removeAllViews();
            View v = viewPager.getChildAt(i);
            if (v != null) {

                ErrorLinearLayout = (LinearLayout) v.findViewById(getIdentifier(PsLoginActivity.this, "id", "login_layout_error"));
            } else if (isRegistPage) {
                ErrorLinearLayout = (LinearLayout) RegisterPage.findViewById(getIdentifier(PsLoginActivity.this, "id", "login_layout_error"));
            }
        }

    }

    /**
     * Single exit for completed logins: reports the account name to the response, the result and
     * token to the callback, which is then cleared, finishes the activity and dismisses any
     * progress dialog. The response receives the name whether ret is true or false.
     */
    private void finishLogin(boolean ret, String st){
        if(mResponse != null){
            Bundle bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, username);
            mResponse.onResult(bundle);
        }
        if(callback != null) callback.onFinished(ret, st);
        callback = null;
        // finish is called before the dialog is dismissed; the dismissal still happens in this
        // same call.
        finish();
        if(processDialog != null){
            processDialog.dismiss();
            processDialog = null;
        }
    }
    
    /**
     * Version name of the host package, used in the terms URL; any failure gives 0.
     */
    private String getVersionName() {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            return "0";
        }
    }
    
    /**
     * Static, so it has to be set before the activity starts and is shared by every instance.
     */
    public static void setResponse(LenovoIDSdkInnerResponse response){
        mResponse = response;
    }
    
    /**
     * Static like the response; finishLogin and onBackPressed clear it after the first use.
     */
    public static void setCallback(OldPsAuthenServiceL.OnAuthenListener n){
        callback = n;
    }
    
    /**
     * Builds the terms web view, zoomed out with a default font size of 22: links containing the
     * terms path load inside it, any other link goes to an external viewer, with a toast when none
     * can open it. Returning true from shouldOverrideUrlLoading means the web view never follows a
     * link by itself.
     */
    private WebView initWebView(){
        webView = new WebView(this);
        final WebSettings settings = webView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setDefaultFontSize(22);
        WebView.enablePlatformNotifications();
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "HHHHHHHHHHH shouldOverrideUrlLoading : url = "+ url);
                // Links whose address contains the terms path stay inside the web view.
                if(url != null && url.contains("wauthen/serviceterms/")){
                    view.loadUrl(url);
                }else{
                    try{
                        final Uri uri = Uri.parse(url);
                        Intent i = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(i);
                    }catch(Exception e){
                        Toast.makeText(PsLoginActivity.this,getIdentifier(PsLoginActivity.this, "string", "open_browser_error"),Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
        });
        // Consuming long clicks keeps the web view's own long-press handling, such as text
        // selection, from starting.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return webView;
    }
    
    /**
     * Creates the web view and starts loading the terms on first use, builds the terms dialog once
     * and keeps it in mProtocolDialog; later calls show the kept dialog.
     */
    private void showProtocolDialog(){
        if(webView==null){
            initWebView();
            new WebviewProtecolTask(webView).execute();
        }
        if(mProtocolDialog == null) mProtocolDialog = new AlertDialogBuilder(this).setTitle(
                getIdentifier(mContext, "string", "lenovouser_userinfo_registerlegalt"))
                .setView(webView)
                .setPositiveButton(getIdentifier(mContext, "string", "lenovouser_btn_ok"), new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        webView.scrollTo(0, 0);
                    }
                }).create();
        else mProtocolDialog.show();
    }
    
    /**
     * Query keys of the third-party callback, read from the map that parseCallBackData builds and
     * copied as extras for AccountBindingActivity; ISBD tells bound (1) from unbound (0) accounts,
     * and ERRORS marks a failure.
     */
    public interface ThirdPartyLoginConstants{
        public final static String ERRORS="errors";
        public final static String USERID="Userid";
        public final static String LPSUTGT="lpsutgt";
        public final static String ISBD = "isbd";
        public final static String TTL="ttl";
        public final static String UN="un";
        public final static String SSO="sso";
        public final static String EMAIL="email";
        public final static String EXISTED="existed";
        public final static String ACCESSTOKEN="accesstoken";
        public final static String REFRESHTOKEN="refreshtoken";
        public final static String OAUTHVERSION="oauthversion";
        public final static String SCREENNAME = "screenname";
        public final static String TID = "tid";
        public final static String NAME = "name";
        public final static String APPKEY = "appkey";
        public final static String THIRDDESC = "thirddesc";
        public final static String CTX = "ctx";
        public final static String PROFILEIMAGEURL = "profileimageurl";
        public final static String OTHERINFO = "otherInfo";
        public final static String REVEAL_SCREENNAME = "reveal_ScreenName";
    }
}
