/*
 * Mutable pair of bind name and status; status has a setter but no getter, so only the bind name
 * can be read back.
 */
package com.lenovo.lsf.account.model;

/**
 * The first alias (another login name) bound to an account; both fields stay null until set.
 */
public class BindAccountInfo {
	private String bindName;
	private String status;

	public String getBindName() {
		return bindName;
	}

	public void setBindName(String bindName) {
		this.bindName = bindName;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
