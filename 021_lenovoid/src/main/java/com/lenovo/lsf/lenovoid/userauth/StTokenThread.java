/*
 * Background worker for the asynchronous token request. It optionally invalidates the stored
 * token, then fills the caller's options Bundle with the request fields. It issues a non-blocking
 * getAuthToken whose result is handed to TokenCallback. The thread ends right after issuing the
 * request, and the answer arrives later through the callback.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

final class StTokenThread extends Thread {
	final boolean forceRefresh;
	final Context context;
	final String realmId;
	final Bundle options;
	final OnAuthenListener listener;
	
	StTokenThread(boolean forceRefresh, Context context, String realmId, Bundle options, OnAuthenListener listener) {
		super();
		this.forceRefresh = forceRefresh;
		this.context = context;
		this.realmId = realmId;
		this.options = options;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			if (forceRefresh) {
				// invalidateStToken makes a blocking AccountManager call, so it runs on this
				// worker thread. It removes the current token so the next getAuthToken is not
				// served from AccountManager's token cache.
				UserAuthHelper.invalidateStToken(context, realmId);
			}
			options.putString("androidPackageName", context.getPackageName());
			String appName = ConfigManager.getInstance().getThirdPartyAppName();
			options.putString("androidApplicationName", appName);
						
			options.putString("source", DeviceInfoUtil.getSource(context));
			options.putBoolean("get_st_no_from_catche", forceRefresh); 
			
			
			Account account = UserAuthHelper.getAccount(context, "com.lenovo.lsf.account");
			AccountManager mAccountManager = AccountManager.get(context);	
				
			// notifyAuthFailure is false, so a needed sign-in comes back as an intent in the
			// bundle rather than as a notification. The handler is null, so TokenCallback runs on
			// the main thread.
			mAccountManager.getAuthToken(account, realmId,
					options, false, new TokenCallback(this), null);
			
		} catch (Exception e) {	
			// Any exception before the request is issued reaches the listener as a failure with
			// USS-0x1000.
			listener.onFinished(false, "USS-0x1000");
			EventTracker.trackFailure("lenovoid_getst", "lenovoid_getst_sso_async_f", "USS-0x1000 === " + e.toString());
			LogUtil.d("SSOSingleUserAuth", e.toString());
		}
	}
	
}
