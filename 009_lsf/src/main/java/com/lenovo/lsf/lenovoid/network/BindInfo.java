/*
 * Holds the name and status of one bound account as plain strings;
 * HttpJsonParser.parseIdentityInfo fills it from the first Alias entry.
 */
package com.lenovo.lsf.lenovoid.network;

public final class BindInfo {
	private String bindName;
	
	private String bindStatus;

	public final String getBindName() {
		return bindName;
	}

	public final void setBindName(String bindName) {
		this.bindName = bindName;
	}

	public final String getBindStatus() {
		return bindStatus;
	}

	public final void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}

	@Override
	public final String toString() {
		// Produces text such as "bindName = a , bindStatus = 1"; an unset field prints as null.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("bindName = ").append(bindName).append(
				" , bindStatus = ").append(bindStatus);
		return stringBuffer.toString();
	}
	
}
