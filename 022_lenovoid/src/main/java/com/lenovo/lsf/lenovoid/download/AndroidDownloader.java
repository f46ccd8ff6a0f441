/*
 * Wraps the system DownloadManager as a process-wide singleton whose context and listener are
 * fixed by the first instance call. The constructor registers a receiver for
 * ACTION_DOWNLOAD_COMPLETE on the application context. addDownload checks free space and any
 * earlier task with the same id, then enqueues a request. It records the request in DownloadStatus
 * under the int download id. When a completion broadcast arrives, completeDownload queries that id
 * on DownloadUtil.execute. It finds the recorded request and reports onSucceed or one of the
 * failure callbacks to the listener. Rows with no recorded request are skipped.
 */
package com.lenovo.lsf.lenovoid.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class AndroidDownloader {

    private static final String TAG = "AndroidDownloader";

    private DownloadManager mDownloadManager;
    private final Context context;

    private IDownloadListener listener = null;

    /**
     * volatile together with the synchronized factory means the instance is created once and seen
     * fully built by every thread.
     */
    private static volatile AndroidDownloader instance = null;

    public synchronized static AndroidDownloader instance(Context context,
            IDownloadListener listener) {
        if (instance == null) {
            instance = new AndroidDownloader(context, listener);
        }
        return instance;
    }


    private AndroidDownloader(Context context, IDownloadListener listener) {
        // The application context is kept, so the long-lived singleton and its registered receiver
        // do not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;

        IntentFilter mFileter = new IntentFilter();
        mFileter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mFileter.setPriority(1000);
        this.context.registerReceiver(downloadRecevier, mFileter);

        mDownloadManager = (DownloadManager) this.context
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static boolean checkIfSdkVersionEnough(Context context) {
        // DownloadManager exists only from API level 9, so lower levels report false.
        if (Build.VERSION.SDK_INT < 9) {
            Log.i(TAG, "Lower android SDK_INT = " + Build.VERSION.SDK_INT);
            return false;
        }
        return true;
    }

    private BroadcastReceiver downloadRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log(context, "downloadRecevier action=" + action);

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A broadcast without an id extra yields -1 and is ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                log(context, "onReceive ACTION_DOWNLOAD_COMPLETE>>> id=" + id);
                if (id != -1) {
                    completeDownload(id);
                }
            }
        }
    };

    private static void log(Context context, String str) {
        Log.i(TAG, str);
    }


    private static String getStringStatus(int status) {
        // Unrecognized codes fall through to the default name "STATUS_NOT_EXIST"; the result is
        // used only in log messages.
        String sStatus = "STATUS_NOT_EXIST";
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
                sStatus = "STATUS_PAUSED";
                break;

            case DownloadManager.STATUS_PENDING:
                sStatus = "STATUS_PENDING";
                break;

            case DownloadManager.STATUS_RUNNING:
                sStatus = "STATUS_RUNNING";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                sStatus = "STATUS_SUCCESSFUL";
                break;

            case DownloadManager.STATUS_FAILED:
                sStatus = "STATUS_FAILED";
                break;
            default:
                break;
        }

        return sStatus;
    }

    /**
     * Returns -2 when free external space is under 20 * 1024 * 1024 = 20,971,520 bytes, and -1 on
     * any exception. It returns 0 when the download was enqueued or an earlier task is still
     * pending, paused or running.
     */
    public int addDownload(DownloadRequest warpper) {
        try {

            if (DownloadUtil.getAvailableExternalMemorySize() < 20 * 1024 * 1024) {
                log(context, "space in the filesystem is below 20MB availability. return.");
                return -2;
            }

            // The earlier task is looked up by warpper.taskid. Index 0 of the result holds its
            // status and index 1 its DownloadManager id.
            int[] statusAndId = DownloadUtil.getStatusAndIDInDownloadManager(context, warpper.taskid);
            int status = statusAndId[0];

            // An active task is left alone. The request is not re-recorded in DownloadStatus.
            if ((status == DownloadManager.STATUS_PENDING)
                    || (status == DownloadManager.STATUS_PAUSED) || (status == DownloadManager.STATUS_RUNNING)) {
                // Downloading, Need not download again, just return.
                return 0;
            } else if (status == DownloadManager.STATUS_SUCCESSFUL
                    || status == DownloadManager.STATUS_FAILED) {
                // Remove the previous finished task
                mDownloadManager.remove(statusAndId[1]);
            }

            DownloadManager.Request req = new DownloadManager.Request(
                    Uri.parse(warpper.url));
            req.setTitle(warpper.title);
            // netMode 0 allows mobile and Wi-Fi, 2 allows mobile only, and any other value (for
            // example 1) allows Wi-Fi only.
            if (warpper.netMode == 0) {
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            } else if (warpper.netMode == 2) {
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
            } else {
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            req.setShowRunningNotification(false);
            req.setVisibleInDownloadsUi(false);

            // With an empty file name no destination is set, and DownloadManager chooses where the
            // file goes.
            if (!TextUtils.isEmpty(warpper.downfullpath)) {
                String filepath = Environment.getExternalStorageDirectory() + File.separator
                        + context.getPackageName() + File.separator;
                File file = new File(filepath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Uri fileUri = Uri.parse("file://" + filepath + warpper.downfullpath);
                req.setDestinationUri(fileUri);
                File downloadtask = new File(filepath + warpper.downfullpath);
                // Any earlier file at the destination is deleted before the new download is
                // enqueued.
                downloadtask.delete();

            }

            long id = mDownloadManager.enqueue(req);
            // The long id is narrowed to int and used as the DownloadStatus key. completeDownload
            // and the listener callbacks look requests up by this int.
            warpper.taskid = (int) id;

            DownloadStatus.instance().addRequest((int) id, warpper);

            log(context, "start download id=" + id + ", filePath="
                    + warpper.downfullpath + ", title="
                    + warpper.title);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Returns -1 when the query gives no cursor, otherwise 0. Each row whose id equals id is
     * removed.
     */
    public int removeDownload(int id) {

        DownloadRequest req = DownloadStatus.instance().getRequest(id);
        if (req != null && !TextUtils.isEmpty(req.downfullpath)) {
            // The file is built from downfullpath exactly as stored, without the directory prefix
            // that addDownload adds.
            File localImageFile = new File(req.downfullpath);
            localImageFile.delete();
        }

        DownloadManager.Query query = new DownloadManager.Query();

        Cursor c = mDownloadManager.query(query);
        if (c == null) {
            return -1;
        }

        int fbid = 0;
        while (c.moveToNext()) {
            fbid = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
            if (fbid == id) {
                mDownloadManager.remove(fbid);
            }

        }
        c.close();

        // fbid ends as the id of the last row read. So this message logs only when there were no
        // rows or that last id is not positive.
        if (fbid <= 0) {
            log(context, "removeDownload : No task found.");
        }
        return 0;
    }

    /**
     * Runs the work through DownloadUtil.execute, off the receiver's onReceive call. The query is
     * filtered to the completed id, so normally it yields at most one row.
     */
    private void completeDownload(final long completeId) {

        DownloadUtil.execute(context, new Runnable() {

            @Override
            public void run() {
                try {

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(completeId);
                    Cursor c = mDownloadManager.query(query);
                    if (c == null) {
                        return;
                    }
                    log(context, "completeDownload : count=" + c.getCount());

                    while (c.moveToNext()) {
                        int fbid = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                        DownloadRequest req = DownloadStatus.instance().getRequest(fbid);
                        // Downloads that addDownload did not record, including requests already
                        // dropped by the listener, are skipped.
                        if (req == null) {
                            log(context, "completeDownload : Not service fbid : " + fbid);
                            continue;
                        }

                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        log(context, "fbid=" + fbid + ", status=" + getStringStatus(status));

                        String reason = null;
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            listener.onSucceed("A", fbid);
                        } else {
                            int r = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                            reason = getStringReason(r);
                        }

                        if (reason != null) {
                            log(context, "Download failed=" + reason);

                            // On failure the DownloadManager entry and the local file at
                            // req.downfullpath are both deleted before the listener is told.
                            mDownloadManager.remove(completeId);
                            File cacheImage = new File(req.downfullpath);
                            cacheImage.delete();

                            log(context, "failCount=" + req.failCount
                                    + ", downloadTimes=" + 20);
                            // A request with failCount of 20 or more gets onFailed, and one below
                            // 20 gets onFailedOnce; failCount is not changed here.
                            if (req.failCount >= 20) {
                                listener.onFailed("A", fbid, reason);
                            } else {
                                listener.onFailedOnce("A", fbid, reason);
                            }
                        }

                    }
                    c.close();
                } catch (Exception e) {
                    Log.e(TAG, "completeDownload error : " + e);
                }
            }
        });

    }

    /**
     * Maps known DownloadManager error codes to their constant names. Any other value is returned
     * as "ERROR_" plus the number, so 404 gives "ERROR_404".
     */
    private static String getStringReason(int reason) {
        if (DownloadManager.ERROR_CANNOT_RESUME == reason) {
            return "ERROR_CANNOT_RESUME";
        } else if (DownloadManager.ERROR_DEVICE_NOT_FOUND == reason) {
            return "ERROR_DEVICE_NOT_FOUND";
        } else if (DownloadManager.ERROR_FILE_ALREADY_EXISTS == reason) {
            return "ERROR_FILE_ALREADY_EXISTS";
        } else if (DownloadManager.ERROR_FILE_ERROR == reason) {
            return "ERROR_FILE_ERROR";
        } else if (DownloadManager.ERROR_HTTP_DATA_ERROR == reason) {
            return "ERROR_HTTP_DATA_ERROR";
        } else if (DownloadManager.ERROR_INSUFFICIENT_SPACE == reason) {
            return "ERROR_INSUFFICIENT_SPACE"; // Not enough space on the
                                               // external storage media
                                               // to store the file.
        } else if (DownloadManager.ERROR_TOO_MANY_REDIRECTS == reason) {
            return "ERROR_TOO_MANY_REDIRECTS";
        } else if (DownloadManager.ERROR_UNHANDLED_HTTP_CODE == reason) {
            return "ERROR_UNHANDLED_HTTP_CODE";
        } else if (DownloadManager.ERROR_UNKNOWN == reason) {
            return "ERROR_UNKNOWN";
        }
        return "ERROR_" + reason;
    }

}
