/*
 * Handles account requests: listing cached accounts, logout, fetching an auth token, adding an
 * account by ticket, and an automatic one-key login that sends an SMS and then polls the server.
 * Slow work runs on new threads, and results reach callers through a LenovoIDSdkInnerResponse,
 * either directly from the worker thread or through a MyHandler message. The one-key flow runs
 * showLoginRegisterDialog, then startPreOneKeyLoginProgress, then MyHandler, then
 * startOneKeyLoginProcess and finishLogin, and a failure or timeout either reports an error or
 * opens PsLoginActivity. State is kept in static fields shared across these threads, above all the
 * last error code and string and the flags of the login in progress.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.util.AnalyticsDataHelper;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Every member is static, so the flags below hold the state of one one-key login at a time, shared
 * by all callers.
 */
class LenovoIDSdkInnerManager {
	
	private static final String TAG = "LenovoIDSdkInnerManager";
	
	/**
	 * Message codes for MyHandler; the senders use the literals 1, 2 and 3, so changing a value
	 * here means changing those sends too.
	 */
	private static final int MSG_TIMEOUT = 1;
	private static final int MSG_STARTLOGIN = 2;
	private static final int MSG_LOGIN_ERROR = 3;

	/**
	 * Set to true by MyHandler on timeout and read by the polling thread, which leaves its loop
	 * once it sees the change.
	 */
	private static boolean isTimeout = false;
	/**
	 * Recorded by the polling thread from the server's password-set field; startOneKeyLoginProcess
	 * caches the one-key password only when this is false.
	 */
	private static boolean isPasswordSet = false;
	/**
	 * From the "auto_onekey_login_handle_by_self" option: when true, SIM problems, timeouts and
	 * login errors go to the caller's onError instead of opening PsLoginActivity.
	 */
	private static boolean isHandleErrorBySelf = false;
	/**
	 * From the "auto_onekey_login_no_ui_sso" option; when the daily limit or signature check
	 * fails, true makes the request fail with code 6 instead of showing the login screen.
	 */
	public static boolean isNoUi = false;

	// 获取错误码
	private static String mErrorCode = null;
	/**
	 * Last error code, taken from a "USS" reply by skipping its first five characters, and the
	 * message setErrorString chose for it; token requests and handled login errors overwrite both,
	 * and getLastError and getLastErrorString read them back.
	 */
	private static String mErrorString = null;
	
	public static final String ACCOUNT_EMAIL = "email";
	public static final String ACCOUNT_MSISDN = "msisdn";

	/**
	 * Receiver for the SMS-sent broadcast; registSMSReceiver replaces it on each one-key attempt.
	 */
	private static SmsReceiver receiver ;
	
	public static final int LENOVOUSER_OFFLINE = 1;
	public static final int LENOVOUSER_ONLINE = 2;
	
	/**
	 * Data for the current one-key attempt, set by the polling thread and also read by SmsReceiver
	 * for its retry send; cleared once a poll succeeds.
	 */
	private static ToolUtil.OneKeyInfo oneKeyInfo ;
	
	
	/**
	 * True while a one-key login runs; a second automatic request meanwhile fails with code 8.
	 * Cleared on finish, timeout, error, or when the flow falls back to the login screen.
	 */
	private static boolean flag_onekey_login = false;
	
	/**
	 * Reads the cached "Userid" value stored for the given account name.
	 */
	public static String getUserId(Context context, String account){
		return LenovoIDSdkInnerDataCatche.getUserData(context, "Userid", account);
	}
	
	public static String getBindName(Context context, String account){
		return LenovoIDSdkInnerDataCatche.getUserData(context, "Userid", account);
	}
	
	/**
	 * Account names come from the local cache, and each becomes an Account of the fixed account
	 * type used below.
	 */
	public static Account[] getAccounts(Context context) {
		String[] accountStrings = LenovoIDSdkInnerDataCatche.getAccounts(context);
		return parseAccount(accountStrings);
	}
	
