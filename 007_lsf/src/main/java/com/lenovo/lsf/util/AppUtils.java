/*
 * Reads a value from the application's manifest meta-data by key and converts it with toString;
 * e.g. an integer entry of 123 yields "123". The two methods differ only in what they return when
 * the meta-data, the key or the package lookup is missing: getLenovoMetaData returns an empty
 * string and getLenovoIdMetaData returns null.
 */
package com.lenovo.lsf.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AppUtils {

	public static String getLenovoMetaData(String Key, Context context) {
		Object value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (null == metaData) {
				return "";
			}
			value = metaData.get(Key);
			if (null == value) {
				return "";
			}

			String msg = value.toString();
			return msg;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("lsf_dev", "meta-data : DataName is not Found !");
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * 获取lenovo所需的data。
	 */
	public static String getLenovoIdMetaData(String name, Context context) {
		Object value=null;
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (null == metaData) {
				return null;
			}

			if ((value = metaData.get(name)) == null) {
				return null;
			}

			return value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
		}
		return null;
	}
}
