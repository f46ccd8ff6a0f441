/*
 * Process-wide holder of the current user's id, name and st, created eagerly. Every field is null
 * until a caller sets it, and the setters do no synchronization.
 */
package com.lenovo.pop.user;

/**
 * The signed-in user that the game hands to PopWindowApi: the ads are asked for and the codes
 * bound for this user.
 */
public class UserInfoManager {
	private static final UserInfoManager instance = new UserInfoManager();
	private String userID;
	private String userName;
	/**
	 * st is kept exactly as given; nothing here checks or refreshes it.
	 */
	private String st;

	public static UserInfoManager getInstance() {
		return instance;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
