/*
 * Holds an update's url and desc strings, which are read through getters only.
 */
package com.lenovo.lsf.upgrade.ipc.vo;

/**
 * One package to install: the address it was fetched from and the folder it was saved in.
 */
public class Update {
	private String url;
	private String desc;

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}
}
