/*
 * Error message holder whose fromMessage maps a null or empty message to the shared UNKNOWN
 * instance and wraps anything else.
 */
package com.lenovo.lsf.lenovoid.model;

import android.text.TextUtils;

public class ErrorInfo {

	public static final ErrorInfo UNKNOWN = new UnknownErrorInfo("");

	public String message;

	public ErrorInfo(String message) {
		this.message = message;
	}

	/**
	 * The unknown argument is ignored; only message is stored.
	 */
	public ErrorInfo(String message, UnknownErrorInfo unknown) {
		this(message);
	}

	public String getMessage() {
		return message;
	}

	public static ErrorInfo fromMessage(String message) {
		if (TextUtils.isEmpty(message))
			return UNKNOWN;
		else
			return new ErrorInfo(message);
	}
}
