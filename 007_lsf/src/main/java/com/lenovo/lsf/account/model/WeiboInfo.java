/*
 * Holder of a Weibo id, screen name (field scrrenName) and profile image URL; it offers setters
 * only.
 */
package com.lenovo.lsf.account.model;

/**
 * A Weibo user's id, screen name and profile image address.
 */
public class WeiboInfo {
	private String id;
	private String scrrenName;
	private String profileImageUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setScrrenName(String scrrenName) {
		this.scrrenName = scrrenName;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
}
