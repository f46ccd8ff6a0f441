/*
 * Fetches a service token for the current account off the UI thread and delivers it as a success
 * flag plus a result string. The source is SingleUserAuth when AppConfig allows; otherwise useSso
 * chooses the helper's fetch or get ticket call. Results starting with USS count as failures, and
 * any other result loads an empty error message and records the user ID for analytics.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.Logger;

final class AuthThread extends Thread {
	final Context context;
	final String rid;
	final boolean useSso;
	final String userId;
	final OnAuthenListener listener;
	final Bundle options;

	AuthThread(Context context, String rid, boolean useSso, String userId,
			OnAuthenListener listener, Bundle options) {
		this.context = context;
		this.rid = rid;
		this.useSso = useSso;
		this.userId = userId;
		this.listener = listener;
		this.options = options;
	}

	@Override
	public final void run() {
		String result;
		if (AppConfig.isAvailable(context)) {
			result = SingleUserAuth.getServiceToken(context, rid, useSso, null,
					null);
		} else {
			result = useSso ? NormalSingleUserAuthHelper.fetchServiceTicket(
					context, rid, userId, null)
					: NormalSingleUserAuthHelper.getServiceTicket(context, rid,
							userId, null, null, null);
		}
		boolean isSuccess = false;
		// A null result becomes USS-0x0000, so it falls into the failure branch below.
		if (result == null) {
			result = "USS-0x0000";
		}

		if (result.substring(0, 3).equalsIgnoreCase("USS")) {
			if (!result.equalsIgnoreCase("USS-0195")) {
				String errorCode = result.substring(5);
				ErrorManager.getInstance().loadErrorMessage(errorCode, context);
			}
		} else {
			isSuccess = true;
			ErrorManager.getInstance().loadErrorMessage("", context);
			String mUserId = LocalAccountHelper.getUserId(context);
			if (mUserId != null) {
				AnalyticsTracker.getInstance().setUserId(mUserId);
			}
		}
		// With an Activity the result goes to the UI thread through ResultRunnable; otherwise the
		// listener is called on this worker thread.
		if ((context instanceof Activity)) {
			try {
				((Activity) context).runOnUiThread(new ResultRunnable(this,
						result, isSuccess));
			} catch (Exception e) {
				Logger.debug("NormalSingleUserAuth", e.toString());
			}
		} else {
			listener.onFinished(isSuccess, result);
		}
	}
}
