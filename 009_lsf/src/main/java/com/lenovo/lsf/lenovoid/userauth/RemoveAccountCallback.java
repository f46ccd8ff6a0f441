/*
 * Logs the account removal result and clears the helper's loggingOut flag. If getResult throws,
 * the exception is dropped and the flag is left as it was.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import com.lenovo.lsf.lenovoid.util.Logger;

final class RemoveAccountCallback implements AccountManagerCallback {
	public final void run(AccountManagerFuture future) {
		try {
			Object result = future.getResult();
			Logger.info("NormalSingleUserAuthHelper", " Logout AccountManagerCallback:"
					+ result);
			NormalSingleUserAuthHelper.loggingOut= false;
		} catch (Exception e) {
		}
	}
}
