/*
 * Checked exception for a failed package-install call. Like the delete variant, its four
 * constructors pass the message and cause to Exception unchanged.
 */
package com.lenovo.lsf.upgrade.installer;

public class InvokeInstallPackageException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @desc default
	 */
	public InvokeInstallPackageException() {
	}

	public InvokeInstallPackageException(Throwable throwable) {
		super(throwable);
	}

	public InvokeInstallPackageException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvokeInstallPackageException(String detailMessage) {
		super(detailMessage);
	}

}
