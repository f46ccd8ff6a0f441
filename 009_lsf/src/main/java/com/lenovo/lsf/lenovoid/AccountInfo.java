/*
 * Plain holder for an account lookup result: whether the account is bound, its phone number and an
 * error message, all starting as false or null.
 */
package com.lenovo.lsf.lenovoid;

public class AccountInfo {

	private boolean binded;
	private String errorMessage;
	private String phoneNumber;

	public AccountInfo() {
		this.errorMessage = null;
		this.binded = false;
		this.phoneNumber = null;
	}

	public boolean isBinded() {
		return this.binded;
	}

	public void setBinded(boolean flag) {
		this.binded = flag;
	}

	public void setErrorMessage(String s) {
		this.errorMessage = s;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setPhoneNumber(String s) {
		this.phoneNumber = s;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}
}
