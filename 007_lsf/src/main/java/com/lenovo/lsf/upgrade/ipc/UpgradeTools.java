/*
 * Static upgrade helpers: the MD5 hex digest of a string, the package name read from a package
 * file, and deletion of lsf.apk from the root of external storage.
 */
package com.lenovo.lsf.upgrade.ipc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

/**
 * Helpers of the upgrade: file names, the package name inside a package file, and the cleanup
 * after an install.
 */
public class UpgradeTools {

	/** The lower-case hex MD5 of the text, or null when MD5 is not available. */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte positive before formatting, so byte -1 prints
				// as ff; the 16 digest bytes give 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Also reached when text is null, because getBytes then throws.
			return null;
		}
	}

	/** The package name in the package file at filePath, or null when it can't be read. */
	public static String getPackageName(Context context, String filePath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
		return info == null ? null : info.packageName;
	}

	/** Removes the package copy that the upgrade left on external storage. */
	public static void clearUpgradeDirs(Context context) {
		// The result of delete is not checked, so a missing file causes no error.
		new File(Environment.getExternalStorageDirectory(), "lsf.apk").delete();
	}
}
