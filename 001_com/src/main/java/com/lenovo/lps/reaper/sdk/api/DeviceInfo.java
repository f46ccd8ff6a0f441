/*
 * Holds the device and app identity strings for the analytics SDK. resetDeviceInfo fills the
 * device fields from a DeviceConfig, and resetAppInfo fills the app fields from an AppConfig. The
 * two reset methods write separate fields, so either can run without clearing what the other set.
 * The values are then read back through the getters, or rendered by toString for logging and by
 * toJsonString as one single-quoted, JSON-like string.
 */
package com.lenovo.lps.reaper.sdk.api;

import com.lenovo.lps.reaper.sdk.config.AppConfig;
import com.lenovo.lps.reaper.sdk.config.DeviceConfig;

public class DeviceInfo {
	
	public String deviceId;
	public String deviceIdType;
	public String osVersion;
	public String deviceModel;
	public String resolution;
	public String manufacture;
	public String imsi;
	public String applicationToken;
	/**
	 * Starts as "All" and keeps that value only until resetAppInfo replaces it with the channel
	 * from AppConfig.
	 */
	public String channel = "All";
	public String deviceIdAssignedByServer;
	
	private void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	private void setDeviceIdType(String deviceIdType) {
		this.deviceIdType = deviceIdType;
	}

	private void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	private void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	private void setResolution(String resolution) {
		this.resolution = resolution;
	}

	private void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	private void setImsi(String imsi) {
		this.imsi = imsi;
	}

	private void setApplicationToken(String applicationToken) {
		this.applicationToken = applicationToken;
	}

	private void setChannel(String channel) {
		this.channel = channel;
	}

	public void resetDeviceInfo(DeviceConfig dc)
	{
		setDeviceId(dc.getDeviceId());
		setDeviceIdType(dc.getDeviceIdType());
		setOsVersion(dc.getOsVersion());
		setDeviceModel(dc.getDeviceModel());
		setResolution(dc.getResolution());
		setManufacture(dc.getManufacturer());
		// The IMSI is not read from the config; it is reset to an empty string here, so
		// toJsonString prints 'imsi':'' after this call.
		setImsi("");
		setDeviceIdAssignedByServer(dc.getDeviceIdAssignedByServer());
	}
	
	public void resetAppInfo(AppConfig ac)
	{
		setApplicationToken(ac.getAppToken());
		setChannel(ac.getChannel());
	}
	
	@Override
	public String toString() {
		return "DeviceAndAppInfo [deviceId=" + deviceId + ", deviceIdType="
				+ deviceIdType + ", osVersion=" + osVersion + ", deviceModel="
				+ deviceModel + ", resolution=" + resolution
				+ ", manufacture=" + manufacture + ", imsi=" + imsi
				+ ", applicationToken=" + applicationToken + ", channel="
				+ channel + ", deviceIdAssignedByServer=" + deviceIdAssignedByServer + "]";
	}
	
	/**
	 * Field values go in unescaped. A field that was never set appears as 'null', because
	 * StringBuilder appends a null reference as the text null; for example, deviceId prints as
	 * 'deviceId':'null' before any reset.
	 */
	public String toJsonString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("{");

		builder.append("'deviceId':'").append(deviceId).append("', ");
		builder.append("'deviceIdType':'").append(deviceIdType).append("', ");
		builder.append("'osVersion':'").append(osVersion).append("', ");
		builder.append("'deviceModel':'").append(deviceModel).append("', ");
		builder.append("'resolution':'").append(resolution).append("', ");
		builder.append("'manufacture':'").append(manufacture).append("', ");
		builder.append("'imsi':'").append(imsi).append("', ");
		builder.append("'applicationToken':'").append(applicationToken).append("', ");
		builder.append("'channel':'").append(channel).append("', ");
		// This last entry has no trailing comma, so the closing brace follows it directly.
		builder.append("'deviceIdAssignedByServer':'").append(deviceIdAssignedByServer).append("'");
		
		builder.append("}");
		
		return builder.toString();
	}

	
/**************************get **********************************/
	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceIdType() {
		return deviceIdType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getResolution() {
		return resolution;
	}

	public String getManufacture() {
		return manufacture;
	}

	public String getImsi() {
		return imsi;
	}

	public String getApplicationToken() {
		return applicationToken;
	}

	public String getChannel() {
		return channel;
	}

	public String getDeviceIdAssignedByServer() {
		return this.deviceIdAssignedByServer;
	}
	
	/**
	 * Unlike the other setters this one is public, so the server-assigned id can be changed
	 * between calls to resetDeviceInfo, which also overwrites it from DeviceConfig.
	 */
	public void setDeviceIdAssignedByServer(String idAssigned) {
		this.deviceIdAssignedByServer = idAssigned;
	}
}
