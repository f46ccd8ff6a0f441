/*
 * Bridges AccountManager's completion callback to SingleUserAuth.parseAuthResult, passing along
 * the listener, realm id and context held by the StTokenThread that issued the request.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

class TokenCallback implements AccountManagerCallback<Bundle> {
	final StTokenThread task;
	
	TokenCallback(StTokenThread task) {
		this.task = task;
	}

	public void run(AccountManagerFuture<Bundle> future) {
		SingleUserAuth.parseAuthResult(future, task.listener, task.realmId, task.context);
	}

}
