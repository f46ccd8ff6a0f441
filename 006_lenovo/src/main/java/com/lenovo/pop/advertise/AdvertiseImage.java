/*
 * Serializable holder of one image URL, fixed at construction and read back through getUrl.
 */
package com.lenovo.pop.advertise;

import java.io.Serializable;

/**
 * One picture of an ad that shows several (the quit ads' app icons).
 */
public class AdvertiseImage implements Serializable {
	private final String url;

	public AdvertiseImage(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
