/*
 * Shows a progress screen while it signs the user in by a route picked from the launching intent,
 * then either hands a ticket to a static listener or falls back to the common login screen.
 * onCreate loads the extras in init. processLogin then dispatches on the start type to a password
 * login on a plain thread, one-key login, registration, password-reset login or ticket lookup
 * tasks. Results come back through finishLogin. On success it updates the account cache and
 * analytics and calls the listener once. On failure it starts PsLoginCommonActivity with the
 * credentials and any error message, and either way it closes this screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.lenovo.lsf.lenovoid.accountcache.AccountCacheManager;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.RegistResult;
import com.lenovo.lsf.lenovoid.userauth.Registration;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyFromApk;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyLogin;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class StartLoginingGameActivity extends Activity {
	private final static String TAG = "StartLoginingGameActivity";
	private final static long ONEKEY_TIMEOUT = 45;
	/**
	 * Package-private so FindPassWordAndGetStTask can read these and replace the user name with
	 * the one the server returns.
	 */
	String mRid;
	String mUserName;
	String mPassWord;
	/** 0 onekey login   1    login ,2 regist+login 3 findpw+login 4 get st  5 get st  6 auto onekey login*/
	private int mStartGameType = 1;
	String mCallAppName;
	/**
	 * Static so it can be set before this activity exists; finishLogin calls it on success and
	 * clears it, or passes it to PsLoginCommonActivity on failure.
	 */
	private static OnAuthenListener callback = null;
	OneKeyLogin onekey = null;
	private OneKeyFromApk onekeyfromapk;
	private MyHandler mHandler = null;
	private RegistAndLoginTask registTask;
	private FindPassWordAndGetStTask mFindPwSt;
	/**
	 * Picks which name source finishLogin records; processLogin resets it to false before each
	 * dispatch.
	 */
	boolean mbgetstfromapk = false;
	private String mVerifyCode;
	String appPackageName;
	String appSign;
	/** process tips dot display **/
	TextView mDotTv;
	String mProcessDotText;
	/**
	 * startlen is how many characters of mProcessDotText are shown; textlen is the text's full
	 * length, set in onCreate.
	 */
	int startlen = 0;
	int textlen;
	Handler mhandler;
	private static final int TIMER_MSG = 1;
	TextView mProgressTv;

	//支付用
	private static final String PAY_RID="payment.shop.example";
    /** param collection analytics need  **/
	private String childChannel;
	private boolean mForcefetch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		LogUtil.d(TAG, "StartLoginingGameActivity oncreate");
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getIdentifier(this, "layout", "activity_startgame"));
		childChannel = Utility.getChannelString(this);
		// init must run first: processLogin reads the start type and credentials it loads, and
		// textlen needs mProcessDotText.
		init();
		processLogin();
		textlen = mProcessDotText.length();
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMER_MSG:
					// Each TIMER_MSG shows one more character and wraps back to one after the full
					// length; a three-character text cycles through 1, 2, 3, 1 characters.
					startlen++;
					if (startlen > textlen) {
						startlen = 1;
					}
					String displaystr = mProcessDotText.substring(0, startlen);
					if (null != mDotTv) {
						mDotTv.setText(displaystr);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void init() {
		Intent intent = getIntent();
		mRid = intent.getStringExtra("rid");
		mCallAppName = intent.getStringExtra("CallPackageName");
		mUserName = intent.getStringExtra("username");
		mPassWord = intent.getStringExtra("password");
		mVerifyCode = intent.getStringExtra("verifycode");
		mForcefetch = intent.getBooleanExtra("forcefetch",true);
		Bundle b = intent.getExtras();
		// A missing startgametype key yields 0, which processLogin treats as one-key login.
		mStartGameType = b.getInt("startgametype");
		mProcessDotText = getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_game_loginning_dot"));
		mDotTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtipsdot"));
		mProgressTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtips"));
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
	 * Left empty so the back key does nothing while login runs; the screen closes only through
	 * finishLogin or startCommonLoginActivity.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * When no listener is set, finishLogin skips the notification and only switches screens.
	 */
	public static void setCallback(OnAuthenListener mCallback) {
		callback = mCallback;
	}

	private void processLogin() {
		LogUtil.d(TAG, "processLogin type =" + mStartGameType);
		// Without a network no route is tried: a toast is shown and finishLogin(false, null) opens
		// the common login screen.
		if (NetworkUtil.hasNetwork(StartLoginingGameActivity.this)) {
			mbgetstfromapk = false;
			// Types 4 and 5 both run GetLoggedStTask and pass the type through; an unlisted type
			// starts nothing.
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
				new GetLoggedStTask(this, 4).execute(new String[0]);
				break;
			case 5:
				new GetLoggedStTask(this, 5).execute(new String[0]);
				break;
			case 6:
				startOneKeyLoginProcess(6);
				break;
			}
		} else {
			Toast.makeText(this, ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
			finishLogin(false, null);
		}
	}

	/**
	 * Hands the listener and current credentials to PsLoginCommonActivity, optionally toasts that
	 * automatic login failed, and closes this screen.
	 */
	final void startCommonLoginActivity(boolean bShowToast) {
		if (callback != null) {
			PsLoginCommonActivity.setCallback(callback);
		}
		Intent intent = new Intent(StartLoginingGameActivity.this, PsLoginCommonActivity.class);
		intent.putExtras(new Bundle());
		intent.putExtra("rid", mRid);
		intent.putExtra("username", mUserName);
		intent.putExtra("password", mPassWord);
		StartLoginingGameActivity.this.startActivity(intent);
		if (bShowToast) {
			Toast.makeText(StartLoginingGameActivity.this, getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_autologin_failed")), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Empty user id, name or channel are sent as empty strings; any exception is caught and
	 * printed, so analytics cannot interrupt finishLogin.
	 */
	private void gameCenterDataCollectLogin(String st) {
		try {
			final gmAnalyticsTracker tracker = gmAnalyticsTracker.getInstance(getApplicationContext());
			    String userid = LenovoIDApi.getUserId(this, st, mRid);
				String usrname = LenovoIDApi.getUserName(this);
				LogUtil.d(TAG, "userid =" + userid);
				LogUtil.d(TAG, "usrname =" + usrname);
				LogUtil.d(TAG, "childChannel =" + childChannel);
				final gmParamMap userParamMap = new gmParamMap();
				userid = TextUtils.isEmpty(userid) ? "" : userid;
				usrname = TextUtils.isEmpty(usrname) ? "":usrname;
				String channel = TextUtils.isEmpty(childChannel) ? "":childChannel;
				userParamMap.put(1, "userId",userid);
				userParamMap.put(2,"userName",usrname);
				userParamMap.put(3,"channelId",channel);
				tracker.trackEvent("User", "Login", null, 0, userParamMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * t says whether login succeeded and st carries the ticket; it starts activities and shows UI,
	 * so worker threads normally reach it through finishLoginOnUiThread.
	 */
	final void finishLogin(boolean t, String st) {
		if (t) {
			final AccountCacheManager accountCache = AccountCacheManager.getInstance();
			// The previously cached new user name is passed to removeCache under the old-name key,
			// then the current name under the new-name key; the source key gets the apk or local
			// value according to mbgetstfromapk.
			String strUsername = accountCache.getCacheValue(this, "login_in_new_username");
			if (strUsername != null && !"".equalsIgnoreCase(strUsername)) {
				accountCache.removeCache(this, "login_in_old_username", strUsername);
			}
			accountCache.removeCache(this, "login_in_new_username", mUserName);
			if (mbgetstfromapk) {
				accountCache.removeCache(this, "login_in_username_from", "login_in_username_from_apk");
			} else {
				accountCache.removeCache(this, "login_in_username_from", "login_in_username_from_local");
			}
			// The ticket goes to QuitActivity and to analytics before the listener hears of
			// success.
			QuitActivity.setStData(st);
			gameCenterDataCollectLogin(st);

			if (callback != null) {
				callback.onFinished(true, st);
				// Cleared after one call so the same listener is not notified again.
				callback = null;
			}
		} else {
			if (TextUtils.isEmpty(st)) {

				LogUtil.d(TAG, "failed st====" + st);
			}
			// On failure the listener is not called here; it moves to PsLoginCommonActivity, which
			// also gets the rid, credentials and any pending ErrorManager message.
			if (callback != null) {
				PsLoginCommonActivity.setCallback(callback);
			}
			Intent intent = new Intent(StartLoginingGameActivity.this, PsLoginCommonActivity.class);
			intent.putExtras(new Bundle());
			intent.putExtra("rid", mRid);
			intent.putExtra("username", mUserName);
			intent.putExtra("password", mPassWord);
			String tmp = ErrorManager.getInstance().getErrorMessage();
			if (!TextUtils.isEmpty(tmp)) {
				intent.putExtra("errmsg", tmp);
			}
			StartLoginingGameActivity.this.startActivity(intent);
		}
		StartLoginingGameActivity.this.finish();
	}

	/**
	 * Posts finishLogin to the UI thread; the ticket results in startLoginProcess use it because
	 * they are produced on the worker thread.
	 */
	private void finishLoginOnUiThread(final boolean t, final String st) {
		runOnUiThread(new Runnable() {
			public void run() {
				finishLogin(t, st);
			}
		});
	}

	private void startLoginProcess() {
		LogUtil.d(TAG, "startLoginProcess");
		// Network calls run on a plain thread. UI work is posted through runOnUiThread on the
		// error and ticket paths; finishLogin is called directly from this thread when no rid is set.
		new Thread() {
			public void run() {

				long start = System.currentTimeMillis();
				final RegistResult result = Registration.login(StartLoginingGameActivity.this, mUserName, mPassWord, true, false, mRid);
				final String code = result.getErrorCode();
				// Failures are recognised by a USS prefix on the error code; any other code is
				// treated as a successful login.
				if (code.substring(0, 3).equalsIgnoreCase("USS")) { // 登陆失败
					EventTracker.trackFailure("lenovoid_login", Utility.isEmaiName(mUserName) ? "clk_login_n_email_r_f" : "clk_login_n_phone_r_f", code);
					runOnUiThread(new Runnable() {
						public void run() {
							// Listed codes except USS-0110 store code.substring(5) in
							// ErrorManager, so USS-0100 gives 100; USS-0110 shows a toast instead,
							// and unlisted codes add nothing.
							if (code.equalsIgnoreCase("USS-0100")) {
								String errdetail = code.substring(5);
								ErrorManager.getInstance().addError(errdetail, StartLoginingGameActivity.this);
							} else if (code.equalsIgnoreCase("USS-0101")) {
								String errdetail = code.substring(5);
								ErrorManager.getInstance().addError(errdetail, StartLoginingGameActivity.this);
							} else if (code.equalsIgnoreCase("USS-0103")) {
								String errdetail = code.substring(5);
								ErrorManager.getInstance().addError(errdetail, StartLoginingGameActivity.this);
							} else if (code.equalsIgnoreCase("USS-0151")) {
								String errdetail = code.substring(5);
								ErrorManager.getInstance().addError(errdetail, StartLoginingGameActivity.this);
							} else if (code.equalsIgnoreCase("USS-0111")) {
								String errdetail = code.substring(5);
								ErrorManager.getInstance().addError(errdetail, StartLoginingGameActivity.this);
							} else if (code.equalsIgnoreCase("USS-0105")) {
								String errdetail = code.substring(5);
								ErrorManager.getInstance().addError(errdetail, StartLoginingGameActivity.this);
							} else if (code.equalsIgnoreCase("USS-0110")) {
								Toast.makeText(StartLoginingGameActivity.this, getResources().getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
							} else if (code.equalsIgnoreCase("USS-0999")) {
								String errdetail = code.substring(5);
								ErrorManager.getInstance().addError(errdetail, StartLoginingGameActivity.this);
							}
							// Every USS code ends here with an empty ticket, which opens the
							// common login screen.
							finishLogin(false, "");
						}
					});
				} else { // 获取st
					String username = result.getUserName();
					// The server's user name, if different, replaces the typed one, so the cache,
					// analytics and ticket requests use it.
					if (username != null && !username.equals(mUserName)) {
						mUserName = username;
					}
					LogUtil.i("LoginAction", "Login success !");
					// Durations are reported in whole seconds: 2500 ms since start gives 2.
					long loginTime = System.currentTimeMillis() - start;
					LogUtil.d(TAG, "loginTime:" + loginTime);
					AccountCacheManager.getInstance().deleteCache(StartLoginingGameActivity.this, mUserName);
					EventTracker.trackEventWithParams("lenovoid_login", Utility.isEmaiName(mUserName) ? "clk_login_n_email_r_s" : "clk_login_n_phone_r_s", mUserName, 1, new ParamMap());
					EventTracker.trackEventWithParams("lenovoid_login", Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_time" : "clk_login_n_phone_s_time", mUserName, (int) (loginTime / 1000), new ParamMap());

					if (mRid != null) {
						AccountCacheManager.getInstance().removeCache(StartLoginingGameActivity.this, "UserName", mUserName);
						FloatWindowController.getInstance().onRelease();
						// A ticket for PAY_RID is requested first and its result discarded; only
						// the ticket for mRid decides the outcome, and a USS-prefixed result means
						// failure.
						Registration.fetchSt(StartLoginingGameActivity.this, PAY_RID, mUserName,mCallAppName, appPackageName, appSign);
						String res = Registration.fetchSt(StartLoginingGameActivity.this, mRid, mUserName,mCallAppName, appPackageName, appSign);
						if (res.substring(0, 3).equalsIgnoreCase("USS")) {
							EventTracker.trackFailure("lenovoid_login", Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_r_f" : "clk_login_n_phone_s_st_r_f", res);
							finishLoginOnUiThread(false, res);
						} else {
							// Measured from the same start, so it covers the login plus both
							// ticket requests.
							long stTime = System.currentTimeMillis() - start;
							LogUtil.d(TAG, "stTime:" + stTime);
							AccountCacheManager.getInstance().saveUserDataForAccount(StartLoginingGameActivity.this, "LenovoUser", "UserName", mUserName, UserAuthHelper.getAccountByName(StartLoginingGameActivity.this, mUserName));
							EventTracker.trackEventWithParams("lenovoid_login", Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_r_s" : "clk_login_n_phone_s_st_r_s", mUserName, 1, new ParamMap());
							EventTracker.trackEventWithParams("lenovoid_login", Utility.isEmaiName(mUserName) ? "clk_login_n_email_s_st_s_time" : "clk_login_n_phone_s_st_s_time", mUserName, (int) (stTime / 1000), new ParamMap());
							finishLoginOnUiThread(true, res);
						}
					} else {
						// Without a rid no ticket is fetched: the user name is saved to the
						// DataCache account data and login is reported as failed.
						AccountCacheManager.getInstance().saveUserDataForAccount(StartLoginingGameActivity.this, "DataCache", "UserName", mUserName, null);
						finishLogin(false, null);
					}
				}
			}
		}.start();
	}

	/**
	 * type is 0 for a manual one-key login or 6 for the automatic one; it picks the analytics
	 * event names and, on the built-in path, the auto or onekey mode string.
	 */
	private void startOneKeyLoginProcess(final int type) {
		LogUtil.d(TAG, "startOneKeyLoginProcess");
		// Created once and shared by both one-key implementations so their results reach this
		// activity.
		if (mHandler == null) {
			mHandler = new MyHandler(StartLoginingGameActivity.this);
		}
		if (mProgressTv != null) {
			mProgressTv.setText(getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_game_checkin")));
		}
		// When the config allows it, login goes through OneKeyFromApk, created once and reused;
		// otherwise a new OneKeyLogin is built on every call.
		if (ConfigManager.getInstance().isCanOnekeyApk()) {
			// The event name records both the auto flag and whether a network is present at this
			// moment.
			if (NetworkUtil.hasNetwork(StartLoginingGameActivity.this)) {
				if (type == 6) {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_apk_auto");
				} else {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_apk");
				}
			} else {
				if (type == 6) {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_auto_apk_net_error");
				} else {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_apk_net_error");
				}
			}
			if (onekeyfromapk == null) {
				onekeyfromapk = new OneKeyFromApk(this, mHandler, ONEKEY_TIMEOUT, mRid, type);
			}
			onekeyfromapk.startLogin();

		} else {
			if (NetworkUtil.hasNetwork(StartLoginingGameActivity.this)) {
				if (type == 6) {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_auto");
				} else {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey");
				}
			} else {
				if (type == 6) {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_auto_net_error");
				} else {
					EventTracker.trackEvent2("lenovoid_login", "clk_login_onekey_net_error");
				}
			}
			if (type == 6) {
				onekey = new OneKeyLogin(this, mHandler, mUserName, mPassWord, ONEKEY_TIMEOUT, mRid,"auto",appPackageName,appSign);
			} else {
				onekey = new OneKeyLogin(this, mHandler, mUserName, mPassWord, ONEKEY_TIMEOUT, mRid,"onekey",appPackageName,appSign);
			}
			onekey.startLogin(true);
		}
	}

	private void handleOnekeyErrorMessage(String code) {
		if (code.substring(0, 3).equalsIgnoreCase("USS")) { // 登陆失败
			if (code.equalsIgnoreCase("USS-0100")) {
				ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_login_error7")));
			} else if (code.equalsIgnoreCase("USS-0101")) {
				ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "login_password_error")));
			} else if (code.equalsIgnoreCase("USS-0103")) {
				ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_login_error1")));
			} else if (code.equalsIgnoreCase("USS-0151")) {
				ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_login_error6")));
			} else if (code.equalsIgnoreCase("USS-0111")) {
				ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_login_error8")));
			} else if (code.equalsIgnoreCase("USS-0105")) {
				ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_login_error3")));
			} else if (code.equalsIgnoreCase("USS-0110")) {
				Toast.makeText(StartLoginingGameActivity.this, getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
			} else if (code.equalsIgnoreCase("USS-0999")) {
				Toast.makeText(StartLoginingGameActivity.this, getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string", "psauthen_text20")), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Read from a string resource and passed to the phone registration.
	 */
	private String getPhoneAreaCode() {
		return getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_phone_area_code"));
	}

	private void startRegisterAndLoginProcess() {
		LogUtil.d(TAG, "startRegisterAndLoginProcess");
		// The null check keeps a second call from starting another registration.
		if (null == registTask) {
			registTask = new RegistAndLoginTask(this);
			registTask.registWithPhone(mUserName, mVerifyCode, getPhoneAreaCode());
		}
	}

	private void startFindPassWordLoginProcess() {
		LogUtil.d(TAG, "startFindPassWordLoginProcess");
		// Same guard as registration; the task takes no arguments and reads everything from this
		// activity's fields.
		if (null == mFindPwSt) {
			mFindPwSt = new FindPassWordAndGetStTask(this);
			mFindPwSt.execute();
		}
	}
}
