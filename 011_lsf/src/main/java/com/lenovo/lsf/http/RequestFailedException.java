/*
 * Checked exception the HTTP request code throws when execution fails, carrying a message and, for
 * transport errors, the underlying IOException as cause.
 */
package com.lenovo.lsf.http;

public class RequestFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public RequestFailedException () {
		super();
	}

	public RequestFailedException (String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RequestFailedException (String detailMessage) {
		super(detailMessage);
	}

	public RequestFailedException (Throwable throwable) {
		super(throwable);
	}
}
