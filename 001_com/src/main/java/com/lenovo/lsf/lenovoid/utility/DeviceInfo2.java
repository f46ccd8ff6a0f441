/*
 * Collects device identifiers and request text: IMEI with dual-SIM fallbacks, hardware serial,
 * Wi-Fi MAC, IMSI, plus user agent and locale strings. getDeviceType and getDeviceIdentifier share
 * one order, IMEI then serial then MAC, and return the label and the value respectively.
 * getDeviceConfigId and getUuid first read a key=value line from device.cfg in another installed
 * package's data directory and cache what they find in static volatile fields. When that fails
 * they fall back to the local label or value, and getUuid finally falls back to a UUID kept in
 * system settings.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Device identifier helpers (IMEI, serial number, MAC and a persistent UUID).
 */
public class DeviceInfo2 {
	/**
	 * Override set through setUserAgent; while it is null, getUserAgent builds a fresh string on
	 * every call.
	 */
	public static String userAgent;
	/**
	 * Filled once by getDeviceConfigId; volatile together with the synchronized getter so other
	 * threads see the cached value.
	 */
	public static volatile String cachedDeviceId;
	/**
	 * Filled once by getUuid and then returned unchanged for the life of the process.
	 */
	public static volatile String cachedUuid;

	/**
	 * Tries slot 0 of the multi-SIM helper, then the reflective dual-SIM method, then the plain
	 * telephony id; an exception outside the inner try gives null.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			imei = MultiSimHelper.getInstance(context).getDeviceId(0);
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (imei == null || imei.length() == 0) {
				try {
					Class<?>[] longClass = new Class<?>[1];
					longClass[0] = int.class;
					Object[] args = new Object[1];
					args[0] = Integer.valueOf(0);
					// The reflective call is tried only when the manager class has the method, and
					// its failures are swallowed so the plain id below is still tried.
					if (!UssDataHelper.hasMethod(manager.getClass(), "getDeviceIdGemini")) {
						imei = null;
					}else {
						Method method = manager.getClass().getMethod("getDeviceIdGemini", longClass);
						imei = (String)method.invoke(manager, args);
					}
				}catch (Exception e) {
				}
			}

			if (imei != null && imei.length() != 0) {
                return imei;
            }
            return manager.getDeviceId();
		}catch (Exception e) {
			return null;
		}
	}

	public static String getSerialNumber() {
		try {
			// Build.SERIAL exists only from API level 9, so older devices report no serial.
			if (Build.VERSION.SDK_INT <= 8) {
				return null;
			}
			if (Build.SERIAL == null) {
				return null;
			}else if (Build.SERIAL.trim().length() <= 0) {
				return null;
			}else {
				// Newlines are stripped so the serial stays on one line, e.g. "ABC\n" becomes
				// "ABC".
				return Build.SERIAL.replaceAll("\n", "");
			}
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the key part of the first line of device.cfg, e.g. "imei" from "imei=123", or the
	 * local type when the package or file is missing. A null first line leaves the cache null, so
	 * the next call reads the file again.
	 */
	public static synchronized String getDeviceConfigId(Context activity) {
		BufferedReader br = null;
		try {
			String path;
			if (cachedDeviceId != null) {
				return cachedDeviceId;
			}

            try {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo("com.lenovo.lsf.user", PackageManager.GET_META_DATA);
                String targetPkgName =  info.dataDir;
                File file = new File(targetPkgName + "/files/device.cfg");
                if (!file.exists()) {
                    cachedDeviceId = getDeviceType(activity);
                    return cachedDeviceId;
                }
                br = new BufferedReader(new FileReader(file));
                path = br.readLine();
                if (path != null) {
                    cachedDeviceId = path.split("=")[0];
                }
            } catch (Exception data) {
                cachedDeviceId = getDeviceType(activity);
            }
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (Exception e) { 
				}
		}
		return cachedDeviceId;
	}
	
