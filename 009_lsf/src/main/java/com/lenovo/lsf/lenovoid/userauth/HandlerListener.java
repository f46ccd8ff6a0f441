/*
 * Sends a retry result to the owning AuthHandler's context and listener through
 * LocalAccountHelper.notifyResult.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class HandlerListener implements OnAuthenListener {
	final AuthHandler owner;

	HandlerListener(AuthHandler owner) {
		this.owner = owner;
	}

	public final void onFinished(boolean success, String result) {
		LocalAccountHelper.notifyResult(this.owner.context,
				this.owner.listener, success, result);
	}
}
