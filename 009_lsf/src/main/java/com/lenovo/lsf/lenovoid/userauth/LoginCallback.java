/*
 * Ignores the success flag: resets the helper's login state, then stores the result in its
 * webResult field.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class LoginCallback implements OnAuthenListener {
	public final void onFinished(boolean isSuccess, String arg) {
		NormalSingleUserAuthHelper.resetLoginState();
		NormalSingleUserAuthHelper.webResult = arg;
	}
}
