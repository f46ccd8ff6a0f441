/*
 * Runs the one-key flow for a OneKeyLogin off the UI thread and reports through the owner's
 * handler. Without pre-registration it logs in with the owner's stored credentials. With
 * pre-registration it fetches SMS data from the server, sends the SMS and polls once a second
 * until the server yields an account or an error, the owner's timer sets timedOut, or cancel()
 * sets canceled. When the task ends without being cancelled, onPostExecute posts status 2008 on
 * the main thread.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.PermissionCheckUntil;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.Utility;

class OneKeyLoginTask2 extends AsyncTask<Void, Void, String> {
	final OneKeyLogin owner;

	OneKeyLoginTask2(OneKeyLogin owner) {
		this.owner = owner;
	}

	/**
	 * startTime is set first because OneKeyLogin.login measures the total elapsed time from it;
	 * the returned value is always null.
	 */
	protected String executeOneKey(Void... params) {
		owner.startTime = System.currentTimeMillis();
		if (owner.preRegister) {
			preRegister();
			waitForSmsResult();
		} else {
			owner.login(true, false, owner.userName, owner.password);
		}
		return null;
	}

	protected void onLoginDone(String result) {
		owner.sendStatus(2008, "");
	}

	/**
	 * The fetched info is stored on the owner even when it is null; waitForSmsResult handles that
	 * case.
	 */
	private void preRegister() {
		long getKeyStart = System.currentTimeMillis();
		owner.oneKeyInfo = LenovoIdServerApi
				.getOneKeyRegisterDataNew(owner.context.getApplicationContext());

		long getKeyTime = System.currentTimeMillis() - getKeyStart;
		LogUtil.d("lenovoIDonekey", "step1#time:" + getKeyTime);
		EventTracker.trackEventWithParams("lenovoid_login",
				"clk_login_onekey_pre_reg_time",
				"clk_login_onekey_pre_reg_time", (int) (getKeyTime / 1000),
				new ParamMap());
	}

	/**
	 * The daily one-key counter is raised only in "auto" or "native" mode, before any server
	 * check, so a failing attempt still counts.
	 */
	private void waitForSmsResult() {
		owner.notifyText = null;
		if ("auto".equals(owner.loginMode) || "native".equals(owner.loginMode)) {
			int times = Utility.getOnkeyLoginTimes(owner.context);
			try {
				Settings.System.putInt(owner.context.getContentResolver(),
						Utility.getOneKeyLoginTimesKeyInOneDay(), ++times);
			} catch (Exception ignored) {
			}
		}
		try {
			// The deadline counts from this point, after the server fetch, not from startOneKey.
			owner.progressTimer.start();
			LogUtil.d("lenovoIDonekey",
					" startOneKeyRegisterProgress: oneKeyInfo == "
							+ owner.oneKeyInfo);

			if (owner.oneKeyInfo == null) {
				owner.sendStatus(2006,
						"error connect server");
				return;
			}
			if (owner.oneKeyInfo.isValid()) {
				long sendMsgStart = System.currentTimeMillis();
				// When the send permission is missing, owner.context is cast to an Activity to
				// request it, and polling still begins without an SMS having been sent.
				owner.registerSmsReceiver();
				if(PermissionCheckUntil.checkSendMsg(owner.context) == PackageManager.PERMISSION_GRANTED){
					try{
						SMSUtility.sendMessage(owner.context,owner.oneKeyInfo);
					}catch(Exception e){
						LogUtil.d("lenovoIDonekey",
								" startOneKeyRegisterProgress: SMSUtility.sendMessage == "
										+ e.toString());
					}
				}else{
					((Activity)owner.context).requestPermissions(new String[]{Manifest.permission.SEND_SMS},100);
				}
				boolean timeOut = false;
				owner.timedOut = timeOut;
				// Both flags are re-read on each pass, so a timeout or cancel takes effect only
				// after the current sleep and server call finish.
				while (!owner.timedOut && !owner.canceled) {
					// poll the server once a second for the registration result
					Thread.sleep(1000);
					String getOKRResult = LenovoIdServerApi.getOneKeyRegisterResultNew(
							owner.context.getApplicationContext(),
							owner.oneKeyInfo.getQueryMessage());

					// A "USS-0" prefix marks a failure; only "USS-0-1" keeps polling, and any
					// other such code is posted as 2006 and ends the loop.
					if (getOKRResult
							.startsWith("USS-0")) {
						LogUtil.i("lenovoIDonekey",
								"getOneKeyRegisterResultNew failed : "
										+ getOKRResult);
						if ("USS-0-1"
								.equals(getOKRResult)) {
							continue;
						} else {
							owner.sendStatus(2006,
									getOKRResult);
							break;
						}
					} else {
						// A non-error reply must split into at least four colon fields. Field 2 is
						// the state switched on below; a non-numeric state throws into the outer
						// catch, which posts 2006.
						String[] smsParams = getOKRResult.split(":");
						if (smsParams == null || smsParams.length < 4) {
							owner.sendStatus(2006,
									"error data");
							break;
						}

						// States 0, 1 and 2 all finish the login, but only 0 saves field 1 as the
						// notification text and posts 2007 first. State -2 posts 2006 and stops.
						// For -1 and unknown states, the break leaves only the switch, so polling
						// continues.
						switch (Integer.valueOf(smsParams[2])) {
						case 0:
							owner.notifyText = smsParams[1];
							long getTokenTime = System.currentTimeMillis()
									- sendMsgStart;
							LogUtil.d("lenovoIDonekey",
									"step2#time#success:" + getTokenTime);
							EventTracker
									.trackEventWithParams(
											"lenovoid_login",
											"clk_login_onekey_sms_time",
											"clk_login_onekey_sms_reg_time_suss",
											(int) (getTokenTime / 1000),
											new ParamMap());

							owner.sendSmsDone();
							owner.finishSmsLogin(smsParams);
							return;
						case 1:
						case 2:
							getTokenTime = System.currentTimeMillis()
									- sendMsgStart;
							LogUtil.d("lenovoIDonekey",
									"step2#time#success:" + getTokenTime);
							EventTracker.trackEventWithParams("lenovoid_login",
									"clk_login_onekey_sms_time",
									"clk_login_onekey_sms_time_suss",
									(int) (getTokenTime / 1000),
									new ParamMap());
							owner.finishSmsLogin(smsParams);
							return;
						case -2:
							getTokenTime = System.currentTimeMillis()
									- sendMsgStart;
							LogUtil.d("lenovoIDonekey",
									"step2#time#fail:" + getTokenTime);
							EventTracker.trackEventWithParams("lenovoid_login",
									"clk_login_onekey_sms_time",
									"clk_login_onekey_sms_time_fail",
									(int) (getTokenTime / 1000),
									new ParamMap());

							LogUtil.d("lenovoIDonekey",
									"register progress at server failed");
							owner.sendStatus(2006,
									"register progress at server failed");
							return;
						case -1:
							LogUtil.d("lenovoIDonekey",
									"retry 1s later");
							break;
						default:
							LogUtil.d("lenovoIDonekey",
									"getOneKeyRegisterResult=" + getOKRResult);
						}
					}
				}
			} else {
				String errMsg = owner.oneKeyInfo.getErrorMessage();
				LogUtil.d(
						"lenovoIDonekey",
						"One Key Login: get key value from server error!--"
								+ errMsg);
				owner.sendStatus(2006, errMsg);
				return;
			}
			// Reached after the loop ends by timeout, cancel or a break; 2003 is posted only when
			// the timer fired, since every break has already posted 2006.
			if (owner.timedOut) {
				LogUtil.d("lenovoIDonekey",
						"getOneKeyRegisterResult time out");
				owner.sendStatus(2003, "time out");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.d("lenovoIDonekey", ex.toString());
			owner.sendStatus(2006, "error data");
		}
	}

	@Override
	protected void onPostExecute(String result) {
		onLoginDone(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		return executeOneKey(params);
	}
}
