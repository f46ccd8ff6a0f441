/*
 * Static helpers that check external storage and copy a packaged file into a directory on disk.
 * The two copy methods follow the same steps: they create the directory and the target file, then
 * stream the source through a 1024-byte buffer. They differ only in the source, which is an asset
 * named by name or the raw resource called lsf. Failures are logged rather than thrown, so callers
 * get no signal that a copy failed.
 */
package com.lenovo.lsf.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Allocator {
	public static boolean isSDCardAvailable() {
		String state = Environment.getExternalStorageState();
		File path = Environment.getExternalStorageDirectory();
		// Both conditions are needed, because a mounted state alone does not mean the directory is
		// writable.
		if (Environment.MEDIA_MOUNTED.equals(state) && path.canWrite()) {
			return true;
		}
		return false;
	}

	public static long getAvailableExternalMemorySize() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.i(T.UPGRADE, "got a sd card");
			File path = Environment.getExternalStorageDirectory();

			// Mounted storage rooted at /mnt/emmc is reported as -1, the same as having no card.
			if (path.toString().equals("/mnt/emmc"))
				return -1;

			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The result is in whole megabytes by integer division; e.g. 1000 available blocks of
			// 4096 bytes give 4,096,000 bytes, which yields 3.
			return availableBlocks * blockSize / 1024 / 1024;
		} else {
			Log.i(T.UPGRADE, "no sd card ");
			return -1;
		}
	}

	public static void copyAssetToStorage(final Context context,
			String lsfPath, String name) {
		InputStream in = null;
		OutputStream ou = null;
		String lsfName = name;
		try {

			File path = new File(lsfPath);
			if (!new File(lsfPath).exists()) {
				path.mkdir();
			}
			// lsfPath is joined to the name with no separator, so it must end with one; the mkdir
			// above creates only the last directory level.
			File apk = new File(lsfPath + lsfName);
			if (!apk.exists()) {
				apk.createNewFile();
			}
			in = context.getAssets().open(lsfName);
			ou = new FileOutputStream(apk);
			byte[] buffer = new byte[1024];
			int readBytes = 0;
			while ((readBytes = in.read(buffer)) > 0) {
				ou.write(buffer, 0, readBytes);
			}
			ou.flush();
			Log.i(T.UPGRADE, "Copy asset success!!");
		} catch (IOException e) {
			Log.i(T.UPGRADE, "Write asset failed " + e.getMessage());
		} finally {
			try {
				if (ou != null && in != null) {
					ou.close();
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static void copyRawToStorage(final Context context, String lsfPath,
			String name) {
		InputStream in = null;
		OutputStream ou = null;
		String lsfName = name;
		try {
			File path = new File(lsfPath);
			if (!new File(lsfPath).exists()) {
				path.mkdir();
			}
			File apk = new File(lsfPath + lsfName);
			if (!apk.exists()) {
				apk.createNewFile();
			}

			// Only the target file name comes from name; the source is always the raw resource
			// named lsf.
			int id = context.getResources().getIdentifier("lsf", "raw",
					context.getPackageName());

			in = context.getResources().openRawResource(id);
			ou = new FileOutputStream(apk);
			byte[] buffer = new byte[1024];
			int readBytes = 0;
			while ((readBytes = in.read(buffer)) > 0) {
				ou.write(buffer, 0, readBytes);
			}
			ou.flush();
			Log.i(T.UPGRADE, "Copy Raw success!!");
		} catch (IOException e) {
			Log.i(T.UPGRADE, "Write Raw failed " + e.getMessage());
		} finally {
			try {
				if (ou != null && in != null) {
					ou.close();
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
