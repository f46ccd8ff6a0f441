/*
 * Serializable, insertion-ordered map of ads keyed by adword id, so iteration follows the order in
 * which entries were first added.
 */
package com.lenovo.pop.advertise;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The ads of one answer, by the slot (adword id) that shows them; AdvertiseStorage keeps it.
 */
public class AdItemMap implements Serializable {
	public final LinkedHashMap<String, AdvertiseInfo> adList = new LinkedHashMap<String, AdvertiseInfo>();

	public AdvertiseInfo getItem(String adwordId) {
		return adList.get(adwordId);
	}

	public void putItem(String adwordId, AdvertiseInfo info) {
		adList.put(adwordId, info);
	}

	public void addItem(AdvertiseInfo info) {
		// Keys by the ad's own adwordId: a second ad for the same slot replaces the first but
		// keeps its place in the order.
		adList.put(info.adwordId, info);
	}

	public void removeItem(String adwordId) {
		adList.remove(adwordId);
	}
}
