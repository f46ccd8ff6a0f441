/*
 * Receives the getAuthTokenByFeatures result that SsoAuthThread requests without an Activity
 * context. Parsing is the same as in ActivityAuthCallback: UserAuthHelper2.parseAuthResult, using
 * the thread's listener, token type and context.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

public class BackgroundAuthCallback implements AccountManagerCallback {
    public final SsoAuthThread thread;

    public BackgroundAuthCallback(SsoAuthThread ssoAuthThread) {
        this.thread = ssoAuthThread;
    }

    public void run(AccountManagerFuture accountManagerFuture) {

        UserAuthHelper2.parseAuthResult(accountManagerFuture, this.thread.listener, this.thread.authTokenType, this.thread.context);
    }
}
