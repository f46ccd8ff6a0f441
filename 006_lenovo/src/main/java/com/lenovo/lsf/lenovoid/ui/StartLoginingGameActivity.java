/*
 * Runs one of several sign-in flows behind a progress screen that the user cannot dismiss, and
 * reports the result. onCreate reads the launch extras in init and sets up a main-thread handler
 * that animates the dot text. processLogin then uses the "startgametype" extra to pick a password
 * login, phone registration, password recovery, one-key (SMS or APK) or stored-token flow. The
 * network work in these flows runs on worker threads. In the flows shown here, failures and the
 * registration result end in finishLogin: on success it records the user name in account history
 * and notifies the static OnAuthenListener, and on failure it passes the listener, credentials and
 * any recorded error to PsLoginCommonActivity. finishLogin always closes this activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.account.AccountHistoryManager;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyFromApk;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyLogin;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PermissionCheckUntil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class StartLoginingGameActivity extends Activity{
    private static final String TAG = "StartLoginingGameActivity";
    /**
     * Passed unchanged to both OneKeyFromApk and OneKeyLogin; those classes define its unit.
     */
    private static final long ONEKEY_TIMEOUT = 45L;
    
    /**
     * Picks the flow in processLogin: 1 is password login, 2 is phone registration, 3 is password
     * recovery, 0 and 6 are one-key (6 uses the "auto" mode and event names), and 4 and 5 are the
     * stored-token tasks. init replaces the default of 1 with the value from the intent.
     */
    private int mStartGameType = 1;
    
    /**
     * The rid, user name and password come from the launching intent and are forwarded to
     * PsLoginCommonActivity whenever a flow falls back to the common login screen.
     */
    String mRid;
    String mCallAppName;
    String mUserName;
    String mPassWord;
    private String mVerifyCode;
    String appPackageName;
    String appSign;
    /**
     * Built only once the SEND_SMS permission is available, either directly in
     * startOneKeyLoginProcess or in onRequestPermissionsResult.
     */
    OneKeyLogin onekey=null;
    private OneKeyFromApk onekeyfromapk;
    /**
     * Created lazily by startOneKeyLoginProcess; the password-login thread replaces it with a
     * fresh instance when it succeeds.
     */
    private MyHandler mHandler = null;
    /**
     * registTask and mFindPwSt are each checked for null before they are created, so each of these
     * flows starts at most once per activity instance.
     */
    private RegistAndLoginTask registTask;
    private FindPassWordAndGetStTask mFindPwSt;
    /**
     * Static, so every instance shares one listener. finishLogin clears it after reporting
     * success, so success is reported once; failure paths hand it on to PsLoginCommonActivity.
     */
    private static OnAuthenListener callback;
    /**
     * processLogin resets this to false and finishLogin reads it to record whether the user name
     * came from the APK or from a local login.
     */
    boolean mbgetstfromapk = false;

    TextView mDotTv;
    String mProcessDotText;
    
    TextView mProgressTv;
    
    private static final String PAY_RID = "pay.example";
    private String childChannel;
    /**
     * Defaults to true; init replaces it with the "forcefetch" extra, which also defaults to true
     * when absent.
     */
    private boolean mForcefetch = true;
	
	public static final int REQUEST_CODE_ASK_PERMISSIONS_GET_ACCOUNTS = 111;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This flag exists only from API 19, hence the version check; older devices keep an
            // opaque status bar.
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        LogUtil.d(TAG, "StartLoginingGameActivity oncreate");
        // requestWindowFeature must be called before setContentView, or the platform throws, so
        // these two lines cannot swap.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout, strings and view ids are all resolved by name at run time through
        // ResourceProxy.
        setContentView(ResourceProxy.getIdentifier(this, "layout", "activity_startgame"));

        //Prevent outside touch or return
        setFinishOnTouchOutside(false);
        // Cached here and later passed to UnRegAuthenticator.doJob by the password-login thread.
        childChannel= Utility.getChannelString(this);
        // init must run first: it fills mProcessDotText, which the next line measures, and
        // mStartGameType, which processLogin uses to pick the flow.
        init();

        textlen = this.mProcessDotText.length();
        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread. Messages posted from the login thread are therefore handled on the UI thread,
        // where the TextView can be updated.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                // Only TIMER_MSG (value 1) drives the animation. startLoginProcess starts the
                // cycle by sending 1, and each tick re-posts itself after 1000 ms until onDestroy
                // removes it.
                if (msg.what != TIMER_MSG) {
                    return;
                }
                // show one more step of the dot text each tick, restarting after ten steps
                if (StartLoginingGameActivity.this.startlen >= 10) {
                    StartLoginingGameActivity.this.startlen = 0;
                }
                StartLoginingGameActivity.this.startlen++;
                if (StartLoginingGameActivity.this.mDotTv != null) {
                    // Shows the last "shown" characters of the dot text. With a three-character
                    // text, startlen 1 shows one character, 2 shows two, and 3 through 10 show all
                    // three; then startlen wraps to 1 again.
                    int shown = Math.min(textlen, StartLoginingGameActivity.this.startlen);
                    mDotTv.setText(mProcessDotText.substring(textlen - shown, textlen));
                }
                StartLoginingGameActivity.this.mhandler.sendEmptyMessageDelayed(TIMER_MSG, 1000L);
            }
        };
        // processLogin runs after mhandler is assigned above; the login thread in
        // startLoginProcess reads it from a background thread and relies on this assignment
        // happening first.
        processLogin();
    }

    /**
     * Reads the launch extras and finds the two progress views. If "startgametype" is missing,
     * Bundle.getInt returns 0, which processLogin sends to the one-key flow.
     */
    private void init() {
        Intent intent = getIntent();

        mRid = intent.getStringExtra("rid");
        mCallAppName = intent.getStringExtra("CallPackageName");

        mUserName = intent.getStringExtra("username");
        mPassWord = intent.getStringExtra("password");
        
        mVerifyCode = intent.getStringExtra("verifycode");

        mForcefetch = intent.getBooleanExtra("forcefetch", true);
        mStartGameType = intent.getExtras()
                .getInt("startgametype");


        mProcessDotText = getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_string_game_loginning_dot"));
        mDotTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtipsdot"));
        mProgressTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtips"));
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timer message so the self-reposting dot animation stops with the
        // activity.
        mhandler.removeMessages(TIMER_MSG);
        super.onDestroy();
    }
    
    /**
     * Together with setFinishOnTouchOutside(false), this leaves the flows' own finish() calls as
     * the way the screen closes, rather than user dismissal.
     */
    @Override
    public void onBackPressed(){
        //prevent user return when login game 
    }

    /**
     * 
     * set the call back
     * 
     * @param cb
     */
    public static void setCallback(OnAuthenListener cb) {
        // Set before launching the activity. The flows read the static field when they end, and a
        // null listener is skipped on success.
        callback = cb;
    }
    
    private void processLogin() {
        LogUtil.d(TAG, "processLogin type =" + mStartGameType);
        // Cleared on each dispatch so a previous APK-sourced result does not mark this login.
        mbgetstfromapk = false;
        switch(mStartGameType)
        {
            case 1:
                startLoginProcess();
                break;
            case 2:
                startRegisterAndLoginProcess();
                break;
            case 3:
                startFindPassWordLoginProcess();
                break;
            case 0:
            case 6:
                startOneKeyLoginProcess(mStartGameType);
                break;
            case 4:
                // Types 4 and 5 both run GetLoggedStTask and differ only in the mode value passed;
                // 5 is logged as the APK data variant.
                GetLoggedStTask getst = new GetLoggedStTask(this, 4);
                getst.execute();
                break;
            case 5:
                LogUtil.d(TAG, "processLogin START_GAME_APK_GETSTDATA =");
                GetLoggedStTask getstfromapk = new GetLoggedStTask(this, 5);
                getstfromapk.execute();
                break;
            // Any other type starts no flow, so the progress screen stays up.
            default:
                break;
        }
        
    }
    
    private static final int TIMER_MSG = 0x0001;
    Handler mhandler;
    /**
     * startlen is the current animation step. The timer handler writes it, and so does the
     * password-login thread on success.
     */
    int startlen = 0;
    int textlen;
    
    
    /**
     * Runs a password login on a worker thread. It starts the dot timer, checks the user name,
     * creates the account entry, then calls UnRegAuthenticator.doJob with rid, forcefetch flag,
     * credentials, channel and verify code.
     */
    private void startLoginProcess(){
        LogUtil.d(TAG, "startLoginProcess");
        new Thread() {
            public void run() {
                // 1 equals TIMER_MSG, so this message starts the dot animation on the main thread.
                StartLoginingGameActivity.this.mhandler.sendEmptyMessage(1);
                boolean success = false;
                String st = "";

                // Only the user name is checked here; an empty password still goes through to
                // doJob.
                if (TextUtils.isEmpty(StartLoginingGameActivity.this.mUserName)) {
                    LogUtil.d(StartLoginingGameActivity.TAG, "startLoginProcess user name or password null");
                    ErrorManager.getInstance().addError("", getString(ResourceProxy.getResource(StartLoginingGameActivity.this, "string", "easysdk_input_notnull")));
                    StartLoginingGameActivity.this.finishLogin(false, "");
                    return;
                }

                LenovoIDApi.createAccount(StartLoginingGameActivity.this.mUserName, StartLoginingGameActivity.this.mPassWord, "");
                Authenticator auth = new com.lenovo.lsf.lenovoid.authenticator.UnRegAuthenticator();
                AuthenResult ret = auth.doJob(StartLoginingGameActivity.this, StartLoginingGameActivity.this.mRid, StartLoginingGameActivity.this.mForcefetch, StartLoginingGameActivity.this.mUserName, StartLoginingGameActivity.this.mPassWord, StartLoginingGameActivity.this.childChannel, StartLoginingGameActivity.this.mVerifyCode);
                if (ret != null) {
                    st = ret.APToken;
                    success = ret.resultCode;

                    // On success the token goes to MyHandler.registStart instead of finishLogin.
                    // The thread returns without finishing the activity, so MyHandler decides what
                    // happens next.
                    if (success) {
                        StartLoginingGameActivity.this.startlen = StartLoginingGameActivity.this.startlen + 1;
                        LogUtil.d(StartLoginingGameActivity.TAG, "sthhinttlen 11=" + StartLoginingGameActivity.this.startlen);
                        StartLoginingGameActivity.this.mHandler = new MyHandler(StartLoginingGameActivity.this);
                        if(mHandler!=null){
                        	if (ret != null) {
                        		String name =StartLoginingGameActivity.this.mUserName;
                        		// Maps mStartGameType to 0, 1 or 2 by comparing it with the three
                        		// InnerCallDelegate constants; a type that matches none of them
                        		// passes -1.
                        		int mStartGameType_temp = -1;
                        		
                        		StartLoginingGameActivity.this.mHandler.sendEmptyMessage(3);
                        		if (StartLoginingGameActivity.this.mStartGameType == InnerCallDelegate.INNER_CALL_START_GAME_NORMAL) {
                        			mStartGameType_temp = 0;
                        		} else if (StartLoginingGameActivity.this.mStartGameType == InnerCallDelegate.INNER_CALL_START_GAME_QUICK) {
                        			mStartGameType_temp = 1;
                        		} else if (StartLoginingGameActivity.this.mStartGameType == InnerCallDelegate.INNER_CALL_START_GAME_QUICK_ON_TIME) {
                        			mStartGameType_temp = 2;
                        		}
                        		
                        		StartLoginingGameActivity.this.mHandler.registStart(ret.APToken, ret.APTokenSecret, name, 1, mStartGameType_temp, false);
                        		return;
                        	}
                        }
                        return;
                    }
                }
                // Reached when doJob returned null or a failed result. A generic message is added
                // only if the authenticator recorded none, so a more specific error is kept.
                String ermessage = ErrorManager.getInstance().getErrorMessage();
                if ((ermessage == null) || (ermessage.length() == 0))
                    ErrorManager.getInstance().addError("", StartLoginingGameActivity.this.getString(ResourceProxy.getResource(StartLoginingGameActivity.this, "string", "phoneactivationmanager_text10")));
                StartLoginingGameActivity.this.finishLogin(false, "");
            }

        }
         .start();
    }
    
    /**
     * 
     * start common login Activity
     * 
     * 
     */
    final void startCommonLoginActivity(boolean autologin){
        if (callback != null) {
            PsLoginCommonActivity.setCallback(callback);
        }
        Intent mIntent = new Intent(this
                , PsLoginCommonActivity.class);
        Bundle bundle = new Bundle();
        mIntent.putExtras(bundle);
        mIntent.putExtra("rid", mRid);
        mIntent.putExtra("username", mUserName);
        mIntent.putExtra("password", mPassWord);
        startActivity(mIntent);
        if(autologin) {

            Toast.makeText(this, this.getString(ResourceProxy
                    .getResource(this, "string", "com_lenovo_lsf_string_autologin_failed"))
                    , Toast.LENGTH_LONG).show();
        }
        finish();
    }
    
    private void gameCenterDataCollectLogin(String st)
    {
    }
    
    /**
     * In the flows shown here, this is called from worker threads. Success updates account history
     * and notifies the listener; failure opens PsLoginCommonActivity. Both branches end in
     * finish().
     */
    final void finishLogin(boolean bsuccess, String st) {
        LogUtil.d(TAG, "finishLogin bsuccess  =" + bsuccess);
        if (bsuccess) {
        	// Shifts the history: a non-empty previous "login_in_new_username" is copied to
        	// "login_in_old_username", then the current user name becomes the new one. If the
        	// previous value was userA and this login is userB, old becomes userA and new becomes
        	// userB.
        	String pre_inner_username = AccountHistoryManager.getInstance().getValue(this, "login_in_new_username");
        	if((TextUtils.isEmpty(pre_inner_username))|| "".equalsIgnoreCase(pre_inner_username))
        	{
        		
        	}else {
        		AccountHistoryManager.getInstance().putValue(this, "login_in_old_username", pre_inner_username);
        	}
            AccountHistoryManager.getInstance().putValue(this, "login_in_new_username", mUserName);
        	if(mbgetstfromapk) {
        	      AccountHistoryManager.getInstance().putValue(this, "login_in_username_from", 
        	    		  "login_in_username_from_apk");
        	}else {
        	      AccountHistoryManager.getInstance().putValue(this, "login_in_username_from", 
        	    		  "login_in_username_from_local");
        	}
            gameCenterDataCollectLogin(st);
            // Cleared after use, so a second successful finishLogin does not notify the same
            // listener again.
            if (callback != null) {
                callback.onFinished(true, st);
                callback = null;
            }
        }else {
        	// On failure the token is only logged; it is not passed on.
        	if(TextUtils.isEmpty(st)) {
        		LogUtil.d(TAG, "failed st====" + st);
        	} 
            if (callback != null) {
                PsLoginCommonActivity.setCallback(callback);
            }
            Intent mIntent = new Intent(StartLoginingGameActivity.this
                    , PsLoginCommonActivity.class);
            Bundle bundle = new Bundle();
            mIntent.putExtras(bundle);
            mIntent.putExtra("rid", mRid);
            mIntent.putExtra("username", mUserName);
            mIntent.putExtra("password", mPassWord);
            // The error text that earlier steps stored in ErrorManager is attached as "errmsg"
            // only when it is non-empty.
            String errorMessage = ErrorManager.getInstance().getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage))
            {
            	mIntent.putExtra("errmsg", errorMessage);
            }
            startActivity(mIntent);
        }
        finish();
        
    }
    
    
    private static final String GAME_APPID = "lenovo.open.appid";

    private static final String OLD_REALMID = "lenovoid:realm";
    /**
     * Turns a one-key error code into a user message. Six USS codes add a string to ErrorManager,
     * USS-0110 and USS-0999 show a short toast instead, and other codes or non-USS prefixes do
     * nothing. Matching ignores case. The prefix check calls substring(0, 3), so the code must be
     * non-null and at least three characters long.
     */
    private void handleOnekeyErrorMessage(String errorcodestring) {
       if(errorcodestring.substring(0, 3).equalsIgnoreCase("USS")) {
           if(errorcodestring.equalsIgnoreCase("USS-0100")) {
        	   ErrorManager.getInstance().addError("", getString(
                       ResourceProxy.getIdentifier(this, "string", "lenovouser_login_error7")));
           }else if(errorcodestring.equalsIgnoreCase("USS-0101")) {
               ErrorManager.getInstance().addError("", getString(
                       ResourceProxy.getIdentifier(this, "string", "login_password_error")));
           }else if(errorcodestring.equalsIgnoreCase("USS-0103")) {
               ErrorManager.getInstance().addError("", getString(
                       ResourceProxy.getIdentifier(this, "string", "lenovouser_login_error1")));
           }else if(errorcodestring.equalsIgnoreCase("USS-0151")) {

        	   ErrorManager.getInstance().addError("", getString(
                       ResourceProxy.getIdentifier(this, "string", "lenovouser_login_error6")));
           }else if(errorcodestring.equalsIgnoreCase("USS-0111")) {

        	   ErrorManager.getInstance().addError("", getString(
                       ResourceProxy.getIdentifier(this, "string", "lenovouser_login_error8")));
           }else if(errorcodestring.equalsIgnoreCase("USS-0105")) {
        	   ErrorManager.getInstance().addError("", getString(
                       ResourceProxy.getIdentifier(this, "string", "lenovouser_login_error3")));
           }else if(errorcodestring.equalsIgnoreCase("USS-0110")) {
        	   //IMEI set not match
        	   Toast.makeText(this,getString(
                       ResourceProxy.getIdentifier(this, "string", "lenovouser_onekey_imeiinvalid")),
                   Toast.LENGTH_SHORT).show();
           } else if(errorcodestring.equalsIgnoreCase("USS-0999")) {
        	   Toast.makeText(this,getString(
                       ResourceProxy.getIdentifier(this, "string", "psauthen_text20"))
               ,Toast.LENGTH_SHORT).show();
           }
       }

    }
    
    /**
     * get country code
     */
    private String getPhoneAreaCode() {
        // The area code is read from a string resource, not from the device or the intent.
        return this.getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_phone_area_code"));
    }

    /**
     * Uses mUserName as the phone number and mVerifyCode as the SMS code; the null check stops a
     * repeat call from starting a second registration.
     */
    private void startRegisterAndLoginProcess() {
        LogUtil.d(TAG, "startRegisterAndLoginProcess");
        if (null == registTask) {
            registTask = new RegistAndLoginTask(this);
            registTask.registWithPhone(mUserName, mVerifyCode, getPhoneAreaCode());
        }
    }

    private void startFindPassWordLoginProcess() {
        LogUtil.d(TAG, "startFindPassWordLoginProcess");
        if (null == mFindPwSt) {
            mFindPwSt = new FindPassWordAndGetStTask(this);
            mFindPwSt.execute();
        }
    }

    /**
     * Registers by phone number with a verification code, then starts an auto-login, and reports
     * either outcome through finishLogin.
     */
    private class RegistAndLoginTask {
        private Context mContext;

        RegistAndLoginTask(Context context) {
            mContext = context;
        }

        void registWithPhone(final String userName, final String validCode, final String areaCode) {
            new Thread() {
                public void run() {
                    // Toast needs a Looper on its thread, so this worker prepares one; Looper.loop
                    // at the end then keeps the thread processing its messages.
                    Looper.prepare();

                    // Checks the number's format first, then the verification code. Each failure
                    // shows a toast and falls back through finishLogin(false).
                    if (!LenovoIDApi.checkPhoneNumberWithCountryCode(userName, areaCode)) {
                        Toast.makeText(mContext, mContext.getString(
                                ResourceProxy.getResource(mContext, "string",
                                        "com_lenovo_lsf_string_phone_not_right")),
                                        Toast.LENGTH_SHORT).show();
                        finishLogin(false, "");
                        return;
                    } else {
                        if (!LenovoIDApi.VerifyWithPhoneNumber(userName, validCode, areaCode)) {
                            Toast.makeText(mContext, mContext.getString(
                                    ResourceProxy.getResource(mContext, "string",
                                            "com_lenovo_lsf_string_valid_code_error")),
                                            Toast.LENGTH_SHORT).show();

                            finishLogin(false, "");
                            return;
                        }
                        
                        // Normalises the area code passed to auto-login: empty becomes "+86",
                        // "+86" stays as is, and anything else becomes empty, so "+1" gives "".
                        // Registration itself still receives the raw areaCode.
                        String tempnum = "";
                        if(TextUtils.isEmpty(areaCode)) {
                            tempnum = "+86";
                        }else {
                            tempnum = areaCode;
                        }
                        if(!tempnum.equalsIgnoreCase("+86" )) {
                            tempnum = "";
                        }
                        final LoginAuthenticator fauthentor = LenovoIDApi.getRegisterInstance(
                                mContext, PhoneActivationManager.REG_TYPE_PHONE,
                                userName, validCode, "", areaCode);
                        final String tempareaCode = tempnum;
                        // Registration and auto-login run on a second worker thread, separate from
                        // the looper thread above.
                        new Thread() {
                            public void run() {
                                final boolean bsuccess = fauthentor.startRegister(mContext
                                        , mForcefetch,
                                        (String) LenovoIDApi.getContent(
                                                PhoneActivationManager.REG_TYPE_PHONE));
                                if (bsuccess) {
                                    // This local hides the childChannel field; its value comes
                                    // from ConfigManager, not from Utility.getChannelString.
                                    String childChannel = ConfigManager
                                            .getInstance().getChildChannel();

                                    fauthentor.getPsLoginUtil().startAutoLogin(bsuccess, childChannel,
                                            userName ,"" , mForcefetch,
                                            new LoginCallback() {

                                                @Override
                                                public void onResult(boolean bsuccess) {
                                                    // The auto-login result decides the outcome. On
                                                    // success, the token reported is whatever AP token
                                                    // ConfigManager holds at that moment.
                                                    finishLogin(bsuccess,
                                                            ConfigManager.getInstance().getAPToken());
                                                }
                                            },false,tempareaCode);
                                }else {
                                    finishLogin(false, "");
                                }
                            }
                        }.start();
                    }

                    Looper.loop();
                }
            }.start();

        }
    }
    
    /**
     * Chooses OneKeyFromApk when ConfigManager allows it, otherwise the SMS-based OneKeyLogin;
     * both receive mHandler for results and ONEKEY_TIMEOUT. The event name depends on auto (type
     * 6) versus manual and on network availability. The flow still starts when there is no
     * network.
     */
    private void startOneKeyLoginProcess(int startGameType) {
        LogUtil.d(TAG, "startOneKeyLoginProcess type"+startGameType);
        if(mHandler==null){
            mHandler = new MyHandler(this);
        }
        if(mProgressTv!=null){
        	mProgressTv.setText(getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_string_game_checkin")));
        }
        
        if(com.lenovo.lsf.lenovoid.utility.ConfigManager.getInstance().isCanOnekeyApk()){
            if(NetworkUtil.hasNetwork(this))
            {
            	if(startGameType == 6){
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey_apk_auto");
            	}else{
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey_apk");
            	}
            }else{
            	if(startGameType == 6){
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey_auto_apk_net_error");
            	}else{
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey_apk_net_error");
            	}
            }
            // Created once and reused, so a later start calls start() on the same instance.
            if(onekeyfromapk == null) {
                onekeyfromapk = new OneKeyFromApk(this, mHandler, ONEKEY_TIMEOUT, mRid, startGameType);
            }
            onekeyfromapk.start();
        }
        else{
            if(NetworkUtil.hasNetwork(this))
            {
            	if(startGameType == 6){
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey_auto");
            	}else{
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey");
            	}
            }else{
            	if(startGameType == 6){
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey_auto_net_error");
            	}else{
            		EventTracker
            		.trackEvent2("lenovoid_login","clk_login_onekey_net_error");
            	}
            }
			
            // A nonzero result counts as not granted. Request code 100 marks the auto variant
            // (type 6) and 101 the manual one; onRequestPermissionsResult maps them back to "auto"
            // and "onekey".
            if (PermissionCheckUntil.checkSendMsg(this) != 0) {
                if(startGameType == 6){
                    requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 100);
                }else {
                    requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 101);
                }
            } else {
                if(startGameType == 6){
                    onekey = new OneKeyLogin(this, mHandler, mUserName, mPassWord, ONEKEY_TIMEOUT, mRid, "auto",appPackageName,appSign);
                }else {
                    onekey = new OneKeyLogin(this, mHandler, mUserName, mPassWord, ONEKEY_TIMEOUT, mRid, "onekey",appPackageName,appSign);
                }
                // After a grant in onRequestPermissionsResult the OneKeyLogin object is built and
                // started there instead.
                onekey.startOneKey(true);
            }

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e(TAG, "get permission true" );
                    onekey = new OneKeyLogin(this, mHandler, mUserName, mPassWord, ONEKEY_TIMEOUT, mRid, "auto",appPackageName,appSign);
                    onekey.startOneKey(true);
                } else {
                    LogUtil.e(TAG, "get permission false" );
                    Toast.makeText(this, "快速登录需要短信相关权限，您尚未开启！", Toast.LENGTH_SHORT).show();
                    startCommonRegisterLoginActivity();
                }
                break;
            case 101:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e(TAG, "get permission true" );
                    onekey = new OneKeyLogin(this, mHandler, mUserName, mPassWord, ONEKEY_TIMEOUT, mRid, "onekey",appPackageName,appSign);
                    onekey.startOneKey(true);
                } else {
                    LogUtil.e(TAG, "get permission false" );
                    Toast.makeText(this, "快速登录需要短信相关权限，您尚未开启！", Toast.LENGTH_SHORT).show();
                    startCommonRegisterLoginActivity();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * This fallback passes the manifest app id as "rid" instead of mRid, sends no credentials, and
     * forwards the listener even when it is null.
     */
    private  void startCommonRegisterLoginActivity() {
        PsLoginCommonActivity.setCallback(callback);
        Intent loginIntent = new Intent(this, PsLoginCommonActivity.class);
        loginIntent.putExtra("rid", getAppID(this));
        startActivity(loginIntent);
        finish();
    }

    /**
     * Prefers the GAME_APPID metadata value and falls back to OLD_REALMID. When both are empty it
     * throws a RuntimeException, which propagates out of startCommonRegisterLoginActivity before
     * any activity starts.
     */
    private static String getAppID(Context ctx) {
        String appid =Utility.getLenovoMetaData(GAME_APPID, ctx);
        if (!TextUtils.isEmpty(appid)) {
            return appid;
        } else {
            String old_realm = Utility.getLenovoMetaData(OLD_REALMID, ctx);
            if (!TextUtils.isEmpty(old_realm)) {
                return old_realm;
            }else {
                throw new RuntimeException("cannot get appid in LenovoGameApi!");
                
            }
        }
    }


}
