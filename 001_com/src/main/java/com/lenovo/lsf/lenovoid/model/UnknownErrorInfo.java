package com.lenovo.lsf.lenovoid.model;

/**
 * Error info whose getMessage always returns a fixed text, ignoring the stored message.
 */
public final class UnknownErrorInfo extends ErrorInfo {
	public UnknownErrorInfo(String message) {
		super(message, null);
	}

	@Override
	public String getMessage() {
		return "未知异常";
	}
}
