/*
 * Checked exception that carries an integer code alongside its message.
 */
package com.lenovo.lsf.lenovoid.model;

public class ApiException extends Exception {
	public int code = 0;

	public ApiException(String detailMessage, int code) {
		super(detailMessage);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
