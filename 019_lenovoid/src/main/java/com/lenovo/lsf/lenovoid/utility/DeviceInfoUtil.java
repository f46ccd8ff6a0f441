/*
 * Gathers device and app identity data for the account library: hardware identifiers, build and
 * locale strings, the caller's package and version, and whether the com.sina.weibo and
 * com.tencent.mobileqq clients allow SSO. The device ID and its type are read first from
 * files/device.cfg in the com.lenovo.lsf package's data directory, where the first line has the
 * form type=id. If that fails, both are derived in order from the IMEI, then the serial number on
 * builds whose manufacturer contains "lenovo", then the Wi-Fi MAC. getDeviceId finally falls back
 * to a random UUID kept in system settings. Both results are cached in static fields for the life
 * of the process.
 */
package com.lenovo.lsf.lenovoid.utility;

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
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public class DeviceInfoUtil {

	private static final String TAG = "DeviceInfoUtil";
	private static final String UNKONWN = "unknown";
    private static final String OS_NAME = "Android";
	/**
	 * Caches filled on the first lookup that gives a non-null result. Nothing in this class resets
	 * them, so later changes to device.cfg are not seen.
	 */
	private static String deviceID = null;
	private static String deviceType = null;


	/**
	 * constructor for DeviceInfoUtil
	 */
	private DeviceInfoUtil(){
	}

	/**
	 * get IMEI of the first SIM slot
	 * 
	 * @return
	 */
	public static String getImeiAddr(Context context) {
		return getIMEI(context, Constants.GEMINI_SIM_1);
	}

	/**
	 * Build.SERIAL does not exist up to FROYO (API 8), so null is returned there and also when the
	 * serial is blank. Any newlines are removed.
	 */
	public static String getSnAddr() {
		try {
			if(android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
				return null;
			}
			if(android.os.Build.SERIAL == null || android.os.Build.SERIAL.trim().length()<=0){
				return null;	
			}
			return android.os.Build.SERIAL.replaceAll("\n", "");
		} catch (Exception ex) {
			return null;
		}

	}

	/**
	 * get Mac address
	 * 
	 * @param context
	 * @return
	 */
	private static String getMacAddr(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			return info.getMacAddress();
		}
		return null;
	}

	/**
	 * get device id type, read from the LenovoID APK's device.cfg or
	 * derived from the device
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceidType(Context context) {
		BufferedReader bw = null;
		try {
			// A null first line in the file leaves deviceType null and returns it, so the next
			// call reads the file again.
			if (deviceType != null)
				return deviceType;
			PackageManager pm = context.getPackageManager();
			String filepath = pm.getApplicationInfo("com.lenovo.lsf",
					PackageManager.GET_META_DATA).dataDir
					+ "/files/device.cfg";
			File f = new File(filepath);
			if (!f.exists()) {
				deviceType = getInternalDiviceIdType(context);
				return deviceType;
			}
			bw = new BufferedReader(new FileReader(f));
			String device = bw.readLine();
			if (null != device) {
				// For a first line "imei=123" the type is "imei"; a line without "=" gives the
				// whole line as the type.
				deviceType = device.split("=")[0];
			}
			return deviceType;
		} catch (Exception e) {
			// Any failure, including NameNotFoundException when the com.lenovo.lsf package is
			// absent, derives the type from the device instead.
			deviceType = getInternalDiviceIdType(context);
			return deviceType;
		} finally {
			try {
				if(bw != null) bw.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * get device id: IMEI, SN or MAC, falling back to a stored random UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		BufferedReader bw = null;
		if (deviceID != null)
			return deviceID;
		try {
			PackageManager pm = context.getPackageManager();
			String filepath = pm.getApplicationInfo("com.lenovo.lsf",
					PackageManager.GET_META_DATA).dataDir
					+ "/files/device.cfg";
			File f = new File(filepath);
			if (!f.exists()) {
				deviceID = getInternalDeviceId(context);
			} else {
				bw = new BufferedReader(new FileReader(f));
				String device = bw.readLine();
				if (null != device) {
					// Takes the second field of the split, so "imei=123" gives "123". A line
					// without "=", or one ending in "=", throws ArrayIndexOutOfBoundsException,
					// and the catch below then uses the ID derived from the device.
					deviceID = device.split("=")[1];
				}
			}
		} catch (Exception e) {
			try {
				deviceID = getInternalDeviceId(context);
			} catch (Exception ex) {
				// If deriving the ID from the device also throws, the null value leads to the UUID
				// fallback below.
				deviceID = null;
			}
		}finally {
			try {
				if(bw != null) bw.close();
			} catch (Exception e) {
			} 
		}
		// A null or empty ID, for example from a null first line or when no IMEI, SN or MAC is
		// found, is taken from the com.lenovo.lsf.uuid system setting. Any other code reading that
		// setting therefore gets the same value once it is written.
		if ((deviceID == null)||deviceID.isEmpty()){
			deviceID = android.provider.Settings.System.getString(
					context.getContentResolver(),"com.lenovo.lsf.uuid");
			
			if (deviceID == null) {
				// The result is 32 hex characters: the 36-character UUID string with its four
				// hyphens removed.
				deviceID = UUID.randomUUID().toString().replace("-", "");
				android.provider.Settings.System.putString(
						context.getContentResolver(), "com.lenovo.lsf.uuid",deviceID);
			}
				
		}
		return deviceID;
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager telephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Appending "" turns a null subscriber ID into the string "null", so this method never
		// returns null; getSimOperator below does the same.
		return telephonyMgr.getSubscriberId() + "";
	}

	public static String getSimOperator(Context context) {
		TelephonyManager telephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyMgr.getSimOperator() + "";
	}

	/**
	 * get device vendor
	 * 
	 * @return
	 */
	public static String getDeviceVendor(Context context) {
		return Build.MANUFACTURER;
	}

	/**
	 * get device brand
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceBrand(Context context) {
		return Build.BRAND;
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	public static String getOsName(Context context) {
		return OS_NAME;
	}

	public static String getAndroidId(Context context) {
		return android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getOsSdkVersion(Context context) {
		return Build.VERSION.SDK;
	}

	private static String source;

	/**
	 * A value given through setSource takes priority. Otherwise the string
	 * "android:<package>-<versionName>" is built again on each call, for example
	 * "android:com.example.app-1.0", with "unknown" when the version cannot be read.
	 */
	public static String getSource(Context context) {
		if (source == null){
			String name = context.getPackageName();
			String version;
			try {
				version = context.getPackageManager().getPackageInfo(name, 0).versionName;
			} catch (Exception e) {
				version = UNKONWN;
			}
			return "android:" + name + "-" + version;
		}else{
			return source;
		}
	}
	
	public static void setSource(String source) {
		DeviceInfoUtil.source = source;
	}

	public static String getLanguage(Context context) {
		Configuration configuration = context.getResources()
				.getConfiguration();
		// Locale.toString joins parts with underscores, as in zh_CN, and replacing them gives the
		// hyphenated form zh-CN.
		return configuration.locale.toString().replace('_', '-');
	}

	public static String getDeviceCategory(Context context) {
		return UNKONWN;
	}

	public static String getDeviceFamily(Context context) {
		return UNKONWN;
	}

	public static String getAppVersion(Context context) {

		try {
			PackageManager pm = context.getPackageManager();
			// Only versionName is read, and "" is returned if the package is not found.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * Weibo SSO needs a call from the APK and Weibo client 3.3 or later.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean canWeiSsoLogin(Context context) {
		// Callers that were not launched from the APK never get Weibo SSO, whichever client is
		// installed.
		if (!Utility.isCalledByAPK(context)) {
			return false;
		}

		Log.d(TAG, " canWeiSsoLogin");
		String version = getWeiboVersion(context);
		Log.d(TAG, " canWeiSsoLogin :  weibo client version " + version);

		if (null == version)
			return false;
		try {
			String[] arr = version.split("\\.");
			if (arr == null || arr.length == 0)
				return false;
			if (arr.length < 2)
				return false;
			// Only the first two dot-separated fields are compared. "3.3.0" and "4.0" pass, while
			// "3.2.9" and "2.9" fail; a non-numeric field such as "3.x" throws
			// NumberFormatException and gives false.
			int firstversionnum = Integer.parseInt(arr[0]);
			int secondversionnum = Integer.parseInt(arr[1]);
			Log.d(TAG, "split" + firstversionnum);
			Log.d(TAG, "split" + secondversionnum);
			if (firstversionnum > 3) {
				return true;
			}
			if (firstversionnum != 3) {
				return false;
			}
			if (secondversionnum < 3) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * QQ SSO needs an installed QQ client with a version name.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean canQQSsoLogin(Context context) {

		try {
			PackageManager pm = context.getPackageManager();
			// A missing package throws NameNotFoundException, which the catch turns into false. A
			// null versionName throws NullPointerException and also ends in false.
			PackageInfo info = pm.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
			if (info == null)
				return false;
			else if (!info.versionName.isEmpty())
				return true;
			else
				return false;

		} catch (Exception nf) {
			nf.printStackTrace();
			return false;
		}

	}

	/**
	 * get weibo version
	 * 
	 * @param context
	 * @return
	 */
	private static String getWeiboVersion(Context context) {

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
			// Returns null when the package is absent, so canWeiSsoLogin rejects it before any
			// parsing.
			return info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * get imei
	 * 
	 * @param context
	 * @param simId
	 * @return
	 */
	private static String getIMEI(Context context, int simId) {
		// Tries three sources in order, each only when the previous one gave null or empty. They
		// are MultiSIMDeviceInfo for the given slot, then getDeviceIdGemini(int) called through
		// reflection with any exception ignored, then TelephonyManager.getDeviceId().
		String imei = MultiSIMDeviceInfo.getInstance(context).getDeviceId(simId);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == imei || imei.length() == 0) {
			try {
				imei = (String)ReflectUtils.invoke(tm, "getDeviceIdGemini", 
						new Class[]{int.class}, simId);
			} catch (Exception e) {
			}
		}
		if (imei == null || imei.length() == 0) {
			imei = tm.getDeviceId();
		}
		return imei;
	}

	/**
	 * get device id type
	 * 
	 * @param context
	 * @return
	 */
	private static String getInternalDiviceIdType(Context context) {

		String imei = getImeiAddr(context);
		// Only null counts as "no IMEI" here, so an empty string from getIMEI still gives "imei".
		if (imei != null) {
			return "imei";
		} else {
			String MANUFACTURER = android.os.Build.MANUFACTURER.toLowerCase();
			if (null != MANUFACTURER
					&& android.os.Build.MANUFACTURER.toLowerCase().indexOf(
							"lenovo") >= 0) {
				String sn = getSnAddr();
				// SN is used only when the manufacturer contains "lenovo" and the serial is
				// neither null nor "unknown"; otherwise the type is "mac".
				if (sn != null && !sn.equalsIgnoreCase("unknown")) {
					return "sn";
				}
			}
		}
		return "mac";
	}

	/**
	 * get device id
	 * 
	 * @param context
	 * @return
	 */
	private static String getInternalDeviceId(Context context) {
		// Follows the same branches as getInternalDiviceIdType, so the type and the ID it
		// describes stay consistent; change both together.
		String imei = getImeiAddr(context);
		if (imei != null) {
			return imei;
		} else {
			String MANUFACTURER = android.os.Build.MANUFACTURER.toLowerCase();
			if (null != MANUFACTURER
					&& android.os.Build.MANUFACTURER.toLowerCase().indexOf(
							"lenovo") >= 0) {
				String sn = getSnAddr();
				if (sn != null && !sn.equalsIgnoreCase("unknown")) {
					return sn;
				}

			}
		}

		// May return null when Wi-Fi has no connection info; getDeviceId then moves on to the
		// stored UUID.
		return getMacAddr(context);
	}
}
