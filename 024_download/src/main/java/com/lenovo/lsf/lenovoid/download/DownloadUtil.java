/*
 * Static helpers for the downloader: a scan of DownloadManager rows for a task's status and id,
 * APK and resource lookups through PackageManager, external-storage space queries via StatFs, and
 * a lazily created single-thread executor. AndroidDownloader uses the space check and the scan
 * before enqueuing, and uses the executor to handle completions away from the broadcast thread.
 */
package com.lenovo.lsf.lenovoid.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtil {

    /**
     * The path is built once, when the class loads, from the external storage root.
     */
    public static final String LSF_TMP = Environment.getExternalStorageDirectory() + "/LSF_TMP/";
    public static final int ERROR_MEDIA_NOT_MOUNTED = -1;
    /**
     * Created on the first execute(); because that method is synchronized, two callers cannot
     * create two pools.
     */
    private static ExecutorService threadPool = null;
    private DownloadUtil() {
    }

    /**
     * Walks every row instead of filtering by id and stops at the first match. It returns {0, 0}
     * when the cursor is null or no row has that id, and callers read that as no existing download
     * because 0 is not a DownloadManager status.
     */
    public static int[] getStatusAndIDInDownloadManager(Context context, int taskid) {
        int[] statusAndID = new int[] { 0, 0};
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager mDownloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = mDownloadManager.query(query);
        if (c == null)
            return statusAndID;

        while (c.moveToNext()) {
            int fbidInDesc = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
            if (taskid == fbidInDesc) {
                statusAndID[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                statusAndID[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                break;
            }
        }
        c.close();
        return statusAndID;
    }

    public static String checkFileLegality(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);//info is null ,if the file not is apk
        Log.i("checkFileLegality", "APK info=" + info);
        // Null means the file parsed as a package archive; otherwise the result is ERROR_APK_FILE.
        return info != null ? null : DownloadConstants.ERROR_APK_FILE;
    }

    public static PackageInfo getPackageInfo(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);
        Log.i("getPackageInfo", "APK info=" + info);
        return info;
    }

    /**
     * 
     * @param context
     * @param pkgName package name
     * @param resType resource type, eg. raw
     * @param entry resource entry name, eg, R.raw.xxx's resource name.
     * @return resource id, 0 if not found
     */
    public static int getResourceId(Context context,String pkgName,String  resType, String entry) {
        // An empty entry returns 0 at once, the same value returned for an unknown package or any
        // other failure.
        if (TextUtils.isEmpty(entry)) return 0;

        PackageManager pm = context.getPackageManager();
        Resources res = null;
        try {
            res = pm.getResourcesForApplication(pkgName);
            return res.getIdentifier(entry, resType, pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("getResourceId", "NameNotFoundException:" + e);
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("DisplayManager.getResourceId", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    public static int getNetMode(String keyWordIn) {
        // Only the exact lowercase "wifi" maps to NET_WIFI; anything else gives NET_ALL, and a
        // null keyword throws NullPointerException.
        if (keyWordIn.equals("wifi")) {
            return DownloadConstants.NET_WIFI;
        }
        return DownloadConstants.NET_ALL;
    }

    /**
     * get available external memory percent
     * @return -1 mean no external memory
     */
    public static float getAvailableExternalMemoryPercent() {
    	long available = getAvailableExternalMemorySize();
    	long total = getTotalExternalMemorySize();
    	// If either size is -1 (unmounted) or 0, the result is -1; for example, 2 GB free of 8 GB
    	// gives 0.25.
    	if (available > 0 && total > 0) {
    		return (float)available / total;
    	} else {
    		return -1;
    	}
    }
    
    /**
     * get available external memory size
     * @return -1 mean no external memory
     */
    public static long getAvailableExternalMemorySize() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Block size times available blocks gives bytes as a long, so large volumes do not
            // overflow int: 1,000,000 blocks of 4096 bytes give 4,096,000,000.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR_MEDIA_NOT_MOUNTED;
        }
    }

    /**
     * get total external memory size
     * @return -1 mean no external memory
     */
    public static long getTotalExternalMemorySize() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR_MEDIA_NOT_MOUNTED;
        }
    }
    
    public static synchronized void execute(Context context, Runnable run) {
    	if (null == threadPool) {
    		threadPool = Executors.newSingleThreadExecutor();
    	}
    	try {
    		// Tasks run in submission order on one thread; a task the pool rejects is only logged,
    		// and the caller gets no signal.
    		threadPool.execute(run);
    	} catch (Exception e) {
    		Log.i("DownloadUtil.execute:", "e=" + e);
    	} 
    }
}
