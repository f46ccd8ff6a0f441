/*
 * Static helpers that read identifiers and descriptive strings about the phone, its OS build,
 * installed packages and the current locale, mostly from Build, system services and the package
 * manager. Three values are cached in static fields for the life of the process: the device ID,
 * its type, and the version name of the package in LSF_APK. The device ID comes from a fallback
 * chain in getDeviceTypeAndId that asks MultiSIMDeviceInfo for the first slot's IMEI. Many methods
 * accept a Context they do not use.
 */
package com.lenovo.lsf.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class Device {

	private Device() {

	}

	/**
	 * Cached together with deviceType; if every source in the chain gives null it stays null and
	 * is looked up again on each getDeviceId call.
	 */
	private static String deviceID = null;
	/**
	 * One of imei, sn, mac or androidId, naming the source that produced deviceID.
	 */
	private static String deviceType = null;
	/**
	 * Cached version name of LSF_APK; an empty string means the package was not found, and that
	 * result is cached too.
	 */
	private static String lsfVer = null;
	public static final String LSF_APK = "com.lenovo.lsf.device";

	/**
	 * Reads Build.SERIAL, trimmed, only on API levels above FROYO (8); returns null on older
	 * levels or when the field is null.
	 */
	public static String getSerialNumber(Context context) {
		String serialNumber = null;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && Build.SERIAL != null) {
			serialNumber = Build.SERIAL.trim();
		}

		return serialNumber;
	}

	public static String getSerialNumberForPad() {

		// Calls the hidden SystemProperties.get(key, default) by reflection with an empty default,
		// so a missing property gives an empty string, while a reflection failure gives null from
		// invokeClass.
		Object object = ReflectUtils.invokeClass(
				"android.os.SystemProperties", "get", new Class[] { String.class,
						String.class }, "ro.lenovosn2", "");
		String serialNumber = (String) object;
		Log.d("Device.getSerialNumberForPad", "ro.lenovosn2=[" + serialNumber + "]");
		// Both the empty and the null case reach the caller as null.
		if ("".equals(serialNumber)) {
			serialNumber = null;
		}

		return serialNumber;
	}

	public static String getMacAddr(Context context) {

		String mac = null;
		// Takes the MAC from the current Wi-Fi connection info; null when that info is null.
		WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiService.getConnectionInfo();
		if (info != null) {
			mac = info.getMacAddress();
		}

		return mac;
	}

	/**
	 * Get the Device id Type
	 * @param context Context
	 * @return the Device id type
	 */
	public static String getDeviceidType(Context context) {

		// The lookup runs only while no type is cached, and it fills deviceID as well.
		if (null == deviceType) {
			getDeviceTypeAndId(context);
		}

		return deviceType;
	}

	/**
	 * Get the Device id
	 * @param context Context
	 * @return the Device id
	 */
	public static String getDeviceId(Context context) {

		if (null == deviceID) {
			getDeviceTypeAndId(context);
		}

		return deviceID;

	}

	/**
	 * Tries sources in a fixed order and keeps the first non-null one: the IMEI of slot 0, then
	 * the serial number on devices whose manufacturer matches, then the Wi-Fi MAC, then
	 * ANDROID_ID. For example, with no IMEI, a matching manufacturer and a serial of unknown, the
	 * chain falls through to the MAC.
	 */
	private static void getDeviceTypeAndId(Context context) {

		String imei = MultiSIMDeviceInfo.getInstance(context).getIMEI(0);

		if (imei != null) {

			deviceType = "imei";
			// IMEIs are normalised to upper case with surrounding spaces removed.
			deviceID = imei.toUpperCase(Locale.getDefault()).trim();
		} else {

			String lowerCaseManufacturer = Build.MANUFACTURER
					.toLowerCase(Locale.getDefault());
			if (null != lowerCaseManufacturer
					&& lowerCaseManufacturer.indexOf("lenovo") >= 0) {
				String sn = getSerialNumber(context);

				// A serial of unknown, in any letter case, is treated as absent.
				if ((null != sn) && (!sn.equalsIgnoreCase("unknown"))) {

					deviceType = "sn";
					deviceID = sn;
				}
			}

			// deviceID is null here unless the serial branch just set it: the method only runs
			// while a cached field is null, and every assignment to deviceID also sets deviceType.
			if (null == deviceID) {

				// The type is set before the value is known, so when both MAC and ANDROID_ID are
				// null the cached type ends as androidId with a null ID.
				deviceType = "mac";
				deviceID = getMacAddr(context);
				if (null == deviceID) {
					deviceType = "androidId";
					deviceID = Settings.Secure
							.getString(context.getContentResolver(),
									Settings.Secure.ANDROID_ID);
				}
			}
		}
	}

	public static String getSubscriberId(Context c) {

		String imsi = null;
		// Any RuntimeException from the telephony call is swallowed and gives null.
		try {
			TelephonyManager tm = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (RuntimeException e) {

		}
		return imsi;
	}

	/**
	 * Get the operator
	 * @param context Context
	 * @return the Operator of Device
	 */
	public static String getSimOperator(Context context) {
		TelephonyManager telephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyMgr.getSimOperator();
	}

	public static String getManufacture(Context context) {
		return Build.MANUFACTURER;
	}

	public static String getBrand(Context context) {
		return Build.BRAND;
	}

	/**
	 * Get the Model
	 * @param context Context
	 * @return the Model
	 */
	public static String getModel(Context context) {
		return Build.MODEL;
	}

	public static String getLimitedModel() {
		// Cuts the model to its first 50 characters: a 60-character model returns characters 0 to
		// 49; null is returned as null.
		int limitNum = 50;
		String modelInfo = Build.MODEL;
		if (modelInfo != null && modelInfo.length() > limitNum) {
			modelInfo = modelInfo.substring(0, limitNum);

		}
		return modelInfo;
	}

	public static String getOsName(Context context) {
		return "Android";
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getOsSdkVersion(Context context) {
		return Build.VERSION.SDK;
	}

	public static String getOsApiLevel(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Joins model, build fingerprint and radio version with underscores, as
	 * MODEL_FINGERPRINT_RADIO.
	 */
	public static String getFirmwareVersion(Context context) {
		String firmwareVersionString = Build.MODEL + "_";
		firmwareVersionString = firmwareVersionString + Build.FINGERPRINT
				+ "_";
		firmwareVersionString = firmwareVersionString + Build.RADIO;
		return firmwareVersionString;
	}

	public static String getLeosApiLevel(Context context) {
		return Build.DISPLAY;
	}

	/**
	 * Builds android:<package>-<versionName> for the calling app, e.g.
	 * android:com.example.app-2.1; the version becomes unknown if the lookup throws.
	 */
	public static String getSource(Context context) {
		String pkg = context.getPackageName();
		String ver;

		try {
			ver = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (Exception e) {
			ver = "unknown";
		}

		return "android:" + pkg + "-" + ver;
	}

	/**
	 * Get the Language of the Device
	 * @param context Context
	 * @return the Language of the Device, or an empty string on failure
	 */
	public static String getLanguage(Context context) {
		String lang = "";
		try {
			Configuration config = context.getResources().getConfiguration();
			// Locale.toString separates with an underscore, so en_US becomes en-US.
			lang = config.locale.toString().replace('_', '-');
		} catch (Exception e) {
			Log.e("Device.getLanguage",e.toString());
		}

		return lang;
	}

	/**
	 * Get the Category of the Device
	 * @param context Context
	 * @return always "unknown"
	 */
	public static String getCategory(Context context) {

		String category = "unknown";

		return category;
	}
	
	/**
	 * Get the Family of the Device
	 * @param context Context
	 * @return always "unknown"
	 */
	public static String getFamily(Context context) {

		String family = "unknown";

		return family;
	}

	/**
	 * Get the Version the Appstore
	 */
	public static String getAppstoreVersion(Context context) {

		String ver;

		// Version name of another installed package; unknown when it is not installed or the
		// lookup fails.
		try {
			ver = context.getPackageManager().getPackageInfo(
					"com.lenovo.leos.appstore", 0).versionName;
		} catch (Exception e) {
			ver = "unknown";
		}

		return ver;
	}

	
	/**
	 * Scans the file line by line; each line containing operating overwrites version with the text
	 * after that line's first comma, so the last match wins. A missing file or read error leaves
	 * version null.
	 */
	public static String getLeosVersion(Context ctx) {
		final String filename = "/etc/version.conf";
		String version = null;
		try { 
            BufferedReader reader = new BufferedReader(new FileReader(filename), 1024); 
            try { 
                String line = ""; 
                while ((line = reader.readLine()) != null) { 
                	int index = line.indexOf("operating");
                    if(index != -1){
                    	version = line.substring(line.indexOf(',')+1, line.length());
                    }
                    
                } 
            } finally { 
                reader.close(); 
            } 
        } catch (IOException e) { 
        } 
		
		// Without a match the fixed string below is returned. Otherwise the part after the first
		// colon is cut to three characters: a line name,operating:4.0.1 gives version
		// operating:4.0.1, buff[1] 4.0.1 and the result 4.0.
		if(version == null)
			return "unkown";
		String[] buff = version.split(":");
		return buff[1].substring(0, 3);
	}
	
	
	public static String getApk(Context ctx) {
		return Device.LSF_APK;
	}

	public static boolean isFMVersion(Context ct) {
		// Decided by the last character of the cached version name; an empty name makes this
		// false.
		return getLsfVer(ct).endsWith("g");
	}

	public static boolean isNewLsfDev(Context ct, String apkName) {
		// True only for the package named in LSF_APK whose version name ends in n.
		return LSF_APK.equals(apkName) && getLsfVer(ct).endsWith("n");
	}

	public static String getLsfVer(Context ct) {

		// Looked up once per process, so a later install or update of the package is not seen,
		// because even the empty result is cached.
		if (null == lsfVer) {

			try {
				PackageManager pm = ct.getPackageManager();
				PackageInfo pInfo = pm.getPackageInfo(LSF_APK, 0);
				lsfVer = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				lsfVer = "";
			}
		}

		return lsfVer;
	}
}
