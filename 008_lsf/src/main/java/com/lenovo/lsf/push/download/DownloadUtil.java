/*
 * Static helpers for the download code: finding a download in the system DownloadManager by its
 * description, checking a downloaded file as a package archive, resolving resource ids in another
 * installed app, measuring free external space, building a retry intent and formatting the current
 * day. execute runs work on one shared background thread created on first use, so submitted tasks
 * run one at a time in the order they were submitted.
 */
package com.lenovo.lsf.push.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Download utility.
 *
 */
public class DownloadUtil {

    /**
     * Created lazily in execute and never replaced, so every task shares one worker thread.
     */
    private static ExecutorService threadPool;
    
    /**
     * Same value as the -1 that getAvailableExternalSize returns when storage is not mounted.
     */
    public static final int ERROR_MEDIA_NOT_MOUNTED = -1;
    
    private DownloadUtil() { }

    /**
     * Scans every download the system manager reports and takes the first whose description equals
     * the given text exactly. It returns {status, id}, and {0, 0} means there was no cursor or no
     * match. Example: a row with description "abc", status s and id 42 gives {s, 42} for "abc".
     */
    public static int[] getStatusAndIDInDownloadManager(Context context, String description) {
        int[] statusAndID = new int[] {0, 0};
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor == null) {
            return statusAndID;
        }
        while (cursor.moveToNext()) {
            String fbidInDesc = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
            if (description.equals(fbidInDesc)) {
                statusAndID[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                statusAndID[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                break;
            }
        }
        cursor.close();
        return statusAndID;
    }

    /**
     * check wether the file is an apk.
     *
     * @param context the context
     * @param filePath the file path
     * @return "ERROR_APK_FILE" if the file cannot be parsed as an apk, otherwise null.
     */
    public static String checkFileLegality(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, 16384);
        PushLog.i(context, "checkFileLegality", "APK info=" + info);
        if (info != null) {
            return null;
        }
        // A null result means the file did not parse as an APK, and that case is reported as the
        // error string.
        return "ERROR_APK_FILE";
    }

    /**
     * A check type of md5 or size returns false at once; otherwise the result is true only when
     * AppUtil finds package info for the file path.
     */
    public static boolean checkFile(final Context c, final DownloadRequest req) {
        if ("md5".equals(req.checkType)
                || "size".equals(req.checkType)) {
            return false;
        }
        PackageInfo pi = AppUtil.getPackageInfo(c, req.filePath);
        return pi != null;
    }

    /**
     * get resource id by resource name in other applications.
     *
     * @param context the context
     * @param applicationName  package name of the destination application
     * @param type "string/drawable/layout/anim"
     * @param name resource name
     * @return resource ID, or 0 if not found
     */
    public static int getResourceId(Context context, String applicationName, String type,
                                    String name) {
        // An empty name returns 0 without asking the package manager.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Resources themeResources = null;
        PackageManager pm = context.getPackageManager();
        int id = 0;
        try {
            // An unknown package or any other failure is logged and leaves id at 0, the same
            // result as a name that is not found.
            themeResources = pm.getResourcesForApplication(applicationName);
            id = themeResources.getIdentifier(name, type, applicationName);
        } catch (PackageManager.NameNotFoundException e) {
            PushLog.i(context, "getResourceId", "Exception:" + e);
        } catch (Exception e) {
            PushLog.i(context, "getResourceId", "Exception:" + e);
        }
        return id;
    }

    /**
     * Only the exact lowercase string "wifi" gives 1; anything else, such as "WIFI" or "mobile",
     * gives 0.
     */
    public static int getNetMode(String netModesFromSysMsg) {
        int netMode = 0;
        if (netModesFromSysMsg.equals("wifi")) {
            netMode = 1;
        }
        return netMode;
    }

    /**
     * Returns free bytes as available blocks times block size, or -1 when storage is not mounted
     * or the external directory is null. Example: 1000 free blocks of 4096 bytes give 4,096,000.
     */
    public static long getAvailableExternalSize(Context c) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return -1; 
        }
        File path = FileUtil.getExternalDir(c);
        if (path == null) {
        	return -1;
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize);
    }

    /**
     * Carries the fbid as an extra on the intent that AppUtil builds for DOWNLOAD_RETRY.
     */
    static Intent newRetryIntent(Context context, String fbid) {
        Intent i = AppUtil.newDisplayIntent(context, "DOWNLOAD_RETRY");
        i.putExtra("fbid", fbid);
        return i;
    }

    /**
     * Synchronized so that two first callers cannot create two pools. A task the executor refuses
     * is only logged and is not run.
     */
    static synchronized void execute(Context context, Runnable run) {
        if (null == threadPool) {
            threadPool = Executors.newSingleThreadExecutor();
        }
        try {
            threadPool.execute(run);
        } catch (Exception e) {
            PushLog.i(context, "DownloadUtil.execute:", "e=" + e);
        }
    }

    /**
     * Returns the local date as eight digits, year then month then day, formatted with the default
     * locale.
     */
    static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
}
