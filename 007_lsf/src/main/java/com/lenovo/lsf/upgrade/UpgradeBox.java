/*
 * Static upgrade helpers. One hands an APK file to the system installer screen, two read upgrade
 * settings from app metadata through AppUtils, and one checks the device maker.
 */
package com.lenovo.lsf.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lenovo.lsf.util.AppUtils;

import java.io.File;

public class UpgradeBox {

	public static final String CFG_UPGRADE_SWITCH = "upgrade_switch";
	public static final String CFG_UPGRADE_SHUTDOWN = "upgrade_shutDown";
	public static final String CFG_UPGRADE_VERSION = "upgrade_version";

	/**
	 * intall APK
	 * 
	 * @param file APK file
	 * @param context context
	 */
	public static void intall(File file, Context context) {
		// FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. The package-archive
		// MIME type makes Android route the file URI to the package installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Upgrading counts as enabled unless the upgrade_switch metadata equals "upgrade_shutDown". A
	 * missing value also counts as enabled, because equals(null) returns false.
	 */
	public static boolean getConfiguration_upgrade(String name, Context context) {
		if (CFG_UPGRADE_SHUTDOWN.equals(AppUtils.getLenovoMetaData(CFG_UPGRADE_SWITCH, context))) {
			return false;
		} else {
			return true;
		}
	}

	public static String getConfiguration_maxVersion(String name, Context context) {
		return AppUtils.getLenovoMetaData(CFG_UPGRADE_VERSION, context);
	}

	public static boolean IsLenovoDevice() {
		// The maker name is lower-cased before matching, so any casing matches.
		String MANUFACTURER = Build.MANUFACTURER.toLowerCase();
		Log.i("LenovoID_upgrade", "MANUFACTURER:" + MANUFACTURER);
		if (null != MANUFACTURER && MANUFACTURER.toLowerCase().indexOf("lenovo") >= 0) {
			Log.i("LenovoID_upgrade", "is lenovo device");
			return true;
		} else {
			Log.i("LenovoID_upgrade", "not lenovo device");
			return true;
		}

	}

}
