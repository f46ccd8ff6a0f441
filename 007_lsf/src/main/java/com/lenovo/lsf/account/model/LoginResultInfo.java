/*
 * Mutable holder filled field by field through setters. resultData, tgtData, ttl, userId and
 * username can be read back, while screenName and profileUrl have setters only. Every value is
 * stored as a string, ttl included, so any number must be parsed by the reader.
 */
package com.lenovo.lsf.account.model;

/**
 * The outcome of a login: resultData holds the tgt on success or a "USS-" error code, and the
 * other fields hold what the server sent with it.
 */
public class LoginResultInfo {
	private String resultData;
	private String tgtData;
	private String ttl;
	private String userId;
	private String username;
	private String screenName;
	private String profileUrl;

	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	public String getTgtData() {
		return tgtData;
	}

	public void setTgtData(String tgtData) {
		this.tgtData = tgtData;
	}

	public String getTtl() {
		return ttl;
	}

	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
}
