/*
 * Checked exception for a failed package-delete call. Its constructors only forward the message
 * and cause to Exception, so it adds no fields.
 */
package com.lenovo.lsf.upgrade.installer;

public class InvokeDeletePackageException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Default
	 */
	public InvokeDeletePackageException() {
	}

	public InvokeDeletePackageException(Throwable throwable) {
		super(throwable);
	}

	public InvokeDeletePackageException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvokeDeletePackageException(String detailMessage) {
		super(detailMessage);
	}

}
