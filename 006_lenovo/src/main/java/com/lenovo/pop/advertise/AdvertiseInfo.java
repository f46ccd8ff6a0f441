/*
 * Parses one ad entry from a JSON object into fixed fields. It also keeps two mutable flags,
 * downloaded and enabled, which track the picture download and whether the ad may show. The raw
 * JSON text is kept alongside the parsed fields.
 */
package com.lenovo.pop.advertise;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad of the ad service's answer, kept with whether its picture has been downloaded. Its type
 * tells what the button does: 0 opens the link, 1 binds V-coins, 2 binds an activation code.
 */
public class AdvertiseInfo implements Serializable {
	final String adwordId;
	private final String id;
	private final String priority;
	private final int imageState;
	private final long startTime;
	private final long endTime;
	private final String imageUrl;
	private final String url;
	private final int adType;
	private final String data;
	private final String imageListData;
	private final String appAdwordId;
	private final String vbActivityId;
	private final String vCoinCode;
	private final String details;
	/**
	 * Both flags are non-transient, so their current values travel with the object when it is
	 * serialized.
	 */
	private boolean downloaded = false;
	private boolean enabled = true;

	/** Reads an entry of the answer; adwordid, beginTime and endTime are required. */
	public AdvertiseInfo(JSONObject json) throws JSONException {
		// getString and getLong throw JSONException when a key is absent. One entry lacking these
		// keys therefore fails the constructor, and parseAdvertiseList then drops the whole
		// answer.
		adwordId = json.getString("adwordid");
		startTime = json.getLong("beginTime");
		endTime = json.getLong("endTime");
		id = json.optString("id", null);
		priority = json.optString("priority", null);
		// optInt returns 0 for an absent key, so a missing imageState is 0 and a missing adtype
		// means type 0, which opens the link.
		imageState = json.optInt("imageState");
		imageUrl = json.optString("imgurl", null);
		url = json.optString("weburl", null);
		adType = json.optInt("adtype");
		data = json.optString("data", null);
		imageListData = json.optString("imgList", null);
		appAdwordId = json.optString("appAdwordId", null);
		vbActivityId = json.optString("vbActivityId", null);
		vCoinCode = json.optString("vcoinCode", null);
		// details keeps the entire entry text, including keys that are not copied into fields.
		details = json.toString();
	}

	public String getId() {
		return id;
	}

	public String getPriority() {
		return priority;
	}

	public int getImageState() {
		return imageState;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getAdType() {
		return adType;
	}

	public String getData() {
		return data;
	}

	public String getImageListData() {
		return imageListData;
	}

	public String getAppAdwordId() {
		return appAdwordId;
	}

	public String getVbActivityId() {
		return vbActivityId;
	}

	public String getVCoinCode() {
		return vCoinCode;
	}

	public String getDetails() {
		return details;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
