/*
 * Compares the installed version name of package com.lenovo.lsf with a target version of the form
 * V<major>.<minor>.<patch>. comparePassportVersion maps the result to INEXISTENCE, LESS or
 * GRATER_EQUALS, and an upgrade_version setting from UpgradeBox can replace its target.
 * compareSilencePassportVersion returns a plain boolean instead. Both private comparers drop the
 * first character, split on dots and compare the first three parts numerically. They differ only
 * in what they return when an input is null, too short or unparsable.
 */
package com.lenovo.lsf.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.lsf.upgrade.UpgradeBox;

public class VersionTool {

	public static final int INEXISTENCE = -2;
	public static final int LESS = -1;
	public static final int GRATER_EQUALS = 1;
	private static final String PASSPORT_PKG = "com.lenovo.lsf";

	public static final String DES_VERSION = "V4.1.15";
	public static final String DES_VERSION_APK = "V4.1.15";

	public static int comparePassportVersion(Context context, String des_version) {
		
		// A non-empty configured maximum overrides the caller's des_version; it is looked up
		// twice, once to test it and once to use it.
		if(!"".equals(UpgradeBox.getConfiguration_maxVersion("upgrade_version", context))){
			des_version = UpgradeBox.getConfiguration_maxVersion("upgrade_version", context);
			Log.i(T.UPGRADE, "max version has config in manifest");
			Log.i(T.UPGRADE, "attention!!!   ===    the defualt destination version has changed to :"+des_version);
		}
		
		try {// find innnder passport version name
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm
					.getPackageInfo(PASSPORT_PKG, PackageManager.GET_SIGNATURES);
			if (info == null) {
				return INEXISTENCE;
			}

			if (!compareVersion(info.versionName, des_version)) {
				return LESS;
			}

			return GRATER_EQUALS;
		} catch (Exception e) {
			return INEXISTENCE;
		}
	}

	private static boolean compareVersion(String inner, String des) {
		try {
			// On null input, fewer than three parts or a parse error, this returns true, so the
			// installed version counts as up to date.
			if (inner == null || des == null)
				return true;

			inner = inner.substring(1);
			des = des.substring(1);

			String[] inners = inner.split("[.]"), dess = des.split("[.]");

			if (inners.length < 3 || dess.length < 3)
				return true;

			if (Integer.valueOf(dess[0]) < Integer.valueOf(inners[0]))
				return true;

			if (Integer.valueOf(dess[0]) > Integer.valueOf(inners[0]))
				return false;

			if (Integer.valueOf(dess[1]) < Integer.valueOf(inners[1]))
				return true;

			if (Integer.valueOf(dess[1]) > Integer.valueOf(inners[1]))
				return false;

			// Equal versions also return true. E.g. inner V4.1.12 against des V4.1.15 ties on 4
			// and on 1; 15 is then greater than 12, both patch checks fail, and the result is
			// false.
			if (Integer.valueOf(dess[2]) < Integer.valueOf(inners[2]))
				return true;

			if (Integer.valueOf(dess[2]) <= Integer.valueOf(inners[2]))
				return true;

			return false;
		} catch (Exception e) {
			return true;
		}
	}

	
	/**
	 * here is a special version compare function
	 */
	public static boolean compareSilencePassportVersion(Context context, String des_version) {
		try {// find innnder passport version name
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(PASSPORT_PKG,
					PackageManager.GET_SIGNATURES);
			if (info == null) {
				return false;
			}

			return compareSilenceVersion(info.versionName, des_version);
		} catch (Exception e) {
			return false;
		}

	}
	
	private static boolean compareSilenceVersion(String inner, String des) {
		try {
			// Unlike compareVersion, missing or malformed input returns false here.
			if (inner == null || des == null)
				return false;
			
			inner = inner.substring(1);
			des = des.substring(1);

			String[] inners = inner.split("[.]"), dess = des.split("[.]");

			if (inners.length < 3 || dess.length < 3)
				return false;

			if (Integer.valueOf(dess[0]) < Integer.valueOf(inners[0]))
				return true;

			if (Integer.valueOf(dess[0]) > Integer.valueOf(inners[0]))
				return false;

			if (Integer.valueOf(dess[1]) < Integer.valueOf(inners[1]))
				return true;

			if (Integer.valueOf(dess[1]) > Integer.valueOf(inners[1]))
				return false;

			if (Integer.valueOf(dess[2]) < Integer.valueOf(inners[2]))
				return true;

			if (Integer.valueOf(dess[2]) <= Integer.valueOf(inners[2]))
				return true;

			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