	/**
	 * Reads the same file as getDeviceConfigId but takes the part after "=", e.g. "123" from
	 * "imei=123". A line without "=" throws inside the try and falls back to the local identifier.
	 */
	public static synchronized String getUuid(Context activity) {
		BufferedReader br = null;
		try {
			String path;
			if (cachedUuid != null) {
				return cachedUuid;
			}
			
			try {
				PackageManager pm = activity.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo("com.lenovo.lsf.user", PackageManager.GET_META_DATA);
				String targetPkgName =  info.dataDir;
				File file = new File(targetPkgName + "/files/device.cfg");
				if (!file.exists()) {
					cachedUuid = getDeviceIdentifier(activity);
				}else {
					br = new BufferedReader(new FileReader(file));
					path = br.readLine();
					if (path != null) {
						cachedUuid = path.split("=")[1];
					}
				}
			} catch (Exception data) {
				cachedUuid = getDeviceIdentifier(activity);
			}
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (Exception e) {
				}
		}
		
		// When nothing was found, a value kept in system settings is reused; if that is null, a
		// 32-character hex UUID is created and written there for later calls. A failed write is
		// ignored, and the id then lives only in this process's cache.
		if (TextUtils.isEmpty(cachedUuid)) {
			try {
				String imei = Settings.System.getString(activity.getContentResolver(), "com.lenovo.lsf.uuid");
				cachedUuid = imei;
			}catch (Exception e) {
			}
			
			if (cachedUuid == null) {
				cachedUuid = UUID.randomUUID().toString().replace("-", "");
				try {
					Settings.System.putString(activity.getContentResolver(), "com.lenovo.lsf.uuid", cachedUuid);
				}catch (Exception e) {
				}
			}
		}
		return cachedUuid;
	}

	public static String getImsi(Context context) {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// Appending "" turns a null subscriber id into the text "null"; only an exception
			// returns null.
			imsi = tm.getSubscriberId() + "";
		}catch (Exception e) {
			return null;
		}
		return imsi;
	}

	/**
	 * Without an override this builds, e.g., "android:com.example.app-1.2"; if the package info
	 * cannot be read, the version is "unknown".
	 */
	public static String getUserAgent(Context context) {
		String userAgent = DeviceInfo2.userAgent;
		if (userAgent == null) {
			String pkgName = context.getPackageName();
			String versionName;
			try {
				versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
			}catch (Exception e) {
				versionName = "unknown";
			}
			userAgent = "android:" + pkgName + "-" + versionName;
		}
		return userAgent;
	}
	public static void setUserAgent(String ua) {
		userAgent = ua;
	}

	public static String getLocale(Context context) {
		String locale = context.getResources().getConfiguration().locale.toString();
		locale = locale.replace('_', '-');
		if (locale.contains("#")) {
			// A locale with a script such as "zh_CN_#Hans" becomes "zh-CN-#Hans", and cutting one
			// character before "#" leaves "zh-CN".
			locale = locale.substring(0, locale.indexOf("#") - 1);
		}
		return locale;
	}

	/**
	 * Labels the source getDeviceIdentifier would use, in the same order: "imei", then "sn" unless
	 * the serial reads "unknown", else "mac".
	 */
	public static String getDeviceType(Context activity) {
		String imei = getImei(activity);
		if (imei != null) {
            return "imei";
        }
        String sn = getSerialNumber();
        if (sn != null && !sn.equalsIgnoreCase("unknown")) {
            return "sn";
        }
        return "mac";
	}

	/**
	 * Returns the value behind getDeviceType's label; the MAC fallback is null when Wi-Fi reports
	 * no connection info.
	 */
	public static String getDeviceIdentifier(Context activity) {
		String imei = getImei(activity);
		if (imei != null) {
            return imei;
        }
        String sn = getSerialNumber();
        if (sn != null && !sn.equalsIgnoreCase("unknown")) {
            return sn;
        }
        
        WifiManager wm = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		String mac = null;
		WifiInfo info = wm.getConnectionInfo();
		if (info != null) {
			mac = info.getMacAddress();
		}
		
		return mac;
	}

}
