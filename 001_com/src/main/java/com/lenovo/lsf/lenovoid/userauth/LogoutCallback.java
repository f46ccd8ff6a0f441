/*
 * Completion callback for an account manager operation. It logs the future's result and then
 * clears UserAuthHelper.loggingOut.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import com.lenovo.lsf.lenovoid.utility.Logger;

public final class LogoutCallback implements AccountManagerCallback {
    public void run(AccountManagerFuture accountManagerFuture) {
        try {
            Logger.info("NormalSingleUserAuthHelper", " Logout AccountManagerCallback:" + accountManagerFuture.getResult());
            // The flag is cleared only after getResult returns. If getResult throws, the exception
            // is swallowed and the flag keeps its value.
            UserAuthHelper.loggingOut = false;
        } catch (Exception unused) {
        }
    }
}
