/*
 * Mutable holder pairing an app key with a callback URL, exposed only through plain getters and
 * setters.
 */
package com.lenovo.lsf.account.model;

public class ThirdPartyInfo {
	private String appkey;
	private String callbackurl;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getCallbackurl() {
		return callbackurl;
	}

	public void setCallbackurl(String callbackurl) {
		this.callbackurl = callbackurl;
	}
}
