/*
 * Performs the same conversion as StInfoAuthenAdapter: stinfo becomes the result, and st or
 * errorCode becomes the message, depending on that flag.
 */
package com.lenovo.lsf.lenovoid;

public final class StInfoAuthenRelay implements OnSTInfoListener {
	public final OnAuthenListener authenListener;

	public StInfoAuthenRelay(OnAuthenListener authenListener) {
		this.authenListener = authenListener;
	}

	@Override
	public void onFinished(STInfo stInfo) {
		boolean result = stInfo.isStinfo();
		String message = (stInfo.isStinfo() ? stInfo.getSt() : stInfo
				.getErrorCode());
		if (authenListener != null) {
			authenListener.onFinished(result, message);
		}
	}
}
