/*
 * Drives a phone-number login for one account. startOneKey creates a count-down timer and a
 * background task. That task either logs in directly with the stored user name and password or, in
 * pre-register mode, sends an SMS and polls the server until it yields an account. The task and
 * this class share mutable state (oneKeyInfo, notifyText, startTime and the volatile canceled and
 * timedOut flags), so the timer, cancel() and the polling loop can stop one another. Every outcome
 * reaches the caller only as Messages on the supplied handler, with arg1 set to 1 when loginMode
 * is "auto" and 0 otherwise.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.LoginResultInfo;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class OneKeyLogin {
	SmsOneKeyInfo oneKeyInfo;
	String loginMode;
	String userName;
	String password;
	private String clientId;
	private String clientSecret;

	/**
	 * Written by the timer and by cancel() but read on the task's background thread, hence
	 * volatile; canceled also silences sendStatus and sendLoginResult.
	 */
	volatile boolean canceled;
	volatile boolean timedOut;
	boolean preRegister;

	long startTime;
	CountDownTimer progressTimer;
	String notifyText;
	/**
	 * Passed in as seconds and stored in milliseconds; for example, 60 becomes 60000.
	 */
	private long limitTime;
	Context context;
	private Handler handler;
	private String rid;
	private OneKeyLoginTask2 loginTask;

	public OneKeyLogin(Context context, Handler handler, String userName,
			String password, long limitTime, String rid, String loginMode,
			String clientId, String clientSecret) {
		this.loginMode = loginMode;
		this.context = context;
		this.handler = handler;
		this.userName = userName;
		this.password = password;
		this.rid = rid;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.limitTime = limitTime;
		// The log below still prints seconds because it reads the constructor parameter, which
		// shadows this field.
		this.limitTime *= 1000;
		LogUtil.d("lenovoIDonekey",
				"[apk onekey background] limitTime:" + limitTime);
	}

	/**
	 * Fires once after limitTime, since the tick interval equals the whole span and onTick does
	 * nothing; its only effect is setting timedOut, which ends the polling loop in
	 * OneKeyLoginTask2.
	 */
	class LoginCountDownTimer extends CountDownTimer {
		LoginCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (progressTimer != null) {
				progressTimer = null;
			}
			// Flags a timeout only while a task exists and none is recorded yet; cancel() nulls
			// loginTask, so a timer finishing after a cancel changes nothing.
			if (!timedOut && loginTask != null) {
				timedOut = true;
				LogUtil.i("lenovoIDonekey",
						"One Key Login: get key value from server time out!");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * The timer is created here but only started by the task once the SMS wait begins.
	 */
	public void startOneKey(boolean preRegister) {
		progressTimer = new LoginCountDownTimer(limitTime, limitTime);
		canceled = false;
		this.preRegister = preRegister;
		loginTask = new OneKeyLoginTask2(this);
		loginTask.execute();
	}

	/**
	 * canceled is set before the task is interrupted so that status and result messages raised
	 * afterwards are dropped; the SMS receiver is unregistered even when no task is running.
	 */
	public void cancel() {
		if (loginTask != null) {
			canceled = true;
			loginTask.cancel(true);
			loginTask = null;
			LogUtil.d("lenovoIDonekey", "user canceld");
		}
		unregisterSmsReceiver();
	}

	/**
	 * smsParams is the colon-split server reply: field 0 is the account, and field 3 equal to "0"
	 * (any case) marks the user as not yet registered, while any other value counts as registered.
	 * The password comes from oneKeyInfo, not from the reply.
	 */
	void finishSmsLogin(String[] smsParams) {
		sendStatus(2004, "start login");
		String account = smsParams[0];
		String password = oneKeyInfo.getPassword();
		boolean isRegisteredUser = smsParams[3] == null
				|| !smsParams[3].equalsIgnoreCase("0");
		// A failed write of the phone-number setting is ignored so the login still proceeds.
		try {
			Settings.System.putString(context.getContentResolver(),
					"lenovo_phone_number_tag", account);
		} catch (Exception ignored) {
		}
		login(isRegisteredUser, true, account, password);
	}

	/**
	 * On failure this posts 2006 when reached through the SMS path (isOneKeyReg) and 2001 for a
	 * direct login, then returns before the timer is touched. On success it stops the timer, posts
	 * the account name as 2005 and usually ends with a 2000 result.
	 */
	final void login(boolean isRegisteredUser, boolean isOneKeyReg,
			String account, String password) {
		long start = System.currentTimeMillis();
		LoginResultInfo mlinfo = NormalSingleUserAuthHelper.loginUser(context,
				account, password, true, isOneKeyReg, rid);

		String loginResult = mlinfo.getResultData();
		if (Utility.isFailed(loginResult)) {
			if (isOneKeyReg) {
				sendStatus(2006, loginResult);
			} else {
				sendStatus(2001, loginResult);
			}
			long getTgtTime = System.currentTimeMillis() - start;
			LogUtil.d("lenovoIDonekey", "step3#time#fail"
					+ getTgtTime);
			EventTracker.trackEventWithParams("lenovoid_login",
					"clk_login_onekey_gettgt_time",
					"clk_login_onekey_gettgt_time_fail",
					(int) (getTgtTime / 1000), new ParamMap());
			return;
		}
		// Stopping the timer here keeps a late onFinish from flagging a timeout after the
		// credentials already worked; timedOut is reset for the same reason.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
			timedOut = false;
		}
		long getTgtTime = System.currentTimeMillis() - start;
		LogUtil.d("lenovoIDonekey", "step3#time#suss:"
				+ getTgtTime);
		EventTracker.trackEventWithParams("lenovoid_login",
				"clk_login_onekey_gettgt_time",
				"clk_login_onekey_gettgt_time_suss",
				(int) (getTgtTime / 1000), new ParamMap());

		// Measured from startTime, which the task sets when it begins, so this covers the whole
		// flow rather than just this login call.
		getTgtTime = System.currentTimeMillis() - startTime;
		LogUtil.d("lenovoIDonekey", "step all#suss:" + getTgtTime);
		EventTracker.trackEventWithParams("lenovoid_login",
				"onekey_suss_time", "onekey_suss_time",
				(int) (getTgtTime / 1000), new ParamMap());
		sendUserName(account);

		// For an account that is not yet registered, the password is cached under the "onkey" key
		// for that account.
		if (!isRegisteredUser) {
			DataCache.getInstance().setValue(context,
					"LenovoUser", "onkey",
					password, UserAuthHelper.getAccountByName(context, account));
		}
		// With a rid, an st is requested and delivered in the 2000 result only if that request
		// succeeds; a failed request posts 2001 and no result. Without a rid, the result carries a
		// null token.
		if (rid != null) {
			start = System.currentTimeMillis();
			String stResult = NormalSingleUserAuthHelper
					.newStData(context, rid,
							account, null, clientId, clientSecret);
			LogUtil.d("lenovoIDonekey",
					"[local onekey background] ##st##:" + stResult);
			if (Utility.isFailed(stResult)) {
				LogUtil.d("lenovoIDonekey",
						"[local onekey background] st USS:" + stResult);
				sendStatus(2001, stResult);
			} else {
				// notifyText is set only when the server's state field was 0, so 2002 is posted
				// only in that case.
				if (notifyText != null) {// show notification
					LogUtil.d("lenovoIDonekey",
							"[apk onekey background] ONEKEY_SHOWNOTIFICATION");
					sendStatus(2002, notifyText);
				}
				DataCache.getInstance().setValue(context,
						"DataCache", "UserName", account, null);
				LogUtil.d("lenovoIDonekey",
						"[apk onekey background] st finishLogin:" + stResult);
				sendLoginResult(account, stResult);
			}
			long getStTime = System.currentTimeMillis() - (start);
			LogUtil.d("lenovoIDonekey", "getStTime == "
					+ getStTime);
		} else {
			LogUtil.i("lenovoIDonekey", "rid = null");
			DataCache.getInstance().setValue(context,
					"DataCache", "UserName", account, null);
			if (notifyText != null) {// show notification
				LogUtil.d("lenovoIDonekey",
						"[apk onekey background] ONEKEY_SHOWNOTIFICATION");
				sendStatus(2002, notifyText);
			}
			sendLoginResult(account, null);
			// start still holds the login's start time here, so this figure includes the login and
			// the steps after it.
			long getTgtTime1 = System.currentTimeMillis() - start;
			LogUtil.d("lenovoIDonekey", "getTgtTime == "
					+ getTgtTime1);
		}
	}

	/**
	 * Dropped after cancel(); sendUserName and sendSmsDone have no such check and still post.
	 */
	void sendStatus(int code, String msg) {
		if (canceled) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = code;
		message.obj = msg;
		if ("auto".equals(loginMode)) {
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
		}
		handler.sendMessage(message);
	}

	private void sendLoginResult(String userName, String token) {
		if (canceled) {
			return;
		}
		LoginResult result = new LoginResult(this);
		result.token = token;
		result.userName = userName;
		Message message = handler.obtainMessage();
		message.what = 2000;
		message.obj = result;
		if ("auto".equals(loginMode)) {
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
		}
		handler.sendMessage(message);
	}

	private void sendUserName(String userName) {
		Message message = handler.obtainMessage();
		message.what = 2005;
		message.obj = userName;
		if ("auto".equals(loginMode)) {
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
		}
		handler.sendMessage(message);
	}

	final void sendSmsDone() {
		Message message = handler.obtainMessage();
		message.what = 2007;
		if ("auto".equals(loginMode)) {
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
		}
		handler.sendMessage(message);
	}

	private SmsReceiver smsReceiver;
	
	/**
	 * Registered by the task before the SMS is sent, so the send result is not missed; the
	 * receiver unregisters itself after its first matching broadcast.
	 */
	final void registerSmsReceiver() {
		smsReceiver = new SmsReceiver(this);
		IntentFilter iFilter = new IntentFilter(
				"SMS_SEND_ACTION");
		context.registerReceiver(smsReceiver, iFilter);
	}

	/**
	 * Can be called more than once: the reference is cleared, and any error from unregistering is
	 * swallowed.
	 */
	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			try {
				context.unregisterReceiver(smsReceiver);
			} catch (Exception ex) {
			}

			smsReceiver = null;
		}
	}

	/** What a one-key login hands to the handler (message 2000): the user and the st, or null. */
	public static class LoginResult {
		public String token;
		public String userName;

		LoginResult(OneKeyLogin owner) {
		}
	}

	/** Watches the sending of the one-key SMS: a failed send is tried once more on the other SIM. */
	static class SmsReceiver extends BroadcastReceiver {
		final OneKeyLogin owner;

		SmsReceiver(OneKeyLogin owner) {
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (SMSUtility.SMS_ACTION.equals(intent.getAction())) {
				// The retry uses the same oneKeyInfo; its own send result goes unwatched because
				// the receiver unregisters right after.
				if (getResultCode() != Activity.RESULT_OK) {
					LogUtil.d("lenovoIDonekey", "send sms failed: " + getResultCode());
					SMSUtility.sendMultiSimSms(owner.context, owner.oneKeyInfo);
				}
				owner.unregisterSmsReceiver();
			}
		}
	}
}