	/**
	 * Null input gives an empty array, never null; otherwise order and count follow the input,
	 * e.g. two names give two Accounts.
	 */
	private static Account[] parseAccount(String[]accountStrings) {
		if (accountStrings == null) {
			return new Account[0];
		} else {
			Account[] accounts = null;
			accounts = new Account[accountStrings.length];
			for (int i = 0; i < accountStrings.length; i++){
				Account account=new Account(accountStrings[i], "com.lenovo.lsf.account");
				accounts[i] = account;
			}
			return accounts;
		}
	}
	
	/*
	 * 操作账号
	 */
	public static void removeAccount(final Context context, final String account, final LenovoIDSdkInnerResponse response) {
		// Both checks run before logout, so a bad call changes no state.
		if(response == null){
			throw new IllegalArgumentException("response is null");
		}else if(account == null){
			throw new IllegalArgumentException("account is null");
		}
		// Logout runs on the calling thread, and the response reports booleanResult true once it
		// returns.
		LenovoIDSdkInnerService.logout(context, account);
		Bundle bundle = new Bundle();
		bundle.putBoolean("booleanResult", true);
		response.onResult(bundle);
	}
	
	/*
	 * 操作令牌
	 */
	public static void getAuthToken(final Context context, final String authTokenType, final String account, final LenovoIDSdkInnerResponse response) {
		// 上报数据
		AnalyticsTracker.getInstance().setUserId(LenovoIDSdkInnerManager.getUserId(context, account));
		// The token request runs on a new thread, so onResult and onError arrive on that thread,
		// not the caller's.
		new Thread() {
			@Override
			public void run() {
				String result = LenovoIDSdkInnerService.getStData(context, authTokenType, account);
				// Expects a non-null result of at least three characters; one starting with "USS"
				// is an error, e.g. "USS-0-1" gives code "-1" and that code's message, reported as
				// onError code 3.
				if (result.substring(0, 3).equalsIgnoreCase("USS")) {
					// 联网不成功，返回错误信息
					mErrorCode = result.substring(5);
					setErrorString(context);
					response.onError(3, mErrorString);
				} else {
					// 联网成功，返回 token
					mErrorCode = "";
					// With an empty code setErrorString takes its fallback branch, so after a
					// success getLastErrorString returns the generic message while getLastError
					// returns "".
					setErrorString(context);
					Bundle bundle = new Bundle();
					bundle.putString("authtoken", result);
					response.onResult(bundle);
				}
			}
		}.start();
	}

	/*
	 * 新增账号
	 */
	public static void addAccount(String accountType, Bundle options, final Activity activity, final LenovoIDSdkInnerResponse response) {
		// accountType becomes the "rid" used by the login screen or the one-key flow, and options
		// may ask for the automatic one-key login.
		Log.d(TAG, "HHHHHHHHHHHHHHH addAccount");
		// 显示操作窗口
		showLoginRegisterDialog(activity, accountType, response, options);
	}

	/*
	 * 添加已有账号
	 */
	public static void addAccountByToken(final Context context, final String account, final String tgt, final LenovoIDSdkInnerResponse response) {
		Log.d(TAG, "HHHHHHHHHHHHHHH addAccountByToken");
		new Thread() {
			@Override
			public void run() {
				String result = LenovoIDSdkInnerService.addAccountByToken(context, account, tgt);
				// Same "USS" rule as getAuthToken, but the message comes from PsErrorInfo and
				// mErrorString is left unchanged.
				if (result.substring(0, 3).equalsIgnoreCase("USS")) {
					// 联网不成功，返回错误信息
					mErrorCode = result.substring(5);
					response.onError(3, PsErrorInfo.getErrorString(context, mErrorCode));
				} else {
					// 联网成功，返回 账号
					Bundle bundle = new Bundle();
					bundle.putString("authAccount", result);
					response.onResult(bundle);
				}
			}
		}.start();
	}

