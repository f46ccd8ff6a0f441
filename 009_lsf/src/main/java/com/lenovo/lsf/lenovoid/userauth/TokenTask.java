/*
 * Authenticates the account with the given scope on a background thread, then reports the outcome
 * on the UI thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.db.AccountStore;

final class TokenTask extends AsyncTask<Void, Void, String> {
	final Context context;
	final String account;
	final String scope;
	final OnAuthenListener listener;

	TokenTask(Context context, String account, String scope,
			OnAuthenListener listener) {
		this.context = context;
		this.account = account;
		this.scope = scope;
		this.listener = listener;
	}

	protected final void onPostExecute(String result) {
		// A USS-prefixed result goes to the listener as the failure text. Any other result is
		// passed with the account to read the stored authtoken value, which is reported as
		// success.
		if (result.substring(0, 3).equalsIgnoreCase("USS")) {
			String authToken = result;
			this.listener.onFinished(false, authToken);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("authAccount", result);
			String textId = "authtoken";

			AccountStore.getInstance();
			String authToken = AccountStore.getAccountValue(this.context, result, this.account, textId);

			this.listener.onFinished(true, authToken);
		}
	}

	protected final String doInBackground(Void[] params) {
		return NormalSingleUserAuthHelper.authenticateAccount(this.context,
				this.account, this.scope);
	}
}
