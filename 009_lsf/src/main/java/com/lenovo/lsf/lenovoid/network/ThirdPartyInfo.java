/*
 * Holds one third-party binding: the platform name, set to qqsns or sina by
 * HttpJsonParser.parseBindThirdInfo, and the tid string from that platform's JSON entry.
 */
package com.lenovo.lsf.lenovoid.network;

public final class ThirdPartyInfo {

	private String platform;
	
	private String tid;

	public final String getPlatform() {
		return platform;
	}

	public final void setPlatform(String platform) {
		this.platform = platform;
	}

	public final String getTid() {
		return tid;
	}

	public final void setTid(String tid) {
		this.tid = tid;
	}
}
