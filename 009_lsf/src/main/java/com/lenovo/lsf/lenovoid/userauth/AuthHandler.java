/*
 * Receives one-key login events as Messages on the context's main looper and turns them into
 * listener callbacks, analytics events or a fallback login. Message 2000 carries a success result,
 * 2001 and 2006 carry failure strings, 2003 signals a timeout, and 2005 and 2007 only log events.
 * Failures go through handleError, which reads the static LocalAccountHelper.handleBySelf flag set
 * before this handler is built.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.sns.OneKeyMessage;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class AuthHandler extends Handler {
	OnAuthenListener listener;
	Context context = null;
	private String rid;

	public AuthHandler(Context context, OnAuthenListener listener, String rid) {
		// Binding to the main looper means handleMessage, and so the listener and startActivity
		// calls, run on the UI thread whichever thread sends the messages.
		super(context.getMainLooper());
		this.context = context;
		this.listener = listener;
		this.rid = rid;
	}

	/**
	 * Reports the failure straight to the listener when the caller asked to handle it or the
	 * result is USS-0195. Otherwise it retries through SingleUserAuth when AppConfig allows, or
	 * opens PsLoginActivity with the autonLoginTimeout flag set. Exceptions thrown by the listener
	 * are swallowed.
	 */
	private void handleError(String result) {
		if ((LocalAccountHelper.handleBySelf)
				|| ("USS-0195".equals(result))) {
			try {
				if (this.listener != null) {
					this.listener.onFinished(false, result);
				}
			} catch (Exception localException) {
			}
		} else {
			if (AppConfig.isAvailable(this.context)) {
				// HandlerListener routes the retry result back to this handler's context and
				// listener.
				OnAuthenListener l = new HandlerListener(this);
				SingleUserAuth.getServiceToken(this.context, this.rid, false,
						l, null);
			} else {
				PsLoginActivity.setAuthenListener(this.listener);
				Intent intent = new Intent(this.context,
						PsLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putBoolean("autonLoginTimeout", true);
				bundle.putString("source",
						DeviceInfo.getUserAgent(this.context));
				intent.putExtras(bundle);
				this.context.startActivity(intent);
			}
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		String result = null;
		switch (msg.what) {
		case 2000:
			OneKeyMessage response = (OneKeyMessage) msg.obj;
			result = response.result;
			try {
				if (this.listener != null) {
					this.listener.onFinished(true, result);
				}
			} catch (Exception localException) {
			}
			break;

		case 2001:

			result = (String) msg.obj;
			// For a result such as USS-0120, substring(5) gives the code 120, whose message is
			// loaded before handleError runs.
			if (result != null && result.substring(0, 3).equalsIgnoreCase("USS")) {
				String errorCode = result.substring(5);
				ErrorManager em = ErrorManager.getInstance();
				em.loadErrorMessage(errorCode, this.context);
			}
			handleError(result);
			break;

		case 2003:

			AnalyticsHelper.trackSimpleEvent("lenovoid_login",
					"clk_login_auto_onekey_query_sms_timeout_native");

			int stringValueId = ResourceUtil.getResourceId(this.context,
					"string", "register_time_out");

			// The timeout case passes the localized register_time_out text, not a USS code, so
			// with handleBySelf set the listener receives that text.
			String content = this.context.getResources().getString(
					stringValueId);
			handleError(content);
			break;

		case 2005:

			AnalyticsHelper.trackSimpleEvent("lenovoid_login",
					"clk_login_auto_onekey_native_r_s");
			break;

		case 2006:

			result = (String) msg.obj;
			AnalyticsHelper.trackFailure("lenovoid_login",
					"clk_login_auto_onekey_native_r_f", result);

			String errorCode = null;
			if (result != null && result.substring(0, 3).equalsIgnoreCase("USS")) {
				errorCode = result.substring(5);
				ErrorManager eem = ErrorManager.getInstance();
				eem.loadErrorMessage(errorCode, this.context);
			}
			handleError(result);
			break;

		case 2007:

			AnalyticsHelper.trackSimpleEvent("lenovoid_signup",
					"clk_signup_onkey_native_r_s");
			break;
		}

		super.handleMessage(msg);
	}
}
