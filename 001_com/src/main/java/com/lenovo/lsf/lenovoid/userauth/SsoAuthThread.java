/*
 * Background thread that asks the system account manager for an ST without waiting for the answer.
 * When noCache is set, it first fetches the current token and invalidates it, so the account
 * manager's cache no longer holds it. It then fills the caller's bundle with the package, app
 * name, user agent and no-cache flag, and calls getAuthTokenByFeatures. ActivityAuthCallback or
 * BackgroundAuthCallback handle the result later by reading this thread's public fields.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.IOException;

public final class SsoAuthThread extends Thread {
    public final boolean noCache;

    public final Context context;

    public final String authTokenType;

    public final Bundle bundle;

    public final OnSTInfoListener listener;
    
    public SsoAuthThread(boolean noCache, Context context, String authTokenType, Bundle bundle, OnSTInfoListener onSTInfoListener) {
        this.noCache = noCache;
        this.context = context;
        this.authTokenType = authTokenType;
        this.bundle = bundle;
        this.listener = onSTInfoListener;
    }

    @Override
    public void run() {
        String tokenType = this.authTokenType;
        Context context = this.context;
        AccountManager accountManager;
        Account account;
        try {
            if (noCache) {
                accountManager = AccountManager.get(context);
                account = UserAuthHelper2.getAccount(context, Utility.getAccountType(context));
                if (account != null) {
                    try {
                        // This call blocks this thread, and notifyAuthFailure false means no
                        // notification is posted. A null token leaves nothing to invalidate.
                        String blockingGetAuthToken = accountManager.blockingGetAuthToken(account, tokenType, false);
                        if (blockingGetAuthToken != null) {
                            accountManager.invalidateAuthToken(Utility.getAccountType(context), blockingGetAuthToken);
                        }
                    } catch (OperationCanceledException unused) {
                    } catch (AuthenticatorException unused2) {
                    } catch (IOException unused3) {
                    }
                }
            }
            
            // The caller's bundle is changed in place and must be non-null. It is passed both as
            // the add-account options and as the auth-token options.
            Bundle bundle = this.bundle;
            bundle.putString("androidPackageName", context.getPackageName());
            bundle.putString("androidApplicationName", SdkConfig.getInstance().getThirdPartyAppName());
            bundle.putString("source", DeviceInfo2.getUserAgent(context));
            bundle.putBoolean("get_st_no_from_catche", this.noCache);
            // With an Activity, the account manager can launch any screen the authenticator needs
            // from it. Both branches pass a null handler, so the callback runs on the main thread.
            if (context instanceof Activity) {
                accountManager = AccountManager.get(context);
                Activity activity = (Activity) context;
                accountManager.getAuthTokenByFeatures(Utility.getAccountType(context), tokenType, null, activity, bundle, bundle, new ActivityAuthCallback(this), null);
                return;
            }
            accountManager = AccountManager.get(context);
            accountManager.getAuthTokenByFeatures(Utility.getAccountType(context), tokenType, null, null, bundle, bundle, new BackgroundAuthCallback(this), null);
        } catch (Exception e) {
            String error = "SSOSingleUserAuth";
            this.listener.onFinished(UserAuthHelper2.buildStInfo(false, "USS-C1000", null));
            Logger.debug(error, e.toString());
        }
    }
}
