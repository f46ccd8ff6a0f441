/*
 * Runs a one-key sign-in in the background and reports each step to the caller's Handler as a
 * Message whose what field is a status code. start launches a OneKeyRegisterTask that either
 * registers by SMS and polls the server, or goes straight to fetchTgt with the stored name and
 * password. fetchTgt turns credentials into a ticket, may fetch a service ticket for rid, and ends
 * in finishLogin. The task, the timeout TimerTask and the SMS receiver all share this object's
 * package-private fields; timedOut and cancelled are volatile because other threads set them.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.userauth.AccountUtils;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;

import java.util.Timer;

public final class OneKeyLogin extends AuthStub {

	/**
	 * Compared with "auto" and "native" by the register task, which bumps a per-day counter only
	 * for those two values.
	 */
	String loginType;

	Context context;

	Handler handler;

	String accountName;

	String accountPassword;

	/**
	 * When non-null, fetchTgt asks for a service ticket for this value after the ticket is kept;
	 * when null the login finishes with a null service ticket.
	 */
	private String rid;

	private String realm;

	private String extraInfo;

	// Text shown in the notification once the server confirms the registration
	String smsContent;

	SmsSendReceiver smsReceiver;

	private OneKeyRegisterTask registerTask;

	OneKeyInfo oneKeyInfo;

	Timer timeoutTimer;

	/**
	 * Set from the Timer thread and read by the polling loop on the task's thread.
	 */
	volatile boolean timedOut;

	/**
	 * Set by cancel; postStatus and finishLogin send nothing while it is true, and fetchTgt and
	 * the polling loop stop at their next check.
	 */
	volatile boolean cancelled;

	// true: register through SMS first, false: log in with the given account name and password
	boolean preRegister;

	long startTime;

	// Time limit in milliseconds
	long limitTime;

	public OneKeyLogin(Context context, Handler handler, String accountName, String accountPassword, long limitTime, String rid, String loginType, String realm, String extraInfo) {
		this.loginType = loginType;
		this.context = context;
		this.handler = handler;
		this.accountName = accountName;
		this.accountPassword = accountPassword;
		this.rid = rid;
		this.realm = realm;
		this.extraInfo = extraInfo;
		this.limitTime = limitTime;
		// The caller passes seconds and the field holds milliseconds, as Timer.schedule needs, so
		// 30 becomes 30000; the log below prints the parameter, still in seconds.
		this.limitTime *= 1000;
		Logger.debug("Onekey", "[apk onekey background] limitTime:" + limitTime);
	}

	public final void start(boolean preRegister) {
		// A fresh Timer on each call, because fetchTgt cancels the previous one and a cancelled
		// Timer throws IllegalStateException on schedule.
		this.timeoutTimer = new Timer();
		this.cancelled = false;
		this.preRegister = preRegister;
		this.registerTask = new OneKeyRegisterTask(this);
		this.registerTask.execute(new Void[0]);
	}

	public final void cancel() {
		// cancelled is set before cancel(true) interrupts the worker, so the error the interrupted
		// sleep raises reaches postStatus already muted.
		if (this.registerTask != null) {
			this.cancelled = true;
			this.registerTask.cancel(true);
			this.registerTask = null;
			Logger.debug("Onekey", "user canceld");
		}
		stopReceiver();
	}

	void postStatus(int what, String str) {
		if (!this.cancelled) {
			Message obtainMessage = this.handler.obtainMessage();
			obtainMessage.what = what;
			obtainMessage.obj = str;
			this.handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * oneKey picks the failure code, 2006 for the SMS path and 2001 for a password login;
	 * existingAccount false means the account is new, so the one-key password is saved for it
	 * below.
	 */
	final void fetchTgt(boolean existingAccount, boolean oneKey, String userName, String password) {
		if (!this.cancelled) {
			long currentTimeMillis = System.currentTimeMillis();
			String result = ServerApi.getTgtData(this.context, userName, password, oneKey);
			// A reply that isUssAccount flags is a failure: it is forwarded as is, nothing else
			// runs, and the timeout timer keeps going.
			if (LenovoIdUtils.isUssAccount(result)) {
				if (oneKey) {
					postStatus(2006, result);
				} else {
					postStatus(2001, result);
				}
				long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
				Logger.debug("Onekey", "step3#time#fail" + currentTimeMillis2);
				if (this.preRegister) {
					// Durations go to analytics in whole seconds, so 2500 ms is reported as 2;
					// only the SMS path reports them.
					AnalyticsHelper.trackEvent2("lenovoid_login", "clk_login_onekey_gettgt_time", "clk_login_onekey_gettgt_time_fail", (int) (currentTimeMillis2 / 1000), new ParamMap());
					return;
				}
				return;
			}
			// From here on userName is the value keepTicket returns, and that value is what the
			// handler and the stores receive.
			userName = keepTicket(this.context, result);
			if (this.timeoutTimer != null) {
				this.timeoutTimer.cancel();
				this.timeoutTimer = null;
				this.timedOut = false;
			}
			long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
			Logger.debug("Onekey", "step3#time#suss:" + currentTimeMillis3);
			if (this.preRegister) {
				AnalyticsHelper.trackEvent2("lenovoid_login", "clk_login_onekey_gettgt_time", "clk_login_onekey_gettgt_time_suss", (int) (currentTimeMillis3 / 1000), new ParamMap());
			}
			long currentTimeMillis4 = System.currentTimeMillis() - this.startTime;
			Logger.debug("Onekey", "step all#suss:" + currentTimeMillis4);
			if (this.preRegister) {
				AnalyticsHelper.trackEvent2("lenovoid_login", "onekey_suss_time", "onekey_suss_time", (int) (currentTimeMillis4 / 1000), new ParamMap());
			}
			// Sent straight to the handler rather than through postStatus, so it is not checked
			// against cancelled again.
			Message obtainMessage = this.handler.obtainMessage();
			obtainMessage.what = 2005;
			obtainMessage.obj = userName;
			this.handler.sendMessage(obtainMessage);
			if (!existingAccount) {
				AccountStore.getInstance();
				AccountStore.saveUserDataWithAccount(this.context, "LenovoUser", "onkey", password, AccountUtils.getAccountByName(this.context, userName));
			}
			// smsContent is set only when the poll returned status 0, so this notification follows
			// only that kind of SMS registration.
			if (this.smsContent != null) {
				Logger.debug("Onekey", "[apk onekey background] ONEKEY_SHOWNOTIFICATION");
				postStatus(2002, this.smsContent);
			}
			if (this.rid != null) {
				long currentTimeMillis5 = System.currentTimeMillis();
				String stForActivateAccount = ServerApi.getStData(this.context, this.rid, userName);
				Logger.debug("Onekey", "[apk onekey background] ##st## obtained");
				// A USS reply here sends 2001 even though 2005 has already gone out for the
				// ticket.
				if (LenovoIdUtils.isUssAccount(stForActivateAccount)) {
					Logger.debug("Onekey", "[apk onekey background] st USS:" + stForActivateAccount);
					postStatus(2001, stForActivateAccount);
				} else {
					// The name is cached before finishLogin posts 2000, so a handler reading
					// DataCache on that message finds it.
					AccountStore.getInstance();
					AccountStore.saveUserDataWithAccount(this.context, "DataCache", "UserName", userName, null);
					Logger.debug("Onekey", "[apk onekey background] st finishLogin");
					finishLogin(userName, stForActivateAccount);
				}
				Logger.debug("Onekey", "getStTime == " + (System.currentTimeMillis() - currentTimeMillis5));
				return;
			}
			Logger.error("Onekey", "rid = null");
			AccountStore.getInstance();
			AccountStore.saveUserDataWithAccount(this.context, "DataCache", "UserName", userName, null);
			finishLogin(userName, null);
			Logger.debug("Onekey", "getTgtTime == " + (System.currentTimeMillis() - currentTimeMillis));
		}
	}

	/**
	 * Wraps the service ticket, or null when rid was null, and the user name in a OneKeyMessage
	 * under code 2000.
	 */
	private void finishLogin(String userName, String st) {
		if (!this.cancelled) {
			OneKeyMessage oneKeyMessage = new OneKeyMessage(this);
			oneKeyMessage.result = st;
			oneKeyMessage.userName = userName;
			Message obtainMessage = this.handler.obtainMessage();
			obtainMessage.what = 2000;
			obtainMessage.obj = oneKeyMessage;
			this.handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * unregisterReceiver throws if the receiver is already gone, which is ignored; nulling the
	 * field makes later calls do nothing.
	 */
	final void stopReceiver() {
		if (this.smsReceiver != null) {
			try {
				this.context.unregisterReceiver(this.smsReceiver);
			} catch (Exception e) {
			}
			this.smsReceiver = null;
		}
	}
}
