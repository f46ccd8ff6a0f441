/*
 * Static helpers that report device, OS, app and telephony details and pick a device identifier.
 * getDeviceidType and getDeviceId first read the first line of a config file in another package's
 * data directory. If that file is absent or unreadable, they fall back to the same chain: a slot-0
 * IMEI, then the hardware serial on devices whose manufacturer matches, then the Wi-Fi MAC. The
 * results are cached in static fields, so later calls skip the lookup. getDeviceId also keeps a
 * random ID in system settings for when every source fails. The remaining methods are single reads
 * from Build, Settings, TelephonyManager or PackageManager, plus version checks for two
 * third-party login apps.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
    // ==================================== constants ==================================
    private static final String TAG = "DeviceInfoUtil";
    private static final String OS_NAME = "Android";
    	
    private static final String UNKONWN = "unknown";
    
    // ==================================== fields ==================================
    
    private static String source ;
    
    // ==================================== methods ==================================
    
    private DeviceInfoUtil() {}
    
    /**
     * Always asks for slot 0, the first SIM slot.
     */
    public static String getImeiAddr(Context context){ 
    	
    	String imeiAddr = null;
    	imeiAddr = getIMEI(context, 0);
    	
    	return imeiAddr;
    }
    
   
    
    /**
     * Returns null on API level 8 or lower, when the serial is blank, or when reading it throws.
     * Otherwise it returns the serial with newlines removed.
     */
    public static String getSnAddr(){
            
    	String snAddr = null;
    	int apiLevel = android.os.Build.VERSION.SDK_INT;
    	// Build.SERIAL was added in API level 9, so older platforms cannot supply it.
    	if(apiLevel <= 8){
    		return null;
    	}
    	
    	try{
    		
        	String tmp = android.os.Build.SERIAL;
        	
        	if(tmp!=null && tmp.trim().length()>0){
        		snAddr = android.os.Build.SERIAL.replaceAll("\n","");
        	}
    		
    	}catch(Exception e){
    		snAddr = null;
    	}
    	
    	return snAddr;
    }

    /**
     * Returns null when there is no connection info; the MAC string itself is passed through
     * without checks.
     */
    private static String getMacAddr(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wm.getConnectionInfo();
        if (wInfo != null) {
            String wlanMac = wInfo.getMacAddress();
            return wlanMac;
        } else {
            return null;
        }
    }
    // device.cfg  返回 deviceid类型 imei、mac、sn
    private static String deviceType = null;
    
   
    /**
     * Returns the cached type when one exists. Otherwise it takes the text before the first "=" on
     * the file's first line, e.g. a line "imei=12345" gives "imei". If the file exists but is
     * empty, null is returned and nothing is cached, so the next call reads the file again.
     */
    public static String getDeviceidType(Context context){
    	BufferedReader bufferReader = null;
    	String filepath = null;
    	
    	try{
    		
    		if(deviceType != null){
    			return deviceType;
    		}
    		
    		PackageManager packageManager = context.getPackageManager();
    		// getApplicationInfo throws NameNotFoundException when that package is not installed,
    		// which lands in the catch and uses the internal fallback.
    		ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA);
    		filepath = applicationInfo.dataDir + "/files/device.cfg";
    		File file = new File(filepath);
    		if(!file.exists()){ 
    			
    			deviceType = getInternalDiviceIdType(context);
    			
    			return deviceType; 
    		}    		        		
    		
    		bufferReader = new BufferedReader(new FileReader(file));
    		
       		String value = bufferReader.readLine();
    		if(null != value){
    			deviceType=value.split("=")[0];
    		}
    		
    		return deviceType;
    		
    		
    	}catch(Exception e){
    		
    		// Any failure, such as a missing package or an I/O error, is cached as the internally
    		// derived type.
    		deviceType =  getInternalDiviceIdType(context);
    		
    		return deviceType;
    		
    	}finally{
    		try {
    			if(bufferReader!=null)
    			  bufferReader.close();
			} catch (Exception e) {
			}
    		
    	}
    }
    
    private static String deviceID = null;
    
    /**
     * Sources in order: the static cache, the file's first line, the internal IMEI/serial/MAC
     * chain, a UUID saved in system settings, and finally a newly generated UUID. The result is
     * cached for the life of the process.
     */
    public static String getDeviceId(Context context) {  
    	
    	BufferedReader bufferReader = null;
    	String filepath = null;
        String deviceId = null;
        
        // Once set, the cached value is returned even if the config file later changes.
        if(deviceID != null){
        	
        	return deviceID;
        }
        
        try{
        	
        	PackageManager packageManager = context.getPackageManager();
    		ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA);
    		filepath = applicationInfo.dataDir + "/files/device.cfg";
    		File file = new File(filepath);
    		if(!file.exists()){    			
    			
    			// This path is chosen without the file, so its order must match
    			// getInternalDiviceIdType to keep the reported type and ID consistent.
    			deviceId = getInternalDeviceId(context);
   
    		}else{    			
    			
    			bufferReader = new BufferedReader(new FileReader(file));    		
        		String value = bufferReader.readLine();
        		
        		if(null != value){
        			// Takes the segment after the first "=", e.g. "imei=12345" gives "12345". A
        			// line without "=" throws ArrayIndexOutOfBoundsException and falls into the
        			// catch below.
        			deviceId = value.split("=")[1];
        		}
    		}
    		
    		
    	}catch(Exception e){
    		try {
    			deviceId = getInternalDeviceId(context);
    		} catch (Exception ex) {
    			deviceId = null;
    		}
    	}finally{
    		try {
    			if(bufferReader!=null)
    			  bufferReader.close();
			} catch (Exception e) {
			}     		
    	}
    	
    	// An empty string counts as missing here, so an empty MAC or file value still leads to the
    	// settings-based ID.
    	if(deviceId == null || deviceId.isEmpty()){
    		deviceId = Settings.System.getString(context.getContentResolver(), "com.lenovo.lsf.uuid");
    		if (deviceId == null) {
    			// The UUID without hyphens is 32 hex characters. It is written back to system
    			// settings so later processes reuse it.
    			deviceId = UUID.randomUUID().toString().replace("-", "");
    			deviceID = deviceId;
    			Settings.System.putString(context.getContentResolver(), "com.lenovo.lsf.uuid", deviceId);
    		}
    	}

          
        // The cache is updated on every path, including a value read from settings.
        deviceID = deviceId;
    	
    	return deviceID;
    	  
    }          
    
    

    public static String getSubscriberId(Context context) {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
    	// String concatenation turns a null subscriber ID into the text "null", so callers never
    	// receive null.
    	return (tm.getSubscriberId()+ ""); 
    }
    
    public static String getSimOperator(Context context) {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
    	return (tm.getSimOperator()+ ""); 
    }
    
    public static String getDeviceVendor(Context context) {
    	return android.os.Build.MANUFACTURER;
    }
    
    public static String getDeviceBrand(Context context) {
    	return android.os.Build.BRAND;
    }

    public static String getDeviceModel(Context context) {
    	return android.os.Build.MODEL;
    }

    public static String getOsName(Context context) {
    	
    	return OS_NAME;
    }

    public static String getAndroidId(Context context) {
    	return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	
    }

    public static String getOsVersion(Context context) {
    	return android.os.Build.VERSION.RELEASE;
    }

    public static String getOsSdkVersion(Context context) {
    	return android.os.Build.VERSION.SDK;
    }

    /**
     * Until setSource stores a value, this builds "android:<package>-<versionName>" on each call,
     * e.g. "android:com.example.app-1.2", with "unknown" in place of the version if the lookup
     * fails.
     */
    public static String getSource(Context context) {
    	if (source == null) {
    		String pkName = context.getPackageName();
    		String versionName;
    		try {
				versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
			} catch (Exception e) {
				versionName = "unknown";
			}
    		return "android:"+pkName+"-"+versionName;
    	}
    	return source;
    }

    public static void setSource(String s) {
    	source = s;
    }

    public static String getLanguage(Context context) {
    	// Locale.toString gives forms like "en_US", which become "en-US".
    	return context.getResources().getConfiguration().locale.toString().replace('_', '-');
    }
            
    
    public static String getDeviceCategory(Context context){
    	return UNKONWN;
    	
    }
    
    public static String getDeviceFamily(Context context){
    	return UNKONWN;
    }


    /**
     * Returns "" when the package lookup fails instead of null.
     */
    public static String getAppVersion(Context context) {
    	String curVersionName = "";
    	try {
			curVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).versionName;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return curVersionName;
    }
    
    /**
     * Needs the Utility.isCalledByAPK check to pass and the client version to have at least two
     * dot-separated numeric parts. It accepts major above 3, or major 3 with minor at least 3:
     * "3.2.1" gives false, "3.3.0" and "4.0" give true.
     */
    public static boolean canWeiSsoLogin(Context context){
    	if(!Utility.isCalledByAPK(context)){
			return false;
		}
    	Log.d(TAG," canWeiSsoLogin");
    	String version = getWeiboVersion(context);
    	Log.d(TAG," canWeiSsoLogin :  weibo client version "+version);
    	if(null==version){
    		return false;
    	}
		try {
			String[] strs = version.split("\\.");
			if(strs==null||strs.length==0){
				return false;
			}
			if (strs.length < 2) {
				return false;
			}
			int major = Integer.parseInt(strs[0]);
			// A non-numeric part such as "3.x" throws NumberFormatException, which the catch turns
			// into false.
			int minor = Integer.parseInt(strs[1]);
			Log.d(TAG,"split"+major);
			Log.d(TAG,"split"+minor);
			if (major > 3) {
				return true;
			}else if (major == 3) {
				if(minor<3){
					return false;
				}
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
    }
    
    /**
     * True only if the package is installed and its versionName is non-empty. A missing package
     * throws NameNotFoundException, and a null versionName throws NullPointerException; both are
     * caught and give false.
     */
    public static boolean canQQSsoLogin(Context context) {
    	try{
    		PackageInfo packageManager = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);	
        	if (packageManager == null) {
        		return false;
        	}
        	return !packageManager.versionName.isEmpty();
    	}catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    }
    
     
    /**
     * Returns null when the package is not installed, which makes canWeiSsoLogin return false.
     */
    private static String getWeiboVersion(Context context) {
    	String version = null;
		try {
	        version = context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;		
	}
    
    /**
     * Three sources are tried in turn, and each later one runs only if the earlier result is null
     * or empty. They are the multi-SIM helper for the slot, a reflective getDeviceIdGemini(slot)
     * call with failures ignored, and the single-SIM TelephonyManager.getDeviceId.
     */
    private static String getIMEI(Context context,int slot){
    	
    	
    	String imsi = null;
		String imei = MultiSIMDeviceInfo.getInstance(context).getDeviceId(slot);
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		
		if(null == imei || 0 == imei.length()){   	        				
			
			try {
					
				imei = (String) ReflectUtils.invoke(tm, "getDeviceIdGemini",new Class[] {Integer.TYPE}, slot);				
							
			} catch (Exception e) {
			}
		}
		
		if(imei == null || imei.length() == 0){
			imei = tm.getDeviceId();
		}
		        
    	imsi = imei;
    	
    	return imsi;   	
    	
    }
    
    /**
     * Keep this in step with getInternalDeviceId: both choose imei, then sn, then mac under the
     * same conditions.
     */
    private static String getInternalDiviceIdType(Context context){
    	
    	String value = null;
    	
    	if((value=getImeiAddr(context))!=null){
    		value = "imei";
    	}else {
			// The serial is used only when the manufacturer name contains the checked substring
			// and the serial is not "unknown" in any case; every other device falls through to
			// "mac".
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			if (null != manufacturer
					&& manufacturer.toLowerCase().indexOf("lenovo")>=0) {
				String snAddr = getSnAddr();
				if (snAddr!=null && !snAddr.equalsIgnoreCase("unknown")) {
					value = "sn";
				} else {
					value = "mac";
				}
			} else {
				value = "mac";
			}
		}    	
    	
    	
    	return value;
    }
    
    /**
     * Returns the actual value for the type that getInternalDiviceIdType reports. The MAC branch
     * may still return null.
     */
    private static String getInternalDeviceId(Context context){
    	
    	String value = null;
    	
    	if((value=getImeiAddr(context))!=null){
    		return value;
    	}else {
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			if (null != manufacturer
					&& manufacturer.toLowerCase().indexOf("lenovo")>=0) {
				String snAddr = getSnAddr();
				if (snAddr!=null && !snAddr.equalsIgnoreCase("unknown")) {
					return snAddr;
				}else{
					return getMacAddr(context);
				}
			} else {
				return getMacAddr(context);
			}
		}
    	
    }

}
