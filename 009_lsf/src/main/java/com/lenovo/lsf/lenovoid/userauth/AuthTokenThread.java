/*
 * Runs the asynchronous branch of SingleUserAuth.getServiceToken off the caller's thread. It can
 * first discard the cached token, then fills the caller's options Bundle with the package, the app
 * name, the user agent and the refresh flag. It then asks AccountManager for a token of type
 * realmId. The answer reaches the listener through ActivityAuthCallback when the context is an
 * Activity, and through AuthCallback otherwise.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.Logger;

import java.io.IOException;

final class AuthTokenThread extends Thread {
    /**
     * When true, the current cached token is invalidated before the new request.
     */
    final boolean forceRefresh;
    final Context context;
    final String realmId;
    final OnAuthenListener listener;
    /**
     * The caller's Bundle, written to in run, so it must be non-null.
     */
    final Bundle options;

    AuthTokenThread(boolean flag, Context context, String realmId, Bundle args, OnAuthenListener listener) {
        forceRefresh = flag;
        this.context = context;
        this.realmId = realmId;
        options = args;
        this.listener = listener;
    }

    public final void run() {
        try {
            //forceRefresh 为true 则强制走服务端，先前缓存将丢失
            if (forceRefresh) {
                Account account = AccountUtils.getAccount(context, "com.lenovo.lsf.account");
                if (account != null) {
                    try {
                        // The current token is fetched without a failure notification and then
                        // invalidated, so the request below cannot be answered from the cache.
                        // Errors here are ignored and the request goes ahead.
                        String str_authToken = AccountManager.get(context).blockingGetAuthToken(account, realmId,
                                false);
                        if (str_authToken != null) {
                            AccountManager.get(context).invalidateAuthToken("com.lenovo.lsf.account", str_authToken);
                        }
                    } catch (OperationCanceledException e1) {
                    } catch (AuthenticatorException e2) {
                    } catch (IOException e3) {
                    }
                }
            }

            options.putString("androidPackageName", context.getPackageName());
            String appName = AppConfig.getInstance().getAppName();
            options.putString("androidApplicationName", appName);
            options.putString("source", DeviceInfo.getUserAgent(context));
            options.putBoolean("get_st_no_from_catche", forceRefresh);

            // Given an Activity, AccountManager can start any needed sign-in screen itself; with
            // null, such an Intent comes back in the result Bundle.
            if (context instanceof Activity) {
                AccountManager.get(context).getAuthTokenByFeatures("com.lenovo.lsf.account", realmId, null,
                        (Activity) context, options, options, new ActivityAuthCallback(this), null);
            } else {
                AccountManager.get(context).getAuthTokenByFeatures("com.lenovo.lsf.account", realmId, null,
                        null, options, options, new AuthCallback(this),null);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request reaches the listener as failure
            // USS-0x1000.
            listener.onFinished(false, "USS-0x1000");
            Logger.info("SSOSingleUserAuth", e.toString());
        }
    }
}
