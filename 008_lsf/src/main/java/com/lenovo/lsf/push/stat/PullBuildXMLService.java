/*
 * Builds one UTF-8 XML document with a StaData root from Device, DynamicData and FeedBackData
 * objects, and can pass the result through PushRSAUtil.encodeSecret. buildAllXml drives a single
 * XmlSerializer through buildDevice, buildDynamicData and buildFeedBackData in that fixed order.
 * Each of these writes one optional section and skips it when its input is null; the feedback
 * section is also skipped when it reports isEmpty. The helpers share no state except the
 * serializer passed to them. Most leaf elements are opened and closed whether or not their value
 * is null, so a null value gives an empty element rather than a missing one.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.stat.vo.AppInstall;
import com.lenovo.lsf.push.stat.vo.Device;
import com.lenovo.lsf.push.stat.vo.DeviceID;
import com.lenovo.lsf.push.stat.vo.DynamicData;
import com.lenovo.lsf.push.stat.vo.FeedBackData;
import com.lenovo.lsf.push.stat.vo.NacData;
import com.lenovo.lsf.push.util.PushRSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class PullBuildXMLService {

	private PullBuildXMLService() {

	}

	/**
	 * Fixes the section order as Device, DynaData, FBData. Any exception thrown while building
	 * returns null, including a NullPointerException from a null list that a helper iterates. The
	 * static lock makes concurrent callers run one after another.
	 */
	public synchronized static String buildAllXml(Device device,
			DynamicData dynamicData, FeedBackData feedbackData) {

		try {

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			XmlSerializer x = Xml.newSerializer();
			// The output is decoded with the same charset below, so the bytes written here
			// round-trip into the returned String unchanged.
			x.setOutput(os, "utf-8");

			x.startTag(null, "StaData");
			buildDevice(x, device);
			buildDynamicData(x, dynamicData);
			buildFeedBackData(x, feedbackData);
			x.endTag(null, "StaData");
			// endDocument and flush must come before toByteArray, or buffered output may not yet
			// be in the stream.
			x.endDocument();
			x.flush();
			return new String(os.toByteArray(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Writes App with five children in a fixed order. It is reused for install results and for
	 * engine upgrades, so both share this layout, including TargetVer.
	 */
	private static void buildAppInstall(XmlSerializer x, AppInstall appInstall)
			throws IOException {
		x.startTag(null, "App");
		{
			x.startTag(null, "MessageFBID");
			if (null != appInstall.getMessageFBID()) {
				x.text(appInstall.getMessageFBID());
			}
			x.endTag(null, "MessageFBID");
			x.startTag(null, "PackName");
			if (null != appInstall.getPackageName()) {
				x.text(appInstall.getPackageName());
			}
			x.endTag(null, "PackName");
			x.startTag(null, "CurrVer");
			if (null != appInstall.getCurrentVersion()) {
				x.text(appInstall.getCurrentVersion());
			}
			x.endTag(null, "CurrVer");
			x.startTag(null, "TargetVer");
			if (null != appInstall.getTargetVersion()) {
				x.text(appInstall.getTargetVersion());
			}
			x.endTag(null, "TargetVer");
			x.startTag(null, "Result");
			if (null != appInstall.getResult()) {
				x.text(appInstall.getResult());
			}
			x.endTag(null, "Result");
		}
		x.endTag(null, "App");
	}

	/**
	 * Same shape as buildAppInstall under a DownloadApp element, but with no TargetVer child.
	 */
	private static void buildAppDownload(XmlSerializer x,
			AppInstall appDownload) throws IOException {
		x.startTag(null, "DownloadApp");
		{
			x.startTag(null, "MessageFBID");
			if (null != appDownload.getMessageFBID()) {
				x.text(appDownload.getMessageFBID());
			}
			x.endTag(null, "MessageFBID");
			x.startTag(null, "PackName");
			if (null != appDownload.getPackageName()) {
				x.text(appDownload.getPackageName());
			}
			x.endTag(null, "PackName");
			x.startTag(null, "CurrVer");
			if (null != appDownload.getCurrentVersion()) {
				x.text(appDownload.getCurrentVersion());
			}
			x.endTag(null, "CurrVer");
			x.startTag(null, "Result");
			if (null != appDownload.getResult()) {
				x.text(appDownload.getResult());
			}
			x.endTag(null, "Result");
		}
		x.endTag(null, "DownloadApp");
	}

	/**
	 * Reads the public fields directly rather than through getters. Only the message id and result
	 * are written.
	 */
	private static void buildNacData(XmlSerializer x, NacData nacData)
			throws IOException {
		x.startTag(null, "NacData");
		{
			x.startTag(null, "MessageFBID");
			if (null != nacData.messageFBID) {
				x.text(nacData.messageFBID);
			}
			x.endTag(null, "MessageFBID");
			x.startTag(null, "Result");
			if (null != nacData.result) {
				x.text(nacData.result);
			}
			x.endTag(null, "Result");
		}
		x.endTag(null, "NacData");
	}

	/**
	 * Writes two sibling elements straight into whatever element is open, with no wrapper of its
	 * own, so it must be called inside FBData.
	 */
	private static void buildMsg(XmlSerializer x, FeedBackData messages)
			throws IOException {
		x.startTag(null, "DisMessages");
		if (null != messages.displayMessageIds) {
			x.text(messages.displayMessageIds);
		}
		x.endTag(null, "DisMessages");
		x.startTag(null, "ClicMessages");
		if (null != messages.clickMessagesIds) {
			x.text(messages.clickMessagesIds);
		}
		x.endTag(null, "ClicMessages");
	}

	private static void buildFeedBackData(XmlSerializer x,
			FeedBackData feedBackData) throws IOException {
		// Concatenating with an empty string logs "null" for a null argument instead of throwing.
		Log.i("feedBackData>>>>>", feedBackData + "");
		// The whole FBData section is left out when there is no feedback. When it is present, all
		// four list wrappers are always written, even if a list has no entries.
		if (null != feedBackData && !feedBackData.isEmpty()) {
			x.startTag(null, "FBData");
			{
				buildMsg(x, feedBackData);
				x.startTag(null, "AppInstalls");
				// Null entries are skipped. A null list throws here and makes buildAllXml return
				// null.
				for (AppInstall appInstall : feedBackData.appInstalls) {
					if (null != appInstall) {
						buildAppInstall(x, appInstall);
					}
				}
				x.endTag(null, "AppInstalls");
				x.startTag(null, "AppDownloads");
				for (AppInstall appDownloadMsg : feedBackData.appDownloads) {
					if (null != appDownloadMsg) {
						buildAppDownload(x, appDownloadMsg);
					}
				}
				x.endTag(null, "AppDownloads");
				x.startTag(null, "EngUpgrades");
				// Engine upgrades use the App element layout, not a separate element name.
				for (AppInstall engUpgradeMsg : feedBackData.engineUpgrades) {
					if (null != engUpgradeMsg) {
						buildAppInstall(x, engUpgradeMsg);
					}
				}
				x.endTag(null, "EngUpgrades");
				x.startTag(null, "NacDataList");
				for (NacData nacData : feedBackData.nacDataList) {
					if (null != nacData) {
						buildNacData(x, nacData);
					}
				}
				x.endTag(null, "NacDataList");
			}
			x.endTag(null, "FBData");
		}
	}

	/**
	 * The caller has already checked that getCellInfo is non-null. The getter is called again for
	 * each field, so all five values come from whatever object it returns each time.
	 */
	private static void buildCellInfo(XmlSerializer x, DynamicData dynamicData)
			throws IOException {
		x.startTag(null, "CellInfo");
		x.startTag(null, "SysID");
		if (null != dynamicData.getCellInfo().getSystemID()) {
			x.text(dynamicData.getCellInfo().getSystemID());
		}
		x.endTag(null, "SysID");
		x.startTag(null, "LocID");
		if (null != dynamicData.getCellInfo().getLocationID()) {
			x.text(dynamicData.getCellInfo().getLocationID());
		}
		x.endTag(null, "LocID");
		x.startTag(null, "CellID");
		if (null != dynamicData.getCellInfo().getCellID()) {
			x.text(dynamicData.getCellInfo().getCellID());
		}
		x.endTag(null, "CellID");
		x.startTag(null, "Latitude");
		if (null != dynamicData.getCellInfo().getLatitude()) {
			x.text(dynamicData.getCellInfo().getLatitude());
		}
		x.endTag(null, "Latitude");
		x.startTag(null, "Longitude");
		if (null != dynamicData.getCellInfo().getLongitude()) {
			x.text(dynamicData.getCellInfo().getLongitude());
		}
		x.endTag(null, "Longitude");
		x.endTag(null, "CellInfo");
	}

	/**
	 * Relies on the caller's non-null check of getDataAccessInfo, in the same way buildCellInfo
	 * relies on its caller.
	 */
	private static void buildDataAccInfo(XmlSerializer x,
			DynamicData dynamicData) throws IOException {
		x.startTag(null, "DataAccInfo");
		x.startTag(null, "NetMode");
		if (null != dynamicData.getDataAccessInfo().getNetworkMode()) {
			x.text(dynamicData.getDataAccessInfo().getNetworkMode());
		}
		x.endTag(null, "NetMode");
		x.startTag(null, "IP");
		if (null != dynamicData.getDataAccessInfo().getIp()) {
			x.text(dynamicData.getDataAccessInfo().getIp());
		}
		x.endTag(null, "IP");
		x.startTag(null, "APN");
		if (null != dynamicData.getDataAccessInfo().getApn()) {
			x.text(dynamicData.getDataAccessInfo().getApn());
		}
		x.endTag(null, "APN");
		x.startTag(null, "OperCode");
		if (null != dynamicData.getDataAccessInfo().getOperatorCode()) {
			x.text(dynamicData.getDataAccessInfo().getOperatorCode());
		}
		x.endTag(null, "OperCode");
		x.startTag(null, "IMSI");
		if (null != dynamicData.getDataAccessInfo().getImsi()) {
			x.text(dynamicData.getDataAccessInfo().getImsi());
		}
		x.endTag(null, "IMSI");
		x.endTag(null, "DataAccInfo");
	}

	private static void buildDynamicData(XmlSerializer x,
			DynamicData dynamicData) throws IOException {
		if (null != dynamicData) {
			x.startTag(null, "DynaData");
			{
				if (dynamicData.getCellInfo() != null) {
					buildCellInfo(x, dynamicData);
				}

				if (dynamicData.getDataAccessInfo() != null) {
					buildDataAccInfo(x, dynamicData);
				}

				// Unlike the other leaves, this element is written only when the state object
				// exists. The element name is kept exactly as written.
				if (dynamicData.getStateChange() != null) {
					x.startTag(null, "StateCharge");
					// Appending an empty string turns the battery state into text whatever its
					// type; a null value would be written as "null".
					x.text(dynamicData.getStateChange().getBatteryState() + "");
					x.endTag(null, "StateCharge");
				}

			}
			x.endTag(null, "DynaData");
		}
	}

	/**
	 * Logs the plain XML at debug level, then passes it with a fixed key string to
	 * PushRSAUtil.encodeSecret. Returns null when the XML is null or empty, or when encoding
	 * throws.
	 */
	public static String buildAllXmlSecret(Context context, Device device,
			DynamicData dynamicData, FeedBackData feedbackData) {
		String statXml = buildAllXml(device, dynamicData, feedbackData);
		PushLog.log(context, PushLog.LEVEL.DEBUG,
				"StatisticsDataImpl.getStatDataXML", "stat is :" + statXml);
		if (TextUtils.isEmpty(statXml))
			return null;
		try {
			return PushRSAUtil
					.encodeSecret(
							"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJLzBpCJiZF79j3xfX9W5OwU7CRUlhs_IjvBcDPHSxeJAQogKnPHfG4Pa7iNX8trRKitZKHHDwNW0b_pWyFqSvMCAwEAAQ",
							statXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The caller guarantees getAppInfo is non-null. Writes the same three children that
	 * buildChannel writes for ChannelInfo.
	 */
	private static void buildAppInfo(XmlSerializer x, Device device)
			throws IOException {
		x.startTag(null, "AppInfo");
		{
			x.startTag(null, "VerName");
			if (null != device.getAppInfo().getVerName()) {
				x.text(device.getAppInfo().getVerName());
			}
			x.endTag(null, "VerName");
			x.startTag(null, "VerCode");
			if (null != device.getAppInfo().getVerCode()) {
				x.text(device.getAppInfo().getVerCode());
			}
			x.endTag(null, "VerCode");
			x.startTag(null, "PkgName");
			if (null != device.getAppInfo().getPkgName()) {
				x.text(device.getAppInfo().getPkgName());
			}
			x.endTag(null, "PkgName");
		}
		x.endTag(null, "AppInfo");
	}

	private static void buildChannel(XmlSerializer x, Device device)
			throws IOException {
		x.startTag(null, "ChannelInfo");// NOSONAR
		{
			x.startTag(null, "VerName");
			if (null != device.getChannelInfo().getVerName()) {
				x.text(device.getChannelInfo().getVerName());
			}
			x.endTag(null, "VerName");
			x.startTag(null, "VerCode");
			if (null != device.getChannelInfo().getVerCode()) {
				x.text(device.getChannelInfo().getVerCode());
			}
			x.endTag(null, "VerCode");
			x.startTag(null, "PkgName");
			if (null != device.getChannelInfo().getPkgName()) {
				x.text(device.getChannelInfo().getPkgName());
			}
			x.endTag(null, "PkgName");
		}
		x.endTag(null, "ChannelInfo");// NOSONAR
	}

	/**
	 * Writes one DevID entry holding a DevStand value and an IMEI value.
	 */
	private static void buildDevId(XmlSerializer x, DeviceID deviceId)
			throws IOException {
		x.startTag(null, "DevID");
		{
			x.startTag(null, "DevStand");
			if (null != deviceId.getDevStand()) {
				x.text(deviceId.getDevStand());
			}
			x.endTag(null, "DevStand");
			x.startTag(null, "IMEI");
			if (null != deviceId.getImei()) {
				x.text(deviceId.getImei());
			}
			x.endTag(null, "IMEI");
		}
		x.endTag(null, "DevID");
	}

	/**
	 * Writes DevMod, DevVer (holding OSVer and CustVer), MAC and OSName directly into the open
	 * Device element, with no wrapper.
	 */
	private static void buildDevData(XmlSerializer x, Device device)
			throws IOException {
		x.startTag(null, "DevMod");
		if (null != device.getDeviceModel()) {
			x.text(device.getDeviceModel());
		}
		x.endTag(null, "DevMod");
		x.startTag(null, "DevVer");
		{
			x.startTag(null, "OSVer");
			if (null != device.getDeviceOSVer()) {
				x.text(device.getDeviceOSVer());
			}
			x.endTag(null, "OSVer");
			x.startTag(null, "CustVer");
			if (null != device.getDeviceCustVer()) {
				x.text(device.getDeviceCustVer());
			}
			x.endTag(null, "CustVer");
		}
		x.endTag(null, "DevVer");
		x.startTag(null, "MAC");
		if (null != device.getMac()) {
			x.text(device.getMac());
		}
		x.endTag(null, "MAC");
		x.startTag(null, "OSName");
		if (null != device.getOsName()) {
			x.text(device.getOsName());
		}
		x.endTag(null, "OSName");

	}

	/**
	 * Children appear in the order device data, AppInfo, ChannelInfo, SN, DevIDs. AppInfo and
	 * ChannelInfo are left out when they are null; the other elements are always written.
	 */
	public static void buildDevice(XmlSerializer x, Device device)
			throws IOException {
		if (null != device) {
			x.startTag(null, "Device");
			{
				buildDevData(x, device);
				if (null != device.getAppInfo()) {
					buildAppInfo(x, device);
				}
				if (null != device.getChannelInfo()) {
					buildChannel(x, device);
				}
				x.startTag(null, "SN");
				if (null != device.getSn()) {
					x.text(device.getSn());
				}
				x.endTag(null, "SN");

				x.startTag(null, "DevIDs");
				// A null getDeviceIDs result throws and is caught in buildAllXml, which then
				// returns null. Null entries in the list are skipped.
				for (DeviceID deviceId : device.getDeviceIDs()) {
					if (null != deviceId) {
						buildDevId(x, deviceId);
					}
				}
				x.endTag(null, "DevIDs");
			}
			x.endTag(null, "Device");
		}
	}
}
