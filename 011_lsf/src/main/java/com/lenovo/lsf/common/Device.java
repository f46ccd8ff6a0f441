/*
 * Collects device identifiers and environment strings for an Android app, mostly straight from
 * Build, TelephonyManager, WifiManager, Settings and PackageManager. The device ID and its type
 * label come from one path: a static cache, then the first line of device.cfg under the data
 * directory of a fixed package, split on '=' into type and value. If that fails, they come from a
 * fallback chain of IMEI, then serial number on matching manufacturers, then Wi-Fi MAC. Each of
 * the two chains applies the same checks in the same order, so the label it picks is meant to
 * match the value the other returns.
 */
package com.lenovo.lsf.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lenovo.lsf.common.device.DefaultDeviceInfo;
import com.lenovo.lsf.common.device.DeviceInfo;
import com.lenovo.lsf.common.device.LeosDeviceInfo;
import com.lenovo.lsf.common.device.MediatekDeviceInfo;
import com.lenovo.lsf.common.device.MultiSIMDeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Device {
	
	
	/**
	 * Wraps the default lookup in three decorators and asks the outermost one for slot 0. A
	 * non-null result is upper-cased and trimmed; null passes through.
	 */
	public static String getIMEI(Context context) {
		DeviceInfo dev = new DefaultDeviceInfo(context);
		
		//---- decorators
		// LeOS
		dev = new LeosDeviceInfo(context, dev);
		// Mediatek
		dev = new MediatekDeviceInfo(context, dev);
		// MultiSIM
		dev = new MultiSIMDeviceInfo(context, dev);
		
		String id = dev.getIMEI(0);
		return id != null ? id.toUpperCase().trim() : null;
	}
	
	public static String getSerialNumber(Context context){
		try {
			// FROYO is API level 8, and Build.SERIAL only exists from level 9, so older devices
			// get null.
			if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.FROYO){
				return null;
			}
			if(android.os.Build.SERIAL==null){
				return null;
			}
			String serialNum = android.os.Build.SERIAL.trim();
			return serialNum;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null when the Wi-Fi service has no connection info.
	 */
	public static String getMacAddr(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if(info != null){
			return info.getMacAddress();
		}
		return null;
	}
	
	/**
	 * Caches the type label for the process lifetime; once set, device.cfg is never read again.
	 */
	private static String deviceType = null;
	
	public static String getDeviceidType(Context c){
		BufferedReader in = null;
		try {
			if(deviceType != null){
				return deviceType;
			}
			PackageManager pm = c.getPackageManager();
			String filepath = pm.getApplicationInfo("com.lenovo.lsf",
                    PackageManager.GET_META_DATA).dataDir+"/files/device.cfg";
			File f= new File(filepath);
    		if(!f.exists()){
    			deviceType = getDeviceidType2(c);
    			return deviceType;
    		}
    		in = new BufferedReader(new FileReader(f));
    		String deviceinfo = in.readLine();
			// For a first line such as "imei=ABC", index 0 yields "imei". A missing line makes
			// readLine return null, and the exception lands in the fallback below.
			deviceType = deviceinfo.split("=")[0];
			return deviceType;
		} catch (Exception e) {
			deviceType = getDeviceidType2(c);
			return deviceType;
		} finally{
    		try {
    			if(in!=null)
    				in.close();
			} catch (Exception e2) {
			}
    	}
	}
	/**
	 * Picks the label in the same order that getDeviceId2 picks the value: "imei", "sn" or "mac".
	 */
	private static String getDeviceidType2(Context context){
		String deviceid = Device.getIMEI(context);
		if(deviceid!=null){
			return "imei";
		}
		String manufacture = android.os.Build.MANUFACTURER.toLowerCase();
		if(manufacture!=null&&manufacture.toLowerCase().indexOf("lenovo")>=0){
			deviceid =Device.getSerialNumber(context);
			// A serial equal to "unknown" in any case counts as no serial.
			if(deviceid!=null&&!deviceid.equalsIgnoreCase("unknown")){
				return "sn";
			}
		}
		return "mac";
	}
	/**
	 * Cached ID, kept apart from deviceType, so the two can come from different sources if the
	 * file changes between calls.
	 */
	private static String deviceID = null;
	public static String getDeviceId(Context c){
		BufferedReader in = null;
		try {
			if(deviceID != null){
				return deviceID;
			}
			PackageManager pm = c.getPackageManager();
			String filepath = pm.getApplicationInfo("com.lenovo.lsf",
                    PackageManager.GET_META_DATA).dataDir+"/files/device.cfg";
			File f= new File(filepath);
    		if(!f.exists()){
    			deviceID = getDeviceId2(c);
    			return deviceID;
    		}
    		in = new BufferedReader(new FileReader(f));
    		String deviceinfo = in.readLine();
			// Index 1 is the value after '='. A line with no '=' throws
			// ArrayIndexOutOfBoundsException, which is caught and leads to the fallback chain.
			deviceID = deviceinfo.split("=")[1];
			return deviceID;
		} catch (Exception e) {
			deviceID = getDeviceId2(c);
			return deviceID;
		} finally{
    		try {
    			if(in!=null)
    				in.close();
			} catch (Exception e2) {
			}
    	}
	}
	
	private static String getDeviceId2(Context context){
		String deviceid = Device.getIMEI(context);
		if(deviceid!=null){
			return deviceid;
		}
		String manufacture = android.os.Build.MANUFACTURER.toLowerCase();
		if(manufacture!=null&&manufacture.toLowerCase().indexOf("lenovo")>=0){
			deviceid =Device.getSerialNumber(context);
			if(deviceid!=null&&!deviceid.equalsIgnoreCase("unknown")){
				return deviceid;
			}
		}
		// Last resort; it can still be null when the Wi-Fi service has no connection info.
		return Device.getMacAddr(context);
	}
	public static String getSubscriberId(Context context){
		TelephonyManager telephonyMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyMgr.getSubscriberId();
	}
	
	public static String getSimOperator(Context context){
		TelephonyManager telephonyMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyMgr.getSimOperator();
	}
	
	public static String getManufacture(Context context){
		return android.os.Build.MANUFACTURER;
	}
	
	public static String getBrand(Context context){
		return android.os.Build.BRAND;
	}
	
	public static String getModel(Context context){
		return android.os.Build.MODEL;
	}
	
	public static String getOsName(Context context){
		return "Android";
	}
	
	public static String getAndroidId(Context context) {
	    String androidId = Settings.Secure.getString(
	    		context.getContentResolver(), 
	            Settings.Secure.ANDROID_ID); 
		return androidId;
	}
	
	public static String getOsVersion(Context context){
		return android.os.Build.VERSION.RELEASE;
	}
		
	public static String getOsSdkVersion(Context context){
		return android.os.Build.VERSION.SDK;
	}
	
	public static String getOsApiLevel(Context context){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getFirmwareVersion(Context context){

        // Joins model, build fingerprint and radio version with underscores.
        String device_version = android.os.Build.MODEL + "_";
        device_version += Build.FINGERPRINT +"_";
        device_version += Build.RADIO;
        return device_version;

	}
	
	public static String getLeosApiLevel(Context context){
		return android.os.Build.DISPLAY;
	}
	
	/**
	 * Gives "android:" plus this app's package and version name, with "unknown" as the version if
	 * the lookup throws, e.g. "android:com.example.app-1.2".
	 */
	public static String getSource(Context context){
		String pkg = context.getPackageName();
		String ver;
		try{
			ver = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		}catch (Exception e){
			ver = "unknown";
		}
		
		return "android:" + pkg + "-" + ver;
	}
	
	public static String getLanguage(Context context){
		Configuration cfg = context.getResources().getConfiguration();
		// Turns a locale such as "en_US" into "en-US".
		return cfg.locale.toString().replace('_', '-');
	}
	
	public static String getCategory(Context context){
		return "unknown";
	}
	
	public static String getFamily(Context context){
		return "unknown";
	}
	
	public static String getAppstoreVersion(Context context){
		String ver;
		try{
			ver = context.getPackageManager().getPackageInfo("com.lenovo.leos.appstore", 0).versionName;
		}catch (Exception e){
			ver = "unknown";
		}
		
		return ver;
	}

	/**
	 * Scans /etc/version.conf, and the last line containing "operating" wins. It keeps the text
	 * after that line's first comma.
	 */
	public static String getLeosVersion(Context context){
		String operating = null;
		try {
            BufferedReader reader = new BufferedReader(new FileReader("/etc/version.conf"), 1024);
            String readline = "";
            try {
                while ((readline = reader.readLine()) != null) {
                    if (readline.indexOf("operating") != -1) {
                    	operating = readline.substring(readline.indexOf(',') + 1, readline.length());
                    }
                }
            }finally{
                reader.close();
            }
        } catch (IOException e) {
        }
		// A missing file or no matching line gives this literal string.
		if (operating == null){
			return "unkown";
		}
		String[] buff = operating.split(":");
		// For the kept text "operating:4.5.1", the part after the first ':' is "4.5.1", cut to its
		// first three characters, "4.5".
		return buff[1].substring(0, 3);
	}
	
}
