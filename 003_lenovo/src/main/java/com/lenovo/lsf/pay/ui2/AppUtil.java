/*
 * Reads app-level settings from three places: manifest meta-data of the running package, a system
 * property reached through reflection, and a marker searched for near the end of the installed APK
 * file. It also converts dp to pixels. Each lookup swallows its failures and returns null, or
 * false for the property check, so callers must treat those results as not available.
 */
package com.lenovo.lsf.pay.ui2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppUtil {

	/**
	 * The value comes back through toString, so an integer entry returns its decimal digits. A
	 * missing bundle, a missing key or any exception gives null.
	 */
	public static String getMetaData(String DataName,Context context){
		try {
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        Bundle metaData=ai.metaData;
	        if(metaData==null){
	        	return null;
	        }
	        if(metaData.get(DataName)==null){
	        	return null;
	        }
	        
	        return metaData.get(DataName).toString();
	    } catch (PackageManager.NameNotFoundException e) {
	    	Logger.info("Utility", "meta-data : DataName is not Found !");
	        e.printStackTrace();
	    } catch (Exception e) {
	    }
		
		return null;
	}
	
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * metrics.density + 0.5f);
	}
	
	/**
	 * 检查系统属性 ro.lenovo.cta 是否为 true
	 */
	public static boolean isCtaEnabled(Context context) {
		// Only the exact text "true" enables this; the "false" fallback used when reflection fails
		// makes it return false.
		return "true".equals(getSystemProperty(context, "ro.lenovo.cta"));
	}

	private static String getSystemProperty(Context context, String key) {
		String value = "false";
		// SystemProperties is reached by class name; a null result from any reflective failure
		// becomes "false".
		Object ret = invokeDeclaredStatic("android.os.SystemProperties",
				"get", new Class[] { String.class }, key);
		if (ret == null) {
			value = "false";
		} else {
			value = (String) ret;
		}
		return value;
	}

	/**
	 * Finds a declared method with exactly these parameter types, makes it accessible even when
	 * non-public, and calls it with a null receiver, which only works for static methods. Each
	 * listed failure is logged and gives null.
	 */
	private static Object invokeDeclaredStatic(String className, String methodName, Class[] paramTypes, Object... params) {
		Object result = null;
		try {
			Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
			method.setAccessible(true);
			result = method.invoke(null, params);
		} catch (RuntimeException e) {
			Logger.debug("Utility", "e=" + e);
		} catch (ClassNotFoundException e) {
			Logger.debug("Utility", "e=" + e);
		} catch (NoSuchMethodException e) {
			Logger.debug("Utility", "e=" + e);
		} catch (IllegalAccessException e) {
			Logger.debug("Utility", "e=" + e);
		} catch (InvocationTargetException e) {
			Logger.debug("Utility", "e=" + e);
		}
		return result;
	}
	
	/**
	 * The channel number is whatever text follows this marker up to the end of the APK file.
	 */
	private static final String PAY_CHANNEL = ".LCdohko_";

	// 在 APK 文件最后 64 字节中查找渠道标记，返回其后的渠道号
	public static String readChannelFromApk(Context context) {
		String sourceDir;
		try {
			String packageName = context.getPackageName();
			sourceDir = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.publicSourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		RandomAccessFile randomAccessFile = null;

		try {
			byte[] seekArray = new byte[64];
			randomAccessFile = new RandomAccessFile(sourceDir, "r");
			long flen = randomAccessFile.length();
			if (flen > 64) {
				// Start offsets run backwards from the last place the marker fits (file length
				// minus marker length) and stop before file length minus 64. For a 1000-byte file
				// and this 9-character marker, offsets 991 down to 937 are tried.
				for (long i = flen - PAY_CHANNEL.length(); i > flen - 64; i--) {
					randomAccessFile.seek(i);
					// size is the byte count from i to the end of the file, at most 64, so at
					// offset 991 only 9 bytes are read.
					int size = (int) Math.min(64, flen - i);
					randomAccessFile.read(seekArray, 0, size);
					String last = new String(seekArray);
					if (last.startsWith(PAY_CHANNEL)) {
						// The text between the marker's end and size is the channel, which runs to
						// the end of the file; a marker sitting at the very end gives an empty
						// channel.
						String chanel = last.substring(PAY_CHANNEL.length(),
								size);
						randomAccessFile.close();
						return chanel;
					}
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// Closes the file on every path that opened it, including read errors; exceptions from
			// close are ignored.
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached when the file is 64 bytes or shorter, no marker is found, or reading fails.
		return null;
	}

}
