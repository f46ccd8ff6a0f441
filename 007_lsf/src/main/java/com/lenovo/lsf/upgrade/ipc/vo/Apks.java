/*
 * Holds a list of Apk entries; the list stays null until the single-item constructor, setApks or
 * addApk supplies or creates one.
 */
package com.lenovo.lsf.upgrade.ipc.vo;

import java.util.ArrayList;
import java.util.List;

public class Apks {
	private List<Apk> apks;

	public Apks() {
	}

	public Apks(Apk apks) {
		this.apks = new ArrayList<Apk>();
		this.apks.add(apks);
	}

	public void setApks(List<Apk> apks) {
		this.apks = apks;
	}

	public List<Apk> getApks() {
		return apks;
	}

	public void addApk(Apk apk) {
		if (apks == null) {
			apks = new ArrayList<Apk>();
		}
		apks.add(apk);
	}
}
