/*
 * Runs a login for a calling game while a progress screen is shown, then hands the result back
 * through a static listener. onCreate reads the mode number and credentials from the launching
 * intent, and processLogin dispatches on that number to one of several flows. The flows are a
 * password login on a plain thread, a one-key login whose helper objects post results to
 * MyHandler, a phone register task, a password login task, or fetching an st with cached data.
 * Every flow ends in finishLogin, which records usernames in DataCache and calls or forwards the
 * listener, or in startCommonLoginActivity, and each of those finishes this activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.net.LoginResultInfo;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.SSOSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyFromApk;
import com.lenovo.lsf.lenovoid.userauth.method.Onekey;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * The static listener set through setCallback is the only channel back to the caller. Whichever
 * activity this one opens next receives it, so exactly one screen holds it at a time in the shown
 * flows.
 */
public class StartLoginingGameActivity extends Activity {
    private static final String TAG = "StartLoginingGameActivity";

    /**
     * Passed unchanged to both the OneKeyFromApk and the Onekey constructors; its unit is decided
     * by those classes.
     */
    private static final long ONEKEY_TIMEOUT = 40L;
    /**
     * Filled from the "startgametype" extra in init and switched on in processLogin; a value
     * outside 0 to 6 starts no flow at all. On failure it is forwarded to StartGameErrorActivity
     * under the same key.
     */
    private int mStartGameType = 1; // 0: onekey; 1: common; 2: register and
                                    // login; 3: findpassword and get st; 4:get
                                    // cache st 5 getlogged st by apk 6
                                    // auto onekey
    private static LenovoIDApi.OnAuthenListener callback = null;
    /**
     * Holds the typed name at first, but the password flows, the one-key result and the apk path
     * overwrite it with the name the server or helper reports. finishLogin then stores that final
     * name.
     */
    private String mUserName;
    private String mPassWord;
    private String mVerifyCode;
    /**
     * Every st request needs this to be non-null; with a null rid the password flow and all three
     * tasks end without an st.
     */
    private String mRid;
    private String mCallAppName;
    /**
     * Passed through to the st requests and to Onekey together with appSign.
     */
    private String appPackageName;
    private String appSign;
    private Onekey onekey = null;
    private OneKeyFromApk onekeyfromapk;
    /**
     * Created lazily on the UI thread in startOneKeyLoginProcess, so the one-key helpers' messages
     * are handled on the main looper, where finishLogin and starting activities are allowed.
     */
    private MyHandler mHandler = null;
    private RegistAndLoginTask registTask;
    private FindPassWordAndGetStTask mFindPwSt;
    /**
     * Reset in processLogin and set by message 3000 or a successful type 5 task; finishLogin uses
     * it to record whether the username came from the apk or from local login.
     */
    private boolean mbgetstfromapk = false;
    private static final int TIMER_MSG = 1;
    /**
     * mDotTv, mProcessDotText, startlen and textlen together drive a growing-dots label: each
     * TIMER_MSG shows one more character of mProcessDotText.
     */
    private TextView mDotTv;
    private String mProcessDotText;
    private int startlen = 0;
    private int textlen;
    /**
     * A second handler, separate from mHandler, that reacts only to TIMER_MSG and updates the dot
     * label.
     */
    Handler mhandler;
    private TextView mProgressTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Level 19 is the first release with FLAG_TRANSLUCENT_STATUS, so older devices skip the
        // flag.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        LogUtil.d(TAG, TAG + " oncreate");
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceProxy.getIdentifier(this, "layout",
                "activity_startgame"));
        // init must run first because processLogin reads the mode, credentials and views it fills
        // in.
        init();
        processLogin();
        // Needs mProcessDotText, which init has already loaded.
        textlen = mProcessDotText.length();
        // With a three-character text, successive TIMER_MSG messages show the first 1, 2, then 3
        // characters; the fourth makes startlen 4, which is greater than 3, so it wraps back to 1.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case TIMER_MSG:
                    startlen++;
                    if (startlen > textlen) {
                        startlen = 1;
                    }
                    String strText = mProcessDotText.substring(0, startlen);

                    if (mDotTv != null) {
                        mDotTv.setText(strText);
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }
    /**
     * Copies the launch extras into fields. A missing "startgametype" key reads as 0 through
     * Bundle.getInt, which selects the one-key flow.
     */
    private void init() {
        Intent i = getIntent();
        mRid = i.getStringExtra("rid");
        mCallAppName = i.getStringExtra("CallPackageName");
        mUserName = i.getStringExtra("username");
        mPassWord = i.getStringExtra("password");
        mVerifyCode = i.getStringExtra("verifycode");
        mStartGameType = i.getExtras().getInt("startgametype");
        mProcessDotText = getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_string_game_loginning_dot"));
        mDotTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id",
                "tv_progrtipsdot"));
        mProgressTv = (TextView) findViewById(ResourceProxy.getIdentifier(this,
                "id", "tv_progrtips"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Back is swallowed, so this screen closes only through finishLogin or
     * startCommonLoginActivity once a flow reports.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Stores the listener in a static field shared by all instances, so it must be set before the
     * activity is launched. finishLogin clears it after a success; on failure it is handed to the
     * next activity.
     */
    public static void setCallback(LenovoIDApi.OnAuthenListener scallback) {
        callback = scallback;
    }

    /**
     * Modes 0 and 6 share the one-key flow and differ only in the type passed on; modes 4 and 5
     * share GetLoggedStTask.
     */
    private void processLogin() {
        LogUtil.d(TAG, "processLogin type =" + mStartGameType);
        mbgetstfromapk = false;
        switch (mStartGameType) {
        case 0:
            startOneKeyLoginProcess(0);
            break;
        case 1:
            startLoginProcess();
            break;
        case 2:
            startRegisterAndLoginProcess();
            break;
        case 3:
            startFindPassWordLoginProcess();
            break;
        case 4:
            new GetLoggedStTask(4).execute();
            break;
        case 5:
            new GetLoggedStTask(5).execute();
            break;
        case 6:
            startOneKeyLoginProcess(6);
            break;
        default:
            break;
        }
    }

    /**
     * Falls back to the manual login screen, passing on the listener, rid, username and password
     * but not the verify code or mode, then closes this screen. The toast duration 1 equals
     * Toast.LENGTH_LONG.
     */
    private void startCommonLoginActivity(boolean bshowtoast) {
        if (callback != null) {
            PsLoginCommonActivity.setCallback(callback);
        }
        Intent intent = new Intent(this, PsLoginCommonActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("rid", mRid);
        intent.putExtra("username", mUserName);
        intent.putExtra("password", mPassWord);
        startActivity(intent);
        if (bshowtoast) {
            Toast.makeText(
                    this,
                    getString(ResourceProxy.getResource(this, "string",
                            "com_lenovo_lsf_string_autologin_failed")), 1)
                    .show();
        }
        finish();
    }

    /**
     * Every st flow requests an st for this rid first and discards the result, then requests one
     * for the caller's rid.
     */
    private static final String PAY_RID = "iapppay.com";

    /**
     * On success it moves the last new username to the old slot, stores mUserName as the new one,
     * records its source, then calls the listener once and clears it. On failure it opens
     * StartGameErrorActivity with the mode and credentials. Both branches end with finish.
     */
    private void finishLogin(boolean bsuccess, String st) {
        if (bsuccess) {
            String loginusername = DataCache.getInstance().getCommenData(this,
                    "login_in_new_username");
            // The old-name slot is only overwritten when a previous non-empty name exists, so a
            // first login keeps whatever was stored there.
            if (loginusername != null && !"".equalsIgnoreCase(loginusername)) {
                DataCache.getInstance().setCommenData(this,
                        "login_in_old_username", loginusername);
            }
            DataCache.getInstance().setCommenData(this,
                    "login_in_new_username", mUserName);
            if (mbgetstfromapk) {
                DataCache.getInstance().setCommenData(this,
                        "login_in_username_from", "login_in_username_from_apk");
            } else {
                DataCache.getInstance().setCommenData(this,
                        "login_in_username_from",
                        "login_in_username_from_local");
            }
            // Clearing the listener after use means a later finishLogin call cannot report success
            // a second time.
            if (callback != null) {
                callback.onFinished(bsuccess, st);
                callback = null;
            }
        } else {
            // The st is logged only when it is null or empty.
            if (TextUtils.isEmpty(st)) {
                LogUtil.d(TAG, "failed st====" + st);
            }
            if (callback != null) {
                StartGameErrorActivity.setCallback(callback);
            }

            Intent intent = new Intent(this, StartGameErrorActivity.class);
            intent.putExtra("rid", mRid);
            Bundle bundle = new Bundle();
            bundle.putInt("startgametype", mStartGameType);
            intent.putExtras(bundle);
            intent.putExtra("username", mUserName);
            intent.putExtra("password", mPassWord);
            intent.putExtra("verifycode", mVerifyCode);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The worker thread in startLoginProcess uses this wrapper, because finishLogin starts
     * activities and must run on the UI thread.
     */
    private void finishLoginOnUiThread(final boolean bsuccess, final String st) {
        runOnUiThread(new Runnable() {
            public void run() {
                finishLogin(bsuccess, st);
            }
        });
    }

    private void startLoginProcess() {
        LogUtil.d(TAG, "startLoginProcess");
        // The network check only chooses which analytics event is sent; the login thread starts
        // either way.
        if (NetworkUtil.hasNetwork(this)) {
            AnalyticsDataHelper.trackEvent(
                    "lenovoid_login",
                    Utility.isEmaiName(mUserName) ? "clk_login_n_email"
                            : "clk_login_n_phone", mUserName,
                    -1, new ParamMap());
        } else {
            AnalyticsDataHelper.trackEvent("lenovoid_login", "com_net_error",
                    mUserName, -1, new ParamMap());
        }
        // The network login blocks, so it runs on a plain thread. UI work from the error and
        // ticket paths is posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                long startLoginTime = System.currentTimeMillis();
                // Blocking network call; its result data is either an error code beginning with
                // "USS" or a success value.
                LoginResultInfo resultinfo = NormalSingleUserAuthHelper
                        .loginUser(StartLoginingGameActivity.this, mUserName,
                                mPassWord, true, false, mRid);
                final String data = resultinfo.getResultData();
                // Assumes the result data has at least three characters; any value starting with
                // "USS", in any case, is handled as a failure.
                if (data.substring(0, 3).equalsIgnoreCase("USS")) {
                    AnalyticsDataHelper.trackEvent(
                            "lenovoid_login",
                            Utility.isEmaiName(mUserName) ? "clk_login_n_email_r_f"
                                    : "clk_login_n_phone_r_f", mUserName,
                            -1, new ParamMap());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data
                                    .equalsIgnoreCase("USS-0100")) {
                                // The code after the "USS-0" prefix starts at index 5, so
                                // "USS-0100" gives "100", which is the key passed to
                                // ErrorManager.
                                String errCode = data.substring(5);
                                ErrorManager.getInstance().addError(errCode,
                                        StartLoginingGameActivity.this);
                            } else if (data
                                    .equalsIgnoreCase("USS-0101")) {
                                String errCode = data.substring(5);
                                ErrorManager.getInstance().addError(errCode,
                                        StartLoginingGameActivity.this);

                            } else if (data
                                    .equalsIgnoreCase("USS-0103")) {
                                String errCode = data.substring(5);
                                ErrorManager.getInstance().addError(errCode,
                                        StartLoginingGameActivity.this);

                            } else if (data
                                    .equalsIgnoreCase("USS-0151")) {
                                String errCode = data.substring(5);
                                ErrorManager.getInstance().addError(errCode,
                                        StartLoginingGameActivity.this);

                            } else if (data
                                    .equalsIgnoreCase("USS-0111")) {
                                String errCode = data.substring(5);
                                ErrorManager.getInstance().addError(errCode,
                                        StartLoginingGameActivity.this);

                            } else if (data
                                    .equalsIgnoreCase("USS-0105")) {
                                String errCode = data.substring(5);
                                ErrorManager.getInstance().addError(errCode,
                                        StartLoginingGameActivity.this);
                            } else if (data
                                    .equalsIgnoreCase("USS-0110")) {
                                // This one code shows a toast instead of registering an
                                // ErrorManager entry.
                                Toast.makeText(
                                        StartLoginingGameActivity.this,
                                        getResources()
                                                .getString(
                                                        ResourceProxy
                                                                .getIdentifier(
                                                                        StartLoginingGameActivity.this,
                                                                        "string",
                                                                        "lenovouser_onekey_imeiinvalid")),
                                        Toast.LENGTH_SHORT).show();
                            } else if (data
                                    .equalsIgnoreCase("USS-0999")) {
                                String errCode = data.substring(5);
                                ErrorManager.getInstance().addError(errCode,
                                        StartLoginingGameActivity.this);
                            }
                            // Every "USS" result, including codes not listed above, ends here as a
                            // failure with an empty st.
                            finishLogin(false, "");
                        }
                    });
                } else {
                    // The server's name replaces the typed one only when it differs ignoring case,
                    // so a name entered in another case keeps the typed spelling.
                    String mainusename = resultinfo.getUsername();
                    if (mainusename != null
                            && !mainusename.equalsIgnoreCase(mUserName)) {
                        mUserName = mainusename;
                    }
                    LogUtil.i("LoginAction", "Login success !");
                    long loginTime = System.currentTimeMillis() - startLoginTime;
                    LogUtil.d(TAG, "loginTime:" + loginTime);
                    DataCache.getInstance().addHistory(
                            StartLoginingGameActivity.this, mUserName);
                    AnalyticsDataHelper.trackEvent(
                            "lenovoid_login",
                            Utility.isEmaiName(mUserName) ? "clk_login_n_email_r_s"
                                    : "clk_login_n_phone_r_s", mUserName,
                            1, new ParamMap());
                    // The duration is sent in whole seconds through integer division; for example,
                    // 2500 ms gives 2.
                    AnalyticsDataHelper.trackEvent(
                            "lenovoid_login",
                            Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_time"
                                    : "clk_login_n_phone_s_time", mUserName,
                            (int) (loginTime / 1000), new ParamMap());
                    if (mRid != null) {
                        DataCache.getInstance().setCommenData(
                                StartLoginingGameActivity.this, "UserName",
                                mUserName);
                        // The game-center call and the PAY_RID request run before the caller's st;
                        // only the second getStData result decides the outcome.
                        FloatWindowCtrl.getInstance().getGameCenterStData();
                        NormalSingleUserAuthHelper.getStData(
                                StartLoginingGameActivity.this, PAY_RID,
                                resultinfo.getUsername(), mCallAppName,
                                appPackageName, appSign);
                        String st = NormalSingleUserAuthHelper.getStData(
                                StartLoginingGameActivity.this, mRid,
                                resultinfo.getUsername(), mCallAppName,
                                appPackageName, appSign);
                        // A "USS" prefix on the st means the st request failed even though the
                        // login succeeded; the code is passed on to finishLogin.
                        if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                            AnalyticsDataHelper.trackEvent(
                                    "lenovoid_login",
                                    Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_r_f"
                                            : "clk_login_n_phone_s_st_r_f",
                                    mUserName, 1,
                                    new ParamMap());
                            finishLoginOnUiThread(false, st);
                        } else {
                            // Measured from the same start as loginTime, so it covers the login
                            // and both st requests.
                            long stTime = System.currentTimeMillis()
                                    - startLoginTime;
                            LogUtil.d(TAG, "stTime:" + stTime);
                            DataCache.getInstance().setValue(
                                    StartLoginingGameActivity.this,
                                    "LenovoUser",
                                    "UserName",
                                    mUserName,
                                    UserAuthHelper.getAccountByName(
                                            StartLoginingGameActivity.this,
                                            mUserName));
                            AnalyticsDataHelper.trackEvent(
                                    "lenovoid_login",
                                    Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_r_s"
                                            : "clk_login_n_phone_s_st_r_s",
                                    mUserName, 1,
                                    new ParamMap());
                            AnalyticsDataHelper.trackEvent(
                                    "lenovoid_login",
                                    Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_s_time"
                                            : "clk_login_n_phone_s_st_s_time",
                                    mUserName, (int) (stTime / 1000),
                                    new ParamMap());
                            finishLoginOnUiThread(true, st);
                        }
                    } else {
                        // Without a rid no st is requested: the username is cached and the flow
                        // ends as a failure with a null st.
                        DataCache.getInstance().setValue(
                                StartLoginingGameActivity.this, "DataCache",
                                "UserName", mUserName, null);
                        finishLogin(false, null);
                    }
                }
            }
        }.start();
    }

    /**
     * Chooses OneKeyFromApk when ConfigManager allows it and Onekey otherwise; both post their
     * outcome to mHandler, so this method only starts them. Type 6 selects the "auto" analytics
     * names, and the network check only affects which event is sent.
     */
    private void startOneKeyLoginProcess(int type) {
        LogUtil.d(TAG, "startOneKeyLoginProcess");
        String Action = "onekey";
        if (mHandler == null)
            mHandler = new MyHandler();
        if (mProgressTv != null) {
            mProgressTv.setText(getString(ResourceProxy.getResource(this,
                    "string", "com_lenovo_lsf_string_game_checkin")));
        }
        if (ConfigManager.getInstance().isCanOnekeyApk()) {
            if (NetworkUtil.hasNetwork(this)) {
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_apk_auto");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_apk");
                }
            } else {
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_auto_apk_net_error");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_apk_net_error");
                }
            }
            // The apk helper is reused if one already exists, while a new Onekey is built on every
            // call.
            if (onekeyfromapk == null) {
                onekeyfromapk = new OneKeyFromApk(this, mHandler, ONEKEY_TIMEOUT,mRid,type);
            }
            onekeyfromapk.start();
            return;
        } else {
            if (NetworkUtil.hasNetwork(this)) {
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_auto");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey");
                }
            } else {
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_auto_net_error");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_net_error");
                }
            }
            // Type 6 passes "auto" as the action, and other types pass "onekey".
            if (type == 6) {
                onekey = new Onekey(this, mHandler, mUserName, mPassWord,
                        ONEKEY_TIMEOUT, mRid, "auto", appPackageName, appSign);
            } else {
                onekey = new Onekey(this, mHandler, mUserName, mPassWord,
                        ONEKEY_TIMEOUT, mRid, Action, appPackageName, appSign);
            }
            onekey.start(true);
            return;
        }
    }

    /**
     * Receives the one-key helpers' results on the UI thread. For most codes an arg1 of 1 selects
     * the "auto" variant of the analytics event. Codes 2000 and 3000 finish through finishLogin;
     * 2001, 2003, 2006 and 3001 fall back to the manual login screen; the others only log or
     * update the progress text.
     */
    class MyHandler extends Handler {
        /**
         * The no-argument form binds to the looper of the thread that constructs it, here the UI
         * thread.
         */
        public MyHandler() {

        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2000: {
                // The username is taken from the result even when the ticket is null. A null
                // ticket finishes the flow as a failure.
                Onekey.Result r = (Onekey.Result) msg.obj;
                mUserName = r.username;
                if (r.st == null) {
                    if (msg.arg1 == 1) {
                        AnalyticsDataHelper.trackEvent("lenovoid_login",
                                "clk_login_onekey_auto_st_r_f");
                    } else {
                        AnalyticsDataHelper.trackEvent("lenovoid_login",
                                "clk_login_onekey_st_r_f");
                    }
                } else {
                    if (msg.arg1 == 1) {
                        AnalyticsDataHelper.trackEvent("lenovoid_login",
                                "clk_login_onekey_auto_st_r_s");
                    } else {
                        AnalyticsDataHelper.trackEvent("lenovoid_login",
                                "clk_login_onekey_st_r_s");
                    }
                }
                // Success depends only on whether the result carries an st.
                finishLogin(r.st != null, r.st);
            }
                break;
            // The one-key attempt failed, so the flow falls back to manual login with the failure
            // toast.
            case 2001:
                if (msg.arg1 == 1) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_auto_st_r_f");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_st_r_f");
                }
                startCommonLoginActivity(true);
                break;
            // The running Onekey helper is stopped before handing over, so it cannot post more
            // results to a finished screen.
            case 2003:
                if (msg.arg1 == 1) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_query_sms_timeout_auto");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_query_sms_timeout");
                }
                onekey.stop();
                startCommonLoginActivity(true);
                break;
            // Only an intermediate success event is logged; the flow keeps waiting for a final
            // code.
            case 2005:
                if (msg.arg1 == 1) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_auto_r_s");

                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_r_s");

                }
                break;
            case 2006:
                if (msg.arg1 == 1) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_auto_r_f");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "clk_login_onekey_r_f");
                }
                startCommonLoginActivity(true);
                break;
            // msg.obj carries the st, and the username is read from SSOSingleUserAuth. Setting
            // mbgetstfromapk before finishLogin makes it record the apk source.
            case 3000:
                String st = (String) msg.obj;
                mUserName = SSOSingleUserAuth
                        .getUserName(StartLoginingGameActivity.this);
                DataCache.getInstance().addHistory(
                        StartLoginingGameActivity.this, mUserName);
                mbgetstfromapk = true;
                finishLogin(true, st);
                break;
            case 3001:
                startCommonLoginActivity(true);
                break;

            // Both codes only switch the progress text to the logging-in string.
            case 2008:
            case 3002:
                if (mProgressTv != null) {
                    mProgressTv
                            .setText(getString(ResourceProxy.getResource(
                                    StartLoginingGameActivity.this, "string",
                                    "com_lenovo_lsf_string_game_loginning")));
                }
                break;
            // Logs a sign-up event only; no screen change follows.
            case 2007:
                if (msg.arg1 == 1) {
                    AnalyticsDataHelper.trackEvent("lenovoid_signup",
                            "clk_signup_onekey_auto_r_s");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_signup",
                            "clk_signup_onekey_r_s");
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Maps a one-key error string to a localized message, registered with ErrorManager under an
     * empty key or shown as a toast. The string must be non-null with at least three characters.
     * "USS-0190" is matched but triggers nothing, and any other text is ignored.
     */
    private void handleOnekeyErrorMessage(final String errorMsg) {
        if (errorMsg.substring(0, 3).equalsIgnoreCase("USS")) {
            if (errorMsg
                    .equalsIgnoreCase("USS-0100")) {
                ErrorManager.getInstance().addError("",
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "lenovouser_login_error7")));
            } else if (errorMsg
                    .equalsIgnoreCase("USS-0101")) {
                ErrorManager.getInstance().addError("",
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "login_password_error")));
            } else if (errorMsg
                    .equalsIgnoreCase("USS-0103")) {
                ErrorManager.getInstance().addError("",
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "lenovouser_login_error1")));
            } else if (errorMsg
                    .equalsIgnoreCase("USS-0151")) {
                ErrorManager.getInstance().addError("",
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "lenovouser_login_error6")));
            } else if (errorMsg
                    .equalsIgnoreCase("USS-0111")) {
                ErrorManager.getInstance().addError("",
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "lenovouser_login_error8")));
            } else if (errorMsg
                    .equalsIgnoreCase("USS-0105")) {
                ErrorManager.getInstance().addError("",
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "lenovouser_login_error3")));
            } else if (errorMsg
                    .equalsIgnoreCase("USS-0110")) {
                Toast.makeText(
                        this,
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "lenovouser_onekey_imeiinvalid")),
                        Toast.LENGTH_SHORT).show();
            } else if (errorMsg
                    .equalsIgnoreCase("USS-0999")) {
                Toast.makeText(
                        this,
                        getString(ResourceProxy.getIdentifier(this, "string",
                                "psauthen_text20")), Toast.LENGTH_SHORT).show();
            } else if ("USS-0190"
                    .equals(errorMsg)) {
            }
        } else if ("error connect server"
                .equalsIgnoreCase(errorMsg)) {
            Toast.makeText(
                    this,
                    getString(ResourceProxy.getIdentifier(this, "string",
                            "lenovouser_login_error21")), Toast.LENGTH_SHORT)
                    .show();
        } else if ("register progress at server failed"
                .equalsIgnoreCase(errorMsg)) {
            Toast.makeText(
                    this,
                    getString(ResourceProxy.getIdentifier(this, "string",
                            "lenovouser_login_error22")), Toast.LENGTH_SHORT)
                    .show();
        } else if ("error data"
                .equalsIgnoreCase(errorMsg)) {
            Toast.makeText(
                    this,
                    getString(ResourceProxy.getIdentifier(this, "string",
                            "lenovouser_login_error23")), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The area code comes from a string resource, so it can differ between builds or locales.
     */
    private String getPhoneAreaCode() {
        return getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_phone_area_code"));
    }

    /**
     * The null check keeps a second call from executing the same task again, which AsyncTask
     * rejects.
     */
    private void startRegisterAndLoginProcess() {
        LogUtil.d(TAG, "startRegisterAndLoginProcess");
        if (null == registTask) {
            registTask = new RegistAndLoginTask();
            registTask.registWithPhone(mUserName, mVerifyCode,
                    getPhoneAreaCode());
        }
    }

    private void startFindPassWordLoginProcess() {
        LogUtil.d(TAG, "startFindPassWordLoginProcess");
        if (null == mFindPwSt) {
            mFindPwSt = new FindPassWordAndGetStTask();
            mFindPwSt.execute();
        }
    }

    /**
     * doInBackground reads only params[0], the phone; the verify code and area code passed to
     * execute are not used. Any non-null st for the caller's rid counts as success.
     */
    private class RegistAndLoginTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt;

        protected void registWithPhone(String phone, String verifyCode,
                String phoneArea) {
            LogUtil.d("regist with phone:" + phone);
            execute(phone, verifyCode, phoneArea);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("regist start");
            String account_name = (String) params[0];
            boolean succes = false;
            // With a null rid the task returns false and finishLogin reports failure with a null
            // st.
            if (mRid != null) {
                FloatWindowCtrl.getInstance().getGameCenterStData();
                NormalSingleUserAuth.getStData(StartLoginingGameActivity.this, PAY_RID,
                        account_name, null, true, null, null);
                String st = NormalSingleUserAuth.getStData(
                        StartLoginingGameActivity.this, mRid,
                        account_name, null, true ,null,null);
                if (st != null) {
                    succes = true;
                    loginSt = st;
                }
            }
            return succes;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LogUtil.d("regist end");
            // onPostExecute runs on the UI thread, so finishLogin is called directly.
            if (result && loginSt != null) {
                finishLogin(true, loginSt);
            } else {
                finishLogin(false, loginSt);
            }
        }
    }

    /**
     * Logs in with the stored name and password, then requests an st. Here success is judged by
     * the result's errFlag and a non-null st, not by a "USS" prefix.
     */
    private class FindPassWordAndGetStTask extends
            AsyncTask<String, Boolean, Boolean> {
        private String loginSt;

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("get st started");
            if (mRid != null) {
                LoginResultInfo result = NormalSingleUserAuthHelper.loginUser(
                        StartLoginingGameActivity.this, mUserName, mPassWord,
                        true, false, mRid);
                if (!result.errFlag) {
                    String mainusename = result.getUsername();
                    // As in startLoginProcess, a server name that differs ignoring case replaces
                    // mUserName before the st requests use it.
                    if (mainusename != null
                            && !mainusename.equalsIgnoreCase(mUserName)) {
                        mUserName = mainusename;
                    }
                    FloatWindowCtrl.getInstance().getGameCenterStData();
                    NormalSingleUserAuth.getStData(
                            StartLoginingGameActivity.this, PAY_RID,
                            mUserName, mCallAppName, true, appPackageName, appSign);
                    String st = NormalSingleUserAuth.getStData(
                            StartLoginingGameActivity.this, mRid,
                            mUserName, mCallAppName, true, appPackageName, appSign);
                    if (st != null) {
                        loginSt = st;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && loginSt != null) {
                finishLogin(true, loginSt);
            } else {
                finishLogin(false, loginSt);
            }
        }
    }

    /**
     * Type 4 requests the st through NormalSingleUserAuth, and type 5 through SSOSingleUserAuth.
     * On success the name is saved as the login username and added to history before finishing;
     * any other outcome opens the manual login screen without a toast.
     */
    private class GetLoggedStTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt;
        private int mType; // 4 get st from cache 5 get st with cached
                           // username/password by apk

        GetLoggedStTask(int type) {
            mType = type;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("get GetLoggedStTask started");
            if (mRid != null) {
                if (mType == 4) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "getst_cache");
                    FloatWindowCtrl.getInstance().getGameCenterStData();
                    NormalSingleUserAuth.getStData(
                            StartLoginingGameActivity.this, PAY_RID,
                            mUserName, mCallAppName, true, appPackageName, appSign);
                    String st = NormalSingleUserAuth.getStData(
                            StartLoginingGameActivity.this, mRid,
                            mUserName, mCallAppName, true, appPackageName, appSign);
                    if (st != null) {
                        loginSt = st;
                        return true;
                    }
                } else if (mType == 5) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "getst_cache_apk");
                    FloatWindowCtrl.getInstance().getGameCenterStData();
                    SSOSingleUserAuth.syncGetStData(
                            StartLoginingGameActivity.this, PAY_RID, mUserName,
                            true);
                    String st = SSOSingleUserAuth.syncGetStData(
                            StartLoginingGameActivity.this, mRid, mUserName,
                            true);
                    if (st != null) {
                        loginSt = st;
                        // Set in the background before onPostExecute runs, so finishLogin records
                        // the apk source for type 5.
                        mbgetstfromapk = true;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && loginSt != null) {
                if (mType == 5) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "getst_cache_apk_r_s");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login",
                            "getst_cache_r_s");
                }
                NormalSingleUserAuthHelper.setLoginUsername(
                        StartLoginingGameActivity.this, mUserName);
                DataCache.getInstance().addHistory(
                        StartLoginingGameActivity.this, mUserName);
                finishLogin(true, loginSt);
            } else {
                // false suppresses the failure toast, so a missing cached st quietly shows the
                // manual login screen.
                startCommonLoginActivity(false);
            }
        }
    }

}