	/*
	 * 显示登录窗口
	 */
	private static void showLoginRegisterDialog(Context context, String accountType, LenovoIDSdkInnerResponse response, Bundle set) {
		Intent intent = null;
		if(set == null){
			set = new Bundle();
		}
		// Without "auto_onekey_login" the whole block is skipped and the login screen opens
		// directly.
		boolean autoLogin = set.getBoolean("auto_onekey_login", false);
		
		if(autoLogin){
			// A one-key login is already running; the running flag is left as it is.
			if(flag_onekey_login){
				response.onError(8, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_goinig")));
				return;
			}
			flag_onekey_login = true;

			isNoUi = set.getBoolean("auto_onekey_login_no_ui_sso", false);
			// Daily attempt count, e.g. 9 earlier attempts still pass and 10 fail; hasPermission
			// runs only when the count is under 10.
			int times = getOnkeyLoginTimes(context);
			Log.d(TAG, "HHHHHHHHHHHHHHH times is " + times);
			if(times < 10 && hasPermission(context)){
                isHandleErrorBySelf = set.getBoolean("auto_onekey_login_handle_by_self", false);
				// One-key login needs a ready SIM and airplane mode off; otherwise only a
				// self-handling caller gets an error, and others fall through to the login screen.
				if(PsLoginActivity.isSimReady(context) && !PsLoginActivity.isAirplaneModeOn(context)){
					// A missing or non-positive "auto_onekey_login_time_out" gives 90 seconds;
					// e.g. 30 stays 30.
					long timeOut = set.getLong("auto_onekey_login_time_out");
					startPreOneKeyLoginProgress(context, accountType, timeOut > 0 ? timeOut : 90, response);//一键登录流程
					return;
				}else{
					if(isHandleErrorBySelf){
						response.onError(6, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "sim_error")));
						flag_onekey_login = false;
						return;
					}
				}
			}else if(isNoUi){
				// Reached when the limit is hit or the signature check failed; since hasPermission
				// runs only under the limit, a count below 10 here means the check failed. Without
				// isNoUi this case falls through to the login screen.
				if(times >= 10){
					response.onError(6, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_times_more_than_limit")));
				} else {
					response.onError(6, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_application_no_permissions")));
				}
				flag_onekey_login = false;
				return;
			}
		}
		// Every path reaching here opens PsLoginActivity, so the one-key flag is cleared and the
		// response is handed to that activity.
		flag_onekey_login = false;
		PsLoginActivity.setResponse(response);
		intent = new Intent(context, PsLoginActivity.class);

		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 账号所属的空间
		set.putString("rid", accountType);
		// 标识用户从设备的哪个端添加账号
		set.putString("source", PsDeviceInfo.getSource(context));
		intent.putExtras(set);
		context.startActivity(intent);
	}
	
	
	/**
	 * 错误消息编码内容
	 * @param context
	 */
	private static void setErrorString(Context context) {
		// Maps mErrorCode, which must be non-null, to a string resource looked up by name at run
		// time; 100, 103 and 135 share one message, and any unlisted code, "" included, gets the
		// same message as "200". If the package name or resources can't be read, mErrorString
		// keeps its old value.
		Resources res = null;
		String pkgName;
		try {
			pkgName = context.getPackageName();
			res = context.getResources();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (mErrorCode.equalsIgnoreCase("-1")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error1",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("101")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error4",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("100") || mErrorCode.equalsIgnoreCase("103") || mErrorCode.equalsIgnoreCase("135")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error3",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("105")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error5",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("111")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error6",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("151")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error7",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("200")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error8",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("202")) {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error2",
					null, null);
			mErrorString = res.getString(resId);
		} else if (mErrorCode.equalsIgnoreCase("204")) {
			mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error10"));
		} else if (mErrorCode.equalsIgnoreCase("999")) {
			mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_text20"));
		} else if (mErrorCode.equalsIgnoreCase("120")) {
			mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "tgt_error"));
		} else {
			int resId = res.getIdentifier(pkgName +
					":string/com_lenovo_lsf_psauthen_error8",
					null, null);
			mErrorString = res.getString(resId);
		}
	}

	/**
	 * Shared static state, so a request running at the same time can overwrite the value between
	 * setting and reading.
	 */
	public static String getLastError(){
		return mErrorCode;
	}
	
	public static String getLastErrorString(){
		return mErrorString;
	}
	private static void startPreOneKeyLoginProgress(final Context context, final String rid, final long timeOut, final LenovoIDSdkInnerResponse response){
		// Reached only after the reentrancy, limit, signature and SIM checks in
		// showLoginRegisterDialog.
		AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey", rid, -1, new ParamMap());
		// The handler binds to the calling thread's Looper, so the timeout and later login steps
		// are handled there; that thread must have a Looper.
		final MyHandler myHandler = new MyHandler(context);
		int times = getOnkeyLoginTimes(context);
		// The counter is raised before any network work, so failed and timed-out attempts also
		// count toward the limit of 10.
		Settings.System.putInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), ++times);
		new Thread(){
			@Override
			public void run() {
				// Any exception here, such as a reply with too few fields, ends in an error
				// message whose error is null, which keeps the previous error code.
				try {
					// try to sending sms to server and get username and password
					oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(context.getApplicationContext());
					// something wrong with network
					if (oneKeyInfo.getSendBody().equals("") || oneKeyInfo.getNumberSendList().size() <= 0) {
						// send msgs failed!
						String errorMsg = oneKeyInfo.getErrorMessage();
						Log.d(TAG, "One Key Login: get key value from server error!--" + errorMsg);
						AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", null, -1, new ParamMap());
						AnalyticsDataHelper.trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_ " + "errorMsg ", null, -1, new ParamMap());
						// Sent before the receiver is registered or the timeout is scheduled, so
						// no timeout is pending yet.
						LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, errorMsg);
						return;
					}

					// register sms send Broadcast
					registSMSReceiver(context);
					// send sms
					String smsMsgBody = oneKeyInfo.getSendBody();
					ArrayList<String> smsDestAddr = oneKeyInfo.getNumberSendList();
					// The receiver is registered first so the sent broadcast for this SMS is not
					// missed.
					ToolUtil.sendMessage(context, smsMsgBody, smsDestAddr);
					
					// send message
					Message message = new Message();
					message.obj = response;
					// 1 is MSG_TIMEOUT; the rid in its data becomes an extra of the login screen
					// if the timeout fires.
					message.what = 1;
					Bundle bud = new Bundle();
					bud.putString("rid", rid);
					message.setData(bud);
					// The delayed MSG_TIMEOUT sets isTimeout on the handler's thread, and that
					// stops this polling loop. Every way out of the loop removes this pending
					// message, either directly or through sendErrorMsg.
					myHandler.sendMessageDelayed(message, timeOut * 1000);
					// Cleared here because the flag stays true after an earlier timed-out attempt.
					isTimeout = false;
					// Polls the server once a second. "USS-0-1" and code -1 mean not ready yet, so
					// the loop polls again. Any other "USS-0" reply is reported as an error. Code
					// -2 is logged and reported as an error, and then the loop ends.
					while (!isTimeout) {
						sleep(1000);
						// The query comes from ToolUtil's own oneKeyInfo field, not this class's
						// field.
						String getRegisetrData = ToolUtil.getOneKeyRegisterResultNew(
								context.getApplicationContext(),
								ToolUtil.oneKeyInfo.getQueryMessage());
						if (getRegisetrData.startsWith("USS-0")) {
							// something wrong with network, kill current and next loop
							Log.i(TAG, "Uss Exception : " + getRegisetrData);
							if ("USS-0-1".equals(getRegisetrData)) {
								continue;
							} else {
								AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", null, -1, new ParamMap());
								AnalyticsDataHelper.trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_ " + getRegisetrData, null, -1, new ParamMap());
								LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, getRegisetrData);
								return;
							}
						}  else {
							// Results that aren't errors are expected to be colon-separated. Field
							// 0 is the username, field 2 is the status code and field 3 is the
							// password-set flag. A result with fewer fields, or a non-numeric
							// code, throws an exception that is caught below, and polling stops
							// with an error reported.
							int code = Integer.valueOf(getRegisetrData.split(":")[2]);
							// Codes other than -2, -1, 0, 1 and 2 match no case, so they skip to
							// the timeout removal below and end polling without a message to the
							// handler.
							switch (code) {
							case -2:
								Log.d(TAG, "register progress at server failed");
								LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, getRegisetrData);
								break;
							case 0:
							case 1:
							case 2:
								// if succeed, set msg to handler
								Message msg = myHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putCharSequence("username",getRegisetrData.split(":")[0]);
								b.putCharSequence("password",oneKeyInfo.getPassword());
								if(getRegisetrData.split(":")[3] != null && getRegisetrData.split(":")[3].equalsIgnoreCase("0")){//是否设置密码
									b.putCharSequence("isPasswordSet", "false");
									isPasswordSet = false;
								}else{
									b.putCharSequence("isPasswordSet", "true");
									isPasswordSet = true;
								}
								b.putString("rid", rid);
								msg.setData(b);
								msg.obj = response;
								msg.what = 2;
								myHandler.sendMessage(msg);
								oneKeyInfo = null;
								break;
							case -1:
								Log.d(TAG, "retry 1s later");
								// continue skips the removal below, so the timeout stays pending
								// while polling goes on.
								continue;
							}
						}
						// kill message when login successful
						myHandler.removeMessages(1);
						Log.d(TAG, "getOneKeyRegisterResult=" + getRegisetrData);
						break;
					}
				} catch(Exception e){
					e.printStackTrace();
					LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, null);
				}
			}
		}.start();
	}
	
	
	/**
	 * Handles the result of the one-key SMS send; on any result other than RESULT_OK it sends once
	 * more through ToolUtil.sendMSimSms with the current oneKeyInfo, then unregisters itself.
	 */
	private static class SmsReceiver extends BroadcastReceiver {
		
		/**
		 * The context the receiver was registered on, which unregistering needs.
		 */
		private Context mContext ; 
		
		public SmsReceiver(Context context) {
			mContext = context ;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (null == context || null == intent) {
				return;
			}
			int retCode = getResultCode();
			Log.d(TAG, "send msg to SmsService retCode == " + retCode);
			if ("SMS_SEND_ACTIOIN".equals(intent.getAction())) {
				if (retCode != Activity.RESULT_OK) {
					Log.d(TAG, "send msg to SmsService failed(error is !" + retCode + ")");
					ToolUtil.sendMSimSms(mContext, oneKeyInfo);
				} else {
					Log.d(TAG, "send msg to SmsService success!");
				}
				// Failures while unregistering are ignored.
				try{
					unRegistSMSReceiver(mContext);
				}catch(Exception e){
					
				}
			}
		}
	}

	private static void registSMSReceiver(final Context context) {
		receiver = new SmsReceiver(context);
		IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
		// Registered on the context passed in, the same one SmsReceiver later unregisters from.
		context.registerReceiver(receiver, filter);
	}
	
	private static void unRegistSMSReceiver(Context context) {
		// Uses the static field, so it unregisters the most recently registered receiver.
		if( receiver != null ){
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Each message carries the response in obj and the rid and other values in its data.
	 */
	private static class MyHandler extends Handler {
		private Context context = null;
		public MyHandler(Context _context){
			this.context = _context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			LenovoIDSdkInnerResponse response = (LenovoIDSdkInnerResponse)msg.obj;
			switch (msg.what) {
			// Fired when polling hasn't finished within the timeout; setting isTimeout makes the
			// polling loop exit at its next check.
			case MSG_TIMEOUT:
				Bundle b = null;
				AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey_query_sms_timeout", null, 0, new ParamMap());
				flag_onekey_login = false;
				isTimeout = true;
				Log.d(TAG, "HHHHHHHHHH login timeout");
				b = msg.getData();
				if(isHandleErrorBySelf){
					Bundle bundle = new Bundle();
					bundle.putString("errorMessage", context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "register_time_out")));
					finishLogin(response, false, bundle);
					break;
				}
				// Otherwise the login screen opens with the timeout extra plus the rid from the
				// message data.
				PsLoginActivity.setResponse(response);
				Intent intent = new Intent(context, PsLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				b.putBoolean("autonLoginTimeout", true);
				b.putString("source", PsDeviceInfo.getSource(context));
				intent.putExtras(b);
				context.startActivity(intent);
				break;

			case MSG_STARTLOGIN:
				Bundle bd = msg.getData();
				final String username = bd.getString("username");
				final String password = bd.getString("password");
				final String rid = bd.getString("rid");
				Settings.System.putString(context.getContentResolver(), "lenovo_phone_number_tag", username);
				// The login runs on its own thread; its errors return as MSG_LOGIN_ERROR through a
				// new handler on this same Looper.
				LenovoIDSdkInnerManager.startOneKeyLoginProcess(context, rid, username, password, response);
				break;
			case MSG_LOGIN_ERROR:
				Bundle bundle = msg.getData();
				String error = bundle.getString("error");
				// Only a "USS" error updates the shared code and message; a null error from an
				// exception, or a colon-separated reply from code -2, keeps the previous ones,
				// which then become errorMessage below.
				if(error != null && error.substring(0, 3).equalsIgnoreCase("USS")) {
					mErrorCode = error.substring(5);
					setErrorString(context);
				}
				if(isHandleErrorBySelf){
					b = new Bundle();
					b.putString("errorMessage", LenovoIDSdkInnerManager.getLastErrorString());
					finishLogin(response, false, b);
				}else{
					flag_onekey_login = false;
					PsLoginActivity.setResponse(response);
					intent = new Intent(context, PsLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The screen receives the message data, with its "error" and "rid" extras,
					// plus source.
					bundle.putString("source", PsDeviceInfo.getSource(context));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	private static void startOneKeyLoginProcess(final Context context, final String rid, final String username, final String password, final LenovoIDSdkInnerResponse response){
		// Created inside handleMessage, so it shares the Looper of the first handler.
		final MyHandler myHandler = new MyHandler(context);
		new Thread() {
			@Override
			public void run() {
				LoginResultInfo results = LenovoIDSdkInnerService.loginUser(context, username, password, true, true, rid);
				String result = results.getResultData();
				// A null result goes down the success path; a "USS" result is reported as a login
				// error.
				if (result != null && result.substring(0, 3).equalsIgnoreCase("USS")) {
					// 联网不成功，返回错误信息
					AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", username, -1, new ParamMap());
					AnalyticsDataHelper.trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_" + result, username, -1, new ParamMap());
					LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, result);
				} else {
					// 联网成功，返回 账号 密码 
					AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey_r_s", username, 1, new ParamMap());
					if(!isPasswordSet){
						// Caches the one-key password under "onkey" only when the server said no
						// password was set.
						LenovoIDSdkInnerDataCatche.setUserData(context, "onkey", password, username);
					}
					Log.d(TAG,"rid =========== " + rid);
					LenovoIDSdkInnerDataCatche.setCommenData(context, "UserName", username);
					// With a null rid no token is fetched and the response gets no callback.
					if(rid != null){
						String tokenResult = LenovoIDSdkInnerService.getStData(context, rid, username);
						// Same check as getAuthToken; success returns both the token and the
						// account name.
						if (tokenResult.substring(0, 3).equalsIgnoreCase("USS")) {
							// 联网不成功，返回错误信息
							LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, tokenResult);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("authtoken", tokenResult);
							bundle.putString("authAccount", username);
							LenovoIDSdkInnerManager.finishLogin(response, true, bundle);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Builds an MSG_LOGIN_ERROR message and drops any pending timeout first, so a timeout can't
	 * follow the reported error.
	 */
	private static void sendErrorMsg(Handler handler,  LenovoIDSdkInnerResponse response, String rid, String error){
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("error", error);
		b.putString("rid", rid);
		message.setData(b);
		message.obj = response;
		message.what = 3;
		handler.removeMessages(1);
		handler.sendMessage(message);
	}

	/**
	 * Callback exceptions are caught and logged; the one-key flag is cleared only when a response
	 * exists, and failures always use code 3 with the bundle's errorMessage.
	 */
	private static void finishLogin(LenovoIDSdkInnerResponse response, boolean ret, Bundle bundle){
		Log.d("test", "HHHHHHHHHHHH finishLogin mCallback = " + response);
		try {
			if(response != null){
				if(ret){
					response.onResult(bundle);
				}else{
					response.onError(3, bundle.getString("errorMessage"));
				}
				flag_onekey_login = false;
				response = null;
			}
		} catch (Exception e) {
			Log.d("test", "HHHHHHHHHHHH finishLogin e = " + e.getMessage());
		}
		
	}
	
	/**
	 * Returns 0 while the setting doesn't exist yet, e.g. on the first attempt under the current
	 * key.
	 */
	private static int getOnkeyLoginTimes(Context context){
		return Settings.System.getInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), 0);
	}
	
	
	/**
	 * Hashes the public key of the app's first signing certificate and accepts it only when the
	 * digest is in sbSign; any failure reading the package returns false.
	 */
	private static boolean hasPermission(Context context){
		String sign = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			sign = getPublicKey(packageInfo.signatures[0].toByteArray());
		} catch (Exception e) {
			return false;
		}
		// Searching for ",digest," matches only whole entries, never part of a longer one.
		if(sbSign.indexOf("," + sign + ",") >= 0){
			return true;
		}
		return false;
	}
	/**
	 * Comma-separated list of accepted 16-hex-digit digests; the leading comma added below puts
	 * every entry, the first included, between two commas.
	 */
	private static StringBuffer sbSign = new StringBuffer();
	static{ 
		sbSign.append(",");
		sbSign.append("b4ff3646c0993ca9,");
		sbSign.append("e4f148e188d80813,");
		sbSign.append("e1d5ad8632c59795,");
		sbSign.append("5b4ffe7e09263c1b,");
		sbSign.append("451a38f5aaa9849d,");
		sbSign.append("27c691d026db1115,");
		sbSign.append("f262f444404ea056,");
		sbSign.append("15b9a5bd4cf140de,");
		sbSign.append("85a100f00ba73577,");
		sbSign.append("e4896c7347b5ba53,");
		sbSign.append("ebc7d883a5f3b396,");
		sbSign.append("f8ea99ebb3b3602f,");
		sbSign.append("29ccd8ca635b052f,");
	}
	private static String getPublicKey(byte[] byCertificate){
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate x509cert = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(byCertificate));
			// Cuts the modulus out of the key's text: after "modulus: " up to the next newline, or
			// after "modulus=" up to the next comma; if neither is found, the whole text is
			// hashed. Certificate errors return null.
			String publickey = x509cert.getPublicKey().toString();
			int half = publickey.indexOf("modulus: ");
			if(half > 0){
				int end = publickey.indexOf("modulus:");
				end = publickey.indexOf("\n", end);
				publickey = publickey.substring(half+9, end);
			} else {
				half = publickey.indexOf("modulus=");
				if(half > 0){
					int end = publickey.indexOf("modulus=");
					end = publickey.indexOf(",", end);
					Log.d("test", "getPublicKey publickey end ==== " + end);
					publickey = publickey.substring(half+8, publickey.indexOf(",", end));
				}
			}
			return MD5(publickey);
		} catch (CertificateException e) {
			Log.d("Upgrade", e.getMessage());
			return null;
		}
	}
	
	/**
	 * Hex digest of the string's bytes in the platform default charset; null if MD5 is
	 * unavailable.
	 */
	private static String MD5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.d("Upgrade", e.getMessage());
		}
		if (md5 == null)
			return null;

		byte[] byteArray = null;
		// whether supply UTF-8 to string according to requirments
		byteArray = str.getBytes();
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuilder hexValue = new StringBuilder();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0..255, and values under 16 get a
			// leading zero, e.g. 0x0a becomes "0a", so the text is 32 hex digits.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Long.toString(val, 16));
		}
		// Keeps the middle 16 of the 32 digits, characters 8 to 23, which matches the length of
		// the entries in sbSign.
		return hexValue.toString().substring(8,24);
	}
}
