/*
 * Shows a "logging in" screen, runs one login path chosen by the "startgametype" intent extra, and
 * hands the outcome to a caller or to PsLoginCommonActivity. processLogin dispatches to a password
 * login on a plain Thread, to three AsyncTask paths (phone sign-up, find-password login, cached
 * service ticket), or to one-key helpers that post results to MyHandler. Most paths request two
 * service tickets (st): first for PAY_RID, then for the game rid. The result paths run on the UI
 * thread and end in finishLogin or startCommonLoginActivity. On success, finishLogin reports the
 * st to the static callback. On failure, it opens PsLoginCommonActivity carrying rid, username,
 * password and any stored error message. Either way it then closes this activity.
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

import com.lenovo.gamecenterAnalyticsTracker.gmAnalyticsTracker;
import com.lenovo.gamecenterAnalyticsTracker.gmParamMap;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.net.LoginResultInfo;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.SSOSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyFromApk;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyLogin;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class StartLoginingGameActivity extends Activity {

    private static final String TAG = "StartLoginingGameActivity";
    /**
     * init overwrites this from the extras, so the default of 1 only matters before init runs.
     * Bundle.getInt yields 0 when the key is absent, which selects one-key login. processLogin
     * also accepts 3 (find-password login), 4 and 5 (cached st, normal or app-based) and 6
     * (one-key in "auto" mode); any other value starts nothing.
     */
    private int mStartGameType = 1; //0 OnekeyLogin; 1 UserInputLogin; 2 RegistNewID
    private String mRid;
    /**
     * Static, so it is set through setCallback before this activity starts and is shared across
     * instances. On success it is invoked once and cleared. On a fallback it is passed on to
     * PsLoginCommonActivity, so that screen can finish the report.
     */
    private static OnAuthenListener callback = null;

    private String mCallAppName;
    private String appPackageName;
    private String appSign;
    
    private String mUserName;
    private String mPassWord;
    private String mVerifyCode;

    private RegistAndLoginTask registTask;
    private FindPassWordAndGetStTask mFindPwSt;
    /**
     * processLogin resets this to false. It becomes true when the st came from the app-based path:
     * MyHandler case 3000, or GetLoggedStTask type 5. finishLogin reads it to store
     * "login_in_username_from" as apk or local.
     */
    private boolean mbgetstfromapk=false;

    private TextView mDotTv;
    /**
     * Dot-animation state: the full dot string, the count of characters currently shown
     * (startlen), and the length that count wraps at (textlen).
     */
    private String mProcessDotText;

    private int startlen = 0;
    private int textlen;
    /**
     * Created after processLogin, so it already exists only for TIMER_MSG messages handled
     * afterwards. It uses the looper of the thread that runs onCreate.
     */
    Handler mhandler;

    private static final int TIMER_MSG = 1;
    
    private TextView mProgressTv;
	/**
	 * This fixed rid gets its own st before the game rid in every path that requests tickets.
	 */
	private static final String PAY_RID = "cashier.lenovomm.com";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bars need API 19 or higher, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        LogUtil.d(TAG, "StartLoginingGameActivity oncreate");
        // Android requires window features to be requested before setContentView; calling it after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceProxy.getIdentifier(this,"layout", "activity_startgame"));

        // The channel is read once here and later sent as "channelId" in the game-center login
        // event.
        childChannel=Utility.getChannelString(this);
        
        // init must run first because processLogin reads mStartGameType and the credential fields
        // it fills. Without network, processLogin can also finish the activity synchronously.
        init();
        processLogin();
        // This depends on init having loaded mProcessDotText. An empty string gives textlen 0.
        textlen = mProcessDotText.length();
        mhandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case TIMER_MSG:
                        // Each tick shows one more character and wraps back to one. With a
                        // three-character text, startlen goes 1, 2, 3, then 4 exceeds 3 and resets
                        // to 1.
                        startlen++;
                        if (startlen > textlen) {
                            startlen = 1;
                        }
                        String strText = mProcessDotText.substring(0, startlen);
                        if(mDotTv!=null)
                        	mDotTv.setText(strText);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Copies the request from the intent extras and looks up the two progress text views and the
     * dot text through ResourceProxy. Resources are resolved by name rather than by generated R
     * ids.
     */
    private void init() {
        Intent intent = getIntent();
        mRid = intent.getStringExtra("rid");
        mCallAppName = intent.getStringExtra("CallPackageName");
        mUserName = intent.getStringExtra("username");
        mPassWord = intent.getStringExtra("password");
        mVerifyCode = intent.getStringExtra("verifycode");
        // intent.getExtras() is used directly here, while the string extras above come through
        // getStringExtra.
        mStartGameType = intent.getExtras().getInt("startgametype");
        mProcessDotText = getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_string_game_loginning_dot"));
        // Either view may be absent from the layout, so every later use checks it for null.
        mDotTv = (TextView) findViewById(ResourceProxy.getIdentifier(this,"id", "tv_progrtipsdot"));
        mProgressTv=(TextView) findViewById(ResourceProxy.getIdentifier(this,"id", "tv_progrtips"));
    }

    protected void onResume() {
        super.onResume();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is swallowed, so the user cannot leave mid-login. The activity closes only through the
     * finish calls in the result paths.
     */
    public void onBackPressed() {
    }



    /**
     * Must be called before this activity is started, because finishLogin and the fallbacks read
     * the static field.
     */
    public static void setCallback(OnAuthenListener cbk)
    {
        callback = cbk;
    }
    private void processLogin() {
        LogUtil.d(TAG,"processLogin type ="+mStartGameType);
        // Network is checked once up front. Each case hands off to an asynchronous path, except
        // that an unknown type does nothing.
        if (NetworkUtil.hasNetwork(this)) {
            // Reset here so that a stale apk flag cannot leak into finishLogin. Only the app-based
            // paths set it again.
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
                    // Types 4 and 5 share one task class; its constructor argument picks the
                    // normal or the app-based st source.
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
        } else {
            // With no network, the user sees a toast, and finishLogin(false, null) opens the
            // common login screen.
            Toast.makeText(this, ResourceProxy.getIdentifier(this,"string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
            finishLogin(false,null);
        }
    }

    /**
     * Fallback to the full login screen. It carries rid, username and password but no "errmsg"
     * extra. With bshowtoast set, it also shows the auto-login-failed message.
     */
    private void startCommonLoginActivity(boolean bshowtoast)
    {
    	 // The static callback is handed to the next screen so the caller still gets its result
    	 // there.
    	 if(callback!=null)
    	 {
              PsLoginCommonActivity.setCallback(callback);
         }
        Intent intent = new Intent(StartLoginingGameActivity.this,PsLoginCommonActivity.class);
       
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("rid", mRid);
        intent.putExtra("username", mUserName);
        intent.putExtra("password", mPassWord);
        StartLoginingGameActivity.this.startActivity(intent);
        if (bshowtoast) {
            Toast.makeText(StartLoginingGameActivity.this, getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_autologin_failed")), Toast.LENGTH_LONG).show();
        }
        // Finishing after startActivity takes this screen out of the back stack.
        StartLoginingGameActivity.this.finish();
    }

    private String childChannel;
    /**
     * Sends a "User"/"Login" analytics event with user id, user name and channel. Empty values are
     * sent as "". Any exception is caught and printed, so an analytics failure cannot stop
     * finishLogin from reaching the callback.
     */
    private void gameCenterDataCollectLogin(String st){
        try
        {
            gmAnalyticsTracker gmTracker = gmAnalyticsTracker.getInstance(getApplicationContext());
            // The user id is derived from the fresh st together with mRid.
            String userid=LenovoIDApi.getUserId(this, st, mRid);
            String usrname=LenovoIDApi.getUserName(this);
            LogUtil.d(TAG, "userid ="+userid);
            LogUtil.d(TAG, "usrname ="+usrname);
            LogUtil.d(TAG, "childChannel ="+childChannel);
            gmParamMap map = new gmParamMap();
            map.put(1, "userId", TextUtils.isEmpty(userid)?"":userid);
            map.put(2, "userName",  TextUtils.isEmpty(usrname)?"":usrname);
            map.put(3, "channelId", TextUtils.isEmpty(childChannel)?"":childChannel);
            gmTracker.trackEvent("User", "Login",  null, 0, map);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Must run on the UI thread, since it shows no toast itself but does start an activity and
     * finish this one. Background paths reach it through finishLoginOnUiThread, runOnUiThread or
     * onPostExecute.
     */
    private void finishLogin(boolean bsuccess, String st)
    {
        if (bsuccess){
            // Rotates the stored names before saving the new one. If "login_in_new_username" held
            // "a" and mUserName is "b", old becomes "a" and new becomes "b". An empty or null
            // previous name leaves old unchanged.
            String loginusername = DataCache.getInstance().getCommenData(this, "login_in_new_username");
            if(loginusername != null && !"".equalsIgnoreCase(loginusername)){
                DataCache.getInstance().setCommenData(this,"login_in_old_username",loginusername);
            }
            DataCache.getInstance().setCommenData(this,"login_in_new_username",mUserName);
            if(mbgetstfromapk){
                DataCache.getInstance().setCommenData(this,"login_in_username_from","login_in_username_from_apk");
            }else{
                DataCache.getInstance().setCommenData(this,"login_in_username_from","login_in_username_from_local");
            }
        	// The st is stored with QuitActivity and sent to analytics before the caller is told.
        	QuitActivity.setStData(st);
            gameCenterDataCollectLogin(st);
            
            if(callback!=null)
            {
                // Clearing after the call means a second finishLogin in this process cannot report
                // to the same listener twice.
                callback.onFinished(bsuccess, st);
                callback = null;
            }
        } else {
        	if(TextUtils.isEmpty(st))
        	LogUtil.d(TAG, "failed st===="+st);
            if(callback!=null) 
            {
                PsLoginCommonActivity.setCallback(callback);
            }
           
            Intent intent =new Intent(StartLoginingGameActivity.this,PsLoginCommonActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.putExtra("rid", mRid);
            intent.putExtra("username", mUserName);
            intent.putExtra("password", mPassWord);
            // Failure branches fill ErrorManager through addError before calling here. Its current
            // message, if any, travels to the login screen as "errmsg".
            String strError = ErrorManager.getInstance().getErrorMessage();
            if(!TextUtils.isEmpty(strError))
            {
            	 intent.putExtra("errmsg", strError);
            }
            StartLoginingGameActivity.this.startActivity(intent);
        }
        // Reached on both outcomes, so this screen closes whether the login succeeded or fell
        // back.
        StartLoginingGameActivity.this.finish();
    }

    /**
     * Lets the login Thread post the final step to the UI thread instead of starting activities
     * from a worker thread.
     */
    private void finishLoginOnUiThread(final boolean bsuccess, final String st) {
        runOnUiThread(new Runnable() {
            public void run() {
                finishLogin(bsuccess, st);
            }
        });
    }

    /**
     * Password login on a new Thread. It logs in, lets the server's user name replace the typed
     * one, records history and timing analytics, then requests the PAY_RID and game-rid tickets. A
     * result whose first three characters are "USS" counts as a failure, both for the login and
     * for the game st.
     */
    private void startLoginProcess() {
        LogUtil.d(TAG,"startLoginProcess");
        (new Thread(){
            public void run() {
            	
                // The same start time measures both the login alone and login plus st.
                long startLoginTime = System.currentTimeMillis();
                LoginResultInfo resultinfo = NormalSingleUserAuthHelper.loginUser(StartLoginingGameActivity.this, mUserName, mPassWord, true, false, mRid);
                String data = resultinfo.getResultData();
                // Login failed
                if (data.substring(0,3).equalsIgnoreCase("USS")) {
                    // The event name depends on whether mUserName looks like an email or a phone
                    // number.
                    AnalyticsDataHelper.trackEventFail("lenovoid_login",
                            (Utility.isEmaiName(mUserName) ? "clk_login_n_email_r_f" : "clk_login_n_phone_r_f"), data);
                    
                	// Error recording and finishLogin share one UI-thread runnable, so the error
                	// is in ErrorManager before finishLogin reads it for "errmsg".
                	StartLoginingGameActivity.this.runOnUiThread(new Runnable() {
                		 public void run() {
                			 if (data.equalsIgnoreCase("USS-0100")) {
                				 // The code after the "USS-" prefix is stored; for "USS-0101",
                				 // substring(5) gives "0101".
                				 String errCode = data.substring(5);
                				 ErrorManager.getInstance().addError(errCode, StartLoginingGameActivity.this);
                			 } else if (data.equalsIgnoreCase("USS-0101")) {
                				 String errCode = data.substring(5);
                				 ErrorManager.getInstance().addError(errCode, StartLoginingGameActivity.this);
                			 } else if (data.equalsIgnoreCase("USS-0103")) {
                				 String errCode = data.substring(5);
                				 ErrorManager.getInstance().addError(errCode, StartLoginingGameActivity.this);
                			 } else if (data.equalsIgnoreCase("USS-0151")) {
                				 String errCode = data.substring(5);
                				 ErrorManager.getInstance().addError(errCode, StartLoginingGameActivity.this);
                			 } else if (data.equalsIgnoreCase("USS-0111")) {
                				 String errCode = data.substring(5);
                				 ErrorManager.getInstance().addError(errCode, StartLoginingGameActivity.this);
                			 } else if (data.equalsIgnoreCase("USS-0105")) {
                				 String errCode = data.substring(5);
                				 ErrorManager.getInstance().addError(errCode, StartLoginingGameActivity.this);
                			 } else if (data.equalsIgnoreCase("USS-0110")) {
                                 // This code shows a toast instead of storing an error, so no new
                                 // "errmsg" is added for it.
                                 Toast.makeText(StartLoginingGameActivity.this, 
                                         StartLoginingGameActivity.this.getResources().getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this,"string", "lenovouser_onekey_imeiinvalid")), 
                                         Toast.LENGTH_SHORT).show();
                			 } else if (data.equalsIgnoreCase("USS-0999")) {
                				 String errCode = data.substring(5);
                				 ErrorManager.getInstance().addError(errCode, StartLoginingGameActivity.this);
                			 }
                            // Every "USS" result ends here, including codes not listed above,
                            // which store no error.
                            finishLogin(false,"");
                		 }
                	});
                    // Stops the thread so the success steps below never run after a failure.
                    return;
                }

                // The server may answer with another account name than the one typed. The rest of
                // the path, history and cache included, uses the server's name.
                String mainusename = resultinfo.getUsername();
                if (mainusename != null){
                	if(!mainusename.equals(mUserName)){
                        mUserName = mainusename;
                    }
                }
                
                LogUtil.i("LoginAction", "Login success !");

                // Converted to whole seconds for the event value, so 2500 ms is reported as 2.
                long loginTime = System.currentTimeMillis() - startLoginTime;
                LogUtil.d(TAG, "loginTime:" + loginTime); 
                
                DataCache.getInstance().addHistory(StartLoginingGameActivity.this, mUserName);

                AnalyticsDataHelper.trackEvent(
                        "lenovoid_login",
                        (Utility.isEmaiName(mUserName) ? "clk_login_n_email_r_s" : "clk_login_n_phone_r_s"),
                        mUserName, 1, new ParamMap());

                AnalyticsDataHelper.trackEvent(
                        "lenovoid_login",
                        (Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_time" : "clk_login_n_phone_s_time"),
                        mUserName, (int) (loginTime / 1000),
                        new ParamMap());

                // Tickets can only be requested for a known rid.
                if (mRid != null) {
                    DataCache.getInstance().setCommenData(StartLoginingGameActivity.this,
                            "UserName", mUserName);

                    // Called before both st requests, as in the other st paths of this class.
                    FloatWindowCtrl.getInstance().getGameCenterStData();
                    // st for the payment rid
                    NormalSingleUserAuthHelper.newStData(StartLoginingGameActivity.this, PAY_RID, mUserName, mCallAppName, appPackageName, appSign);
                    // st for the game rid
                    String st = NormalSingleUserAuthHelper.newStData(StartLoginingGameActivity.this, mRid, mUserName, mCallAppName, appPackageName, appSign);
                    // A game-rid st beginning with "USS" is a failure; that string is passed to
                    // finishLogin as the st.
                    if (st.substring(0,3).equalsIgnoreCase("USS")) {
                        AnalyticsDataHelper.trackEventFail("lenovoid_login",
                                (Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_r_f" : "clk_login_n_phone_s_st_r_f"), st);
                        finishLoginOnUiThread(false,st);
                        return;
                    }
                    // Measured from the login start, so it includes login time as well as both st
                    // requests.
                    long stTime = System.currentTimeMillis() - startLoginTime;
                    LogUtil.d(TAG, "stTime:" + stTime);
                    // The user name is saved with the account looked up for it, after the st has
                    // succeeded.
                    DataCache.getInstance().setValue(StartLoginingGameActivity.this, "LenovoUser",
                            "UserName", mUserName, UserAuthHelper.getAccountByName(StartLoginingGameActivity.this, mUserName));
                    
                    AnalyticsDataHelper.trackEvent(
                            "lenovoid_login",
                            (Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_r_s" : "clk_login_n_phone_s_st_r_s"),
                            mUserName, 1, new ParamMap());
                    AnalyticsDataHelper.trackEvent(
                            "lenovoid_login",
                            (Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_s_time" : "clk_login_n_phone_s_st_s_time"),
                            mUserName, (int) (stTime / 1000),
                            new ParamMap());
                    finishLoginOnUiThread(true, st);
                }else{
                    // Without a rid the user name is still cached, but the login ends as a failure
                    // with no st.
                    DataCache.getInstance().setValue(StartLoginingGameActivity.this,
                            "DataCache", "UserName", mUserName, null);
                    finishLogin(false,null);
                }
            }
        }).start();
    }

    ////////////////////////onekey/////////////////////////////////////////
    private OneKeyLogin onekey = null;
    /**
     * Built on first use and reused by later one-key starts in this activity.
     */
    private OneKeyFromApk onekeyfromapk;
    /**
     * Passed unchanged to both OneKeyFromApk and OneKeyLogin.
     */
    private static final long ONEKEY_TIMEOUT = 45;
    
    /**
     * Created lazily in startOneKeyLoginProcess on the calling thread's looper; one-key starts
     * happen from onCreate, so that is the main thread.
     */
    private MyHandler mHandler = null;

    /**
     * Messages come from OneKeyLogin and OneKeyFromApk. An arg1 of 1 selects the "auto" analytics event
     * names; any other value selects the manual ones.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }
        public MyHandler(Looper L) {
            super(L);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Codes 2000 to 2008 come from OneKeyLogin, and 3000 to 3002 from OneKeyFromApk. Only
            // 2000, 2001, 2003, 2006, 3000 and 3001 end the screen; the others only log analytics
            // or update the progress text.
            switch (msg.what) {
                case 2000: {
                    OneKeyLogin.LoginResult r = (OneKeyLogin.LoginResult)msg.obj;
                    // The user name is taken from the result even when no token came back.
                    mUserName = r.userName;
                    // A missing token is tracked as a failure, and the login finishes as a
                    // failure.
                    if (r.token == null) {
                        if (msg.arg1 == 1) {
                            AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_auto_st_r_f");
                        } else {
                            AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_st_r_f");
                        }
                    } else {
                        if (msg.arg1 == 1) {
                            AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_auto_st_r_s");
                        } else {
                            AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_st_r_s");
                        }
                    }
                    // A null token ends as a failure, which opens the common login screen with any
                    // stored error.
                    finishLogin(r.token != null, r.token);
                    break;
                }
                case 2001: {
                    String errorMsg = (String)msg.obj;
                    if (msg.arg1 == 1) {
                        AnalyticsDataHelper.trackEventFail("lenovoid_login", "clk_login_onekey_auto_st_r_f", errorMsg);
                    } else {
                        AnalyticsDataHelper.trackEventFail("lenovoid_login", "clk_login_onekey_st_r_f", errorMsg);
                    }
                    // The toast flag is set, so the user sees the auto-login-failed message on
                    // fallback.
                    startCommonLoginActivity(true);
                    break;
                }
                case 2003: {
                    if (msg.arg1 == 1) {
                        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_query_sms_timeout_auto");
                    } else {
                        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_query_sms_timeout");
                    }
                    // This stops the running OneKeyLogin instance before falling back to the normal
                    // login screen.
                    onekey.cancel();
                    startCommonLoginActivity(true);
                    break;
                }
                // Records the user name and logs success without finishing; the screen keeps
                // waiting for a later message.
                case 2005: {
                    mUserName = (String) msg.obj;
                    if (msg.arg1 == 1) {
                        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_auto_r_s",
                                mUserName, 1, new ParamMap());
                    } else {
                        AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_r_s",
                                mUserName, 1, new ParamMap());
                    }
                    break;
                }
                case 2006: {
                    String errorMsg = (String) msg.obj;
                    if (msg.arg1 == 1) {
                        AnalyticsDataHelper.trackEventFail("lenovoid_login", "clk_login_onekey_auto_r_f", errorMsg);
                    } else {
                        AnalyticsDataHelper.trackEventFail("lenovoid_login", "clk_login_onekey_r_f", errorMsg);
                    }
                    startCommonLoginActivity(true);
                    break;
                }
                // Only logs a sign-up event; the login is still in progress.
                case 2007: {
                    if (msg.arg1 == 1) {
                        AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_onekey_auto_r_s");
                    } else {
                        AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_onekey_r_s");
                    }
                    break;
                }
                case 3000: {
                    String st = (String)msg.obj;
                    // The user name comes from the app-based sign-on store rather than from the
                    // message.
                    mUserName = SSOSingleUserAuth.getUserName(StartLoginingGameActivity.this);
                    DataCache.getInstance().addHistory(StartLoginingGameActivity.this, mUserName);
                    // Set before finishLogin so that the login source is saved as apk.
                    mbgetstfromapk=true;
                    finishLogin(true, st);
                    break;
                }
                // App-based login failed; fall back to the common login screen with a toast.
                case 3001:{
                    startCommonLoginActivity(true);
                    break;
                }
                case 2008: {
                    // Switches the progress text from "checking" to "logging in" once a helper
                    // reports that stage.
                    if(mProgressTv!=null)
                    	mProgressTv.setText(getString(ResourceProxy.getResource(StartLoginingGameActivity.this, "string", "com_lenovo_lsf_string_game_loginning")));
                    break;
                }
                case 3002: {
                    if(mProgressTv!=null)
                    	mProgressTv.setText(getString(ResourceProxy.getResource(StartLoginingGameActivity.this, "string", "com_lenovo_lsf_string_game_loginning")));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * One-key login for types 0 and 6. Type 6 chooses the "auto" analytics names and the "auto"
     * mode string, and any other value uses the manual ones. ConfigManager decides whether the
     * app-based helper or OneKeyLogin runs; both report back to mHandler.
     */
    private void startOneKeyLoginProcess(int type) {
        LogUtil.d(TAG,"startOneKeyLoginProcess");
        // Created once and shared by both helpers, so their messages land on one handler.
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
        
        // Shows the "checking" text until a helper sends 2008 or 3002.
        if(mProgressTv!=null)
        	mProgressTv.setText(getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_game_checkin")));
        
        //onekeyfromapk
        if (ConfigManager.getInstance().isCanOnekeyApk()) {
            // Network is checked again only to choose the analytics event; the helper is started
            // either way.
            if(NetworkUtil.hasNetwork(StartLoginingGameActivity.this)){
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey_apk_auto");
                }
                else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey_apk");
                }
            }else{
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey_auto_apk_net_error");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey_apk_net_error");
                }
            }
            // The app-based helper is created once and reused on later calls. OneKeyLogin, below, is
            // rebuilt every time.
            if (onekeyfromapk == null) {
                onekeyfromapk = new OneKeyFromApk(StartLoginingGameActivity.this, mHandler,
                            ONEKEY_TIMEOUT, mRid, type);
            }
            onekeyfromapk.start();
        }else{
            if(NetworkUtil.hasNetwork(StartLoginingGameActivity.this)){
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey_auto");
                }
                else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey");
                }
            }else{
                if (type == 6) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey_auto_net_error");
                }
                else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login","clk_login_onekey_net_error");
                }
            }
            // Only the mode string differs between auto and manual OneKeyLogin; a new instance
            // replaces the previous one each call.
            if (type == 6) {
                onekey = new OneKeyLogin(StartLoginingGameActivity.this, mHandler, mUserName, mPassWord,
                        ONEKEY_TIMEOUT, mRid, "auto", appPackageName, appSign);
            } else {
                onekey = new OneKeyLogin(StartLoginingGameActivity.this, mHandler, mUserName, mPassWord,
                        ONEKEY_TIMEOUT, mRid, "onekey", appPackageName, appSign);
            }
            // This instance is the one that MyHandler case 2003 cancels.
            onekey.startOneKey(true);
        }
    }

    /**
     * Turns a one-key "USS" error into a user-facing message. Unlike startLoginProcess, which
     * stores the code suffix, this stores a localized string under an empty code. Two codes show a
     * toast instead.
     */
    private void handleOnekeyErrorMessage(String errorMsg){
        if (errorMsg.substring(0,3).equalsIgnoreCase("USS")) {
            if (errorMsg.equalsIgnoreCase("USS-0100")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(this,"string", "lenovouser_login_error7")));
            } else if (errorMsg.equalsIgnoreCase("USS-0101")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(this,"string", "login_password_error")));
            } else if (errorMsg.equalsIgnoreCase("USS-0103")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(this,"string", "lenovouser_login_error1")));
            } else if (errorMsg.equalsIgnoreCase("USS-0151")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(this,"string", "lenovouser_login_error6")));
            } else if (errorMsg.equalsIgnoreCase("USS-0111")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(this,"string", "lenovouser_login_error8")));
            } else if (errorMsg.equalsIgnoreCase("USS-0105")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(this,"string", "lenovouser_login_error3")));
            } else if (errorMsg.equalsIgnoreCase("USS-0110")) {
                Toast.makeText(StartLoginingGameActivity.this, 
                        getString(ResourceProxy.getIdentifier(this,"string", "lenovouser_onekey_imeiinvalid")), 
                        Toast.LENGTH_SHORT).show();
            } else if (errorMsg.equalsIgnoreCase("USS-0999")) {
                Toast.makeText(this, getString(ResourceProxy.getIdentifier(this,"string", "psauthen_text20")), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The phone area code is read from a string resource rather than from the device.
     */
    private String getPhoneAreaCode(){
        return getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_phone_area_code"));
    }

    private void startRegisterAndLoginProcess() {

        LogUtil.d(TAG,"startRegisterAndLoginProcess");
        // The guard keeps the task to one run per activity; an AsyncTask instance can execute only
        // once.
        if (null == registTask) {
            registTask = new RegistAndLoginTask();
            registTask.registWithPhone(mUserName,mVerifyCode,getPhoneAreaCode());
        }
    }

    private void startFindPassWordLoginProcess() {

        LogUtil.d(TAG,"startFindPassWordLoginProcess");
        // Same once-per-activity guard as the sign-up task.
        if (null == mFindPwSt) {
            mFindPwSt = new FindPassWordAndGetStTask();
            mFindPwSt.execute();
        }
    }

    /**
     * Gets tickets for a newly registered phone account. doInBackground takes the account name
     * from params[0] and requests the PAY_RID st and then the game-rid st. A null st, or a null
     * rid, gives false.
     */
    private class RegistAndLoginTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt;
        /**
         * Parameters are passed in the order phone, verify code, area code, matching the params
         * array read in doInBackground.
         */
        protected void registWithPhone(String phone,String verifyCode,String phoneArea){
            LogUtil.d("regist with phone:" + phone);
            this.execute(phone,verifyCode,phoneArea);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("regist start" );
            String account_name = params[0];
            boolean login = false;
            // With no rid, nothing is requested and the task reports failure.
            if (mRid != null) {
                FloatWindowCtrl.getInstance().getGameCenterStData();
                // st for the payment rid
                NormalSingleUserAuth.getStData(StartLoginingGameActivity.this, PAY_RID, account_name, null, true, null, null);
                // st for the game rid
                String st = NormalSingleUserAuth.getStData(StartLoginingGameActivity.this, mRid, account_name, null, true, null, null);
                // Only the game-rid st decides the result; the PAY_RID result is not checked.
                if (st != null) {
                    AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_phone_st_r_s");
                    login = true;
                    loginSt = st;
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_phone_st_r_f");
                    login = false;
                }
            }
            return login;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LogUtil.d("regist end" );
            // Both the flag and a stored st are needed for success; otherwise loginSt, possibly
            // null, goes to the failure branch.
            if (result && loginSt!=null) {
                finishLogin(true, loginSt);
            } else {
                finishLogin(false, loginSt);
            }
        }
    }

    /**
     * Logs in with the credentials from the intent after a password reset, adopts the server's
     * user name, then requests the PAY_RID and game-rid tickets. Success requires no errFlag and a
     * non-null game st.
     */
    private class FindPassWordAndGetStTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt;
        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("get st started" );
            if (mRid != null) {
                LoginResultInfo result = NormalSingleUserAuthHelper.loginUser(StartLoginingGameActivity.this, mUserName, mPassWord, true, false, mRid);
                // errFlag is the failure signal here, unlike startLoginProcess, which checks for a
                // "USS" prefix.
                if (!result.errFlag) {
                    AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_login_r_s");
                    String mainusename = result.getUsername();
                    if (mainusename != null){
                    	if(!mainusename.equals(mUserName)){
                            mUserName = mainusename;
                        }
                    }
                    FloatWindowCtrl.getInstance().getGameCenterStData();
                    NormalSingleUserAuth.getStData(StartLoginingGameActivity.this, PAY_RID, mUserName, mCallAppName, true, appPackageName, appSign);
                    String st = NormalSingleUserAuth.getStData(StartLoginingGameActivity.this, mRid, mUserName, mCallAppName, true, appPackageName, appSign);
                    if (st != null) {
                        AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_st_r_s");
                        loginSt = st;
                        return true;
                    } else {
                        AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_st_r_f");
                    }
                } else {
                    String data = result.getResultData();
                    // The raw result data is sent with the failure event.
                    AnalyticsDataHelper.trackEventFail("lenovoid_findPwd", "clk_find_pwd_login_r_f", data);
                }
            }
            // Reached on a null rid, a login error or a null st.
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if (result && loginSt!=null) {
                finishLogin(true, loginSt);
            } else {
                finishLogin(false, loginSt);
            }
        }
    }

    /**
     * Fetches tickets for an account already logged in, with no credentials entered. Type 4 uses
     * NormalSingleUserAuth and type 5 uses SSOSingleUserAuth. On failure the user is sent to the
     * common login screen without a toast.
     */
    private class GetLoggedStTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt;
        private int mType;
        GetLoggedStTask(int type){
            mType = type;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("get GetLoggedStTask started" );
            if (mRid != null) {
                if (mType == 4) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache");
                    FloatWindowCtrl.getInstance().getGameCenterStData();
                    NormalSingleUserAuth.getStData(StartLoginingGameActivity.this, PAY_RID, mUserName, mCallAppName, true, appPackageName, appSign);
                    String st = NormalSingleUserAuth.getStData(StartLoginingGameActivity.this, mRid, mUserName, mCallAppName, true, appPackageName, appSign);
                    if (st != null) {
                        loginSt = st;
                        return true;
                    }
                } else if (mType == 5) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_apk");
                    FloatWindowCtrl.getInstance().getGameCenterStData();
                    SSOSingleUserAuth.syncGetStData(StartLoginingGameActivity.this, PAY_RID, mUserName, true);
                    String st = SSOSingleUserAuth.syncGetStData(StartLoginingGameActivity.this, mRid, mUserName, true);
                    if (st != null) {
                        loginSt = st;
                        // Written in doInBackground; AsyncTask makes it visible to onPostExecute,
                        // where finishLogin reads it.
                        mbgetstfromapk = true;
                        return true;
                    }
                }
            }
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if (result && loginSt!=null) {
                if (mType == 5) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_apk_r_s");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_r_s");
                }
                // The user name is saved as the login name and added to history only after the
                // cached st succeeded.
                NormalSingleUserAuthHelper.setLoginUsername(StartLoginingGameActivity.this, mUserName);
                DataCache.getInstance().addHistory(StartLoginingGameActivity.this, mUserName);
                finishLogin(true, loginSt);
            } else {
                if (mType == 5) {
                    AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_apk_r_f");
                } else {
                    AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_r_f");
                }
                // No toast here: a missing cached ticket just falls back to the login screen.
                startCommonLoginActivity(false);

            }
        }
    }
}
