/*
 * ResultCallback that writes a received code into the verifyCodeInput field of
 * FindPasswordConfirmActivity; a null code leaves the field unchanged.
 */
package com.lenovo.lsf.lenovoid.ui;

final class FindPasswordConfirmSmsCallback implements ResultCallback {
	final FindPasswordConfirmActivity activity;

	private FindPasswordConfirmSmsCallback(FindPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String code) {
		if (code != null)
			activity.verifyCodeInput.setText(code);
	}

	/**
	 * The byte argument is unused; it only delegates.
	 */
	FindPasswordConfirmSmsCallback(FindPasswordConfirmActivity activity,
			byte ignored) {
		this(activity);
	}
}
