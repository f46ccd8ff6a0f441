package com.lenovo.pay.api;

/**
 * Completion callback carrying a success flag, code and message.
 */
public interface OnPayCallback {
	public void onFinished(boolean success, int code, String msg);

}
