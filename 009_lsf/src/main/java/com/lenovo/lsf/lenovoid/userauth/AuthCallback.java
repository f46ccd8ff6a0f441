/*
 * Receives the outcome of the token request that AuthTokenThread makes when its context is not an
 * Activity, and maps it to a flag and code for the listener. An error code in the Bundle, a
 * missing token, a null Bundle, a cancel or an I/O error all count as failure. On failure,
 * ErrorManager and analytics record the code. A token counts as success and starts a UserIdThread
 * to look up the user id in the background.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.Logger;

import java.io.IOException;

final class AuthCallback implements AccountManagerCallback {
    final AuthTokenThread thread;


    AuthCallback(AuthTokenThread authTokenThread) {
        thread = authTokenThread;
    }


    public final void run(final AccountManagerFuture future) {
        Bundle result;
        String errorCode = null;
        String errorMessage = null;
        boolean isOk = false;
        Logger.info("SSOSingleUserAuth", "[sdk parseBuddleResult] ==AccountManagerCallback==");
        try {
            // getResult does not wait for long here, because the callback runs only after the
            // request has finished.
            result = (Bundle) future.getResult();
            if (result != null) {
                errorCode = result.getString(AccountManager.KEY_ERROR_CODE);
                if (errorCode != null && !"".equals(errorCode)) {
                    isOk = false;
                    Logger.info("SSOSingleUserAuth", "[sdk parseBuddleResult] errorCode:********** " + errorCode);
                    errorMessage = result.getString(AccountManager.KEY_ERROR_MESSAGE);
                } else {
                    // The same variable now holds the token, and the listener receives it as its
                    // code argument when isOk is true.
                    errorCode = result.getString(AccountManager.KEY_AUTHTOKEN);
                    if (errorCode != null) {
                        isOk = true;
                        new UserIdThread(thread.context, errorCode, thread.realmId).start();
                    } else {
                        // No error and no token gives USS-0x1000 and leaves the message null.
                        errorCode = "USS-0x1000";
                    }
                }
            } else {
                // Thrown so that the catch below maps a null Bundle to USS-0x0000.
                throw new AuthenticatorException();
            }
        } catch (OperationCanceledException e) {
            Logger.debug("SSOSingleUserAuth",
                    "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
            errorMessage = "OperationCanceledException";
            errorCode = "USS-0x0001";
            isOk = false;
        } catch (AuthenticatorException e) {
            Logger.debug("SSOSingleUserAuth",
                    "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
            errorCode = "USS-0x0000";
            errorMessage = "AuthenticatorException";
            isOk = false;
        } catch (IOException e) {
            Logger.info("SSOSingleUserAuth",
                    "[sdk parseBuddleResult] IOException:" + e.getMessage());
            // isOk stays false and errorMessage stays null on this path.
            errorCode = "USS-0x1000";
        }
        if (!isOk) {
            ErrorManager.getInstance().setError(errorCode, errorMessage);
            AnalyticsHelper.trackFailure("lenovoid_st", "lenovoid_getst_sso_async_f", errorCode);
        }
        if (thread.listener != null) {
            thread.listener.onFinished(isOk, errorCode);
        }
    }
}
