/*
 * Thin wrapper: get builds a new instance around the context on every call, and getUserId passes
 * the token and realm unchanged to PsAuthenServiceL.getUserId.
 */
package com.lenovo.lsf.account;

import android.content.Context;

/**
 * Answers who signed in, for a context: the user id that belongs to a token of a realm, taken
 * through PsAuthenServiceL from the account app or the SDK's own store.
 */
public class LenovoIDManager {
	private final Context context;

	private LenovoIDManager(Context context) {
		this.context = context;
	}

	public static LenovoIDManager get(Context context) {
		return new LenovoIDManager(context);
	}

	public String getUserId(String token, String realm) {
		return PsAuthenServiceL.getUserId(context, token, realm);
	}
}
