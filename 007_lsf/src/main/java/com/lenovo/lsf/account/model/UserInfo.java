/*
 * Mutable account record filled through setters. userName and deviceID can be set but not read
 * back, verified defaults to false, and bindAccount stays null until it is set.
 */
package com.lenovo.lsf.account.model;

/**
 * The account details the server returns as IdentityInfo.
 */
public class UserInfo {
	private String userId;
	private String userName;
	private String deviceID;
	private boolean verified;
	private String location;
	private BindAccountInfo bindAccount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns null when no bound alias was set, so callers should check before reading its name.
	 */
	public BindAccountInfo getBindAccount() {
		return bindAccount;
	}

	public void setBindAccount(BindAccountInfo bindAccount) {
		this.bindAccount = bindAccount;
	}
}
