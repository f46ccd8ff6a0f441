/*
 * Coordinates every download request: addDownload validates a request, stores it in DownloadStatus
 * and starts it on the "M" downloader when that one loaded, or on the "A" downloader otherwise,
 * falling back from M to A when a start fails. Downloader callbacks arrive through
 * DownloadListenerImpl, which marks the stored request as succeeded, paused or failed and counts
 * its failures. It then retries on A, schedules an AlarmManager retry, shows a failure
 * notification, or ends the task through AdapterUtil. Request state lives in the shared
 * DownloadStatus list and is persisted by saveList after changes, while retry alarms are kept per
 * fbid so removeDownload can cancel them. initDownload resumes an adapter's stored tasks once that
 * adapter registers, and checkPausedTasks restarts tasks that were paused for lack of a suitable
 * network.
 */
package com.lenovo.lsf.push.download;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.common.ReflectUtils;
import com.lenovo.lsf.common.SettingsUtil;
import com.lenovo.lsf.common.WorkerThread;
import com.lenovo.lsf.push.func.MagicNotify;
import com.lenovo.lsf.push.func.NotifData;
import com.lenovo.lsf.push.func.NotifUtil;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * RNI module LSF push download controller, which manages all the download
 * requests:<br>
 * 1. receive a new download request and start downloading with downloader magic
 * or android.<br>
 * 2. Notifications show the download failed.<br>
 * 3. Re-download after failed.<br>
 * 4. Support adapter report error.<br>
 */
public class DownloadController {
    private final static String TAG = "DownloadController";

    /**
     * Holds the application context, taken in the constructor, so the long-lived singleton does
     * not keep a shorter-lived context alive.
     */
    private Context context = null;

    /**
     * The two backends are selected by the names "A" and "M" in getDownloader; magicDownloader
     * stays null when it is not loaded, and then choseDownloader gives every new task to
     * androDownloader.
     */
    private IDownloader androDownloader = null;
    private IDownloader magicDownloader = null;

    /**
     * Shared store of every DownloadRequest, looked up by fbid; changes made to a request only
     * persist once saveList is called, which is why most state changes below are followed by it.
     */
    private DownloadStatus downloadStatus = null;
    /**
     * A single listener is handed to both downloaders, so every completion and failure callback
     * runs through DownloadListenerImpl.
     */
    private DownloadListenerImpl downloadLsn = null;

    // fbid to pending intent
    private HashMap<String, PendingIntent> pendingMap = null;

    /**
     * Assigned once inside the synchronized instance method; volatile makes that assignment
     * visible to other threads.
     */
    private static volatile DownloadController instance = null;

    /**
     * Lazily creates the singleton; the application context of the first caller's context is the
     * one used from then on.
     */
    public synchronized static DownloadController instance(Context ct) {
        if (instance == null) {
            instance = new DownloadController(ct);
        }
        return instance;
    }

    /**
     * downloadLsn has to exist before either downloader is created, because both factories receive
     * it.
     */
    private DownloadController(Context ct) {
        this.context = ct.getApplicationContext();
        downloadLsn = new DownloadListenerImpl();
        pendingMap = new HashMap<String, PendingIntent>();
        downloadStatus = DownloadStatus.getInstance(context);

        magicDownloader = getMagicDownloader();
        androDownloader = AndroidDownloader.instance(context, downloadLsn);
    }

	/**
	 * Loads the M downloader by reflection through its static instance(Context, IDownloadListener)
	 * factory, and only when AppUtil.susLoaded() is false; otherwise, or when the reflective call
	 * yields null, it returns null and tasks run on A alone.
	 */
	private IDownloader getMagicDownloader() {
        IDownloader dl = null;
        if (!AppUtil.susLoaded()) {
        	Class<?>[] cls = new Class[] { Context.class, IDownloadListener.class };        	
            Object magic = ReflectUtils.invokeClass("com.lenovo.lsf.eu.MagicDownloader",
                    "instance", cls, context, downloadLsn);
            dl = (IDownloader) magic;
        }
        return dl;
    }

    /** adapter initialize action */
    public void initDownload(IDownloadAdapter adapter) {
        // Only an adapter that registers successfully has its stored retry tasks resumed; the
        // tasks are looked up by the adapter's class name.
        if (AdapterUtil.regAdapter(context, adapter)) {
            // check the downloadlist to re-download failed task
            List<DownloadRequest> list = downloadStatus.getRetryDownloadList(adapter.getClass().getName());
            // A task with 10 or more failures is ended: its pending errors are reported at once
            // and the adapter is told it failed. Any other task is marked failed and given an
            // alarm that retries it after 180000 ms, which is three minutes.
            for (DownloadRequest req : list) {
                // failed times exceeds 10, end this task.
                if (req.failCount >= 10) {

                    reportError(req, true);

                    AdapterUtil.downloadFailed(context, req,
                            "ERROR_FAILCOUNT_EXCEEDS");
                } else {
                    // download failed, need to retry after 3 mins
                    req.status = "STATUS_FAILED";
                    addRetryDownload(req, 180000);
                }
            }
            // A single save persists every status change made in the loop.
            downloadStatus.saveList();
        }
    }

    /**
     * Returns null when the fbid is unknown or names no loaded downloader. A successful status
     * from the downloader is replaced by the stored request status, because the stored status may
     * already say failed, for example after updateTaskStatus found the file missing.
     */
    public DownloadItemStatus getDownloadStatus(String fbid) {
        DownloadItemStatus item = null;
        DownloadRequest request = downloadStatus.getRequest(fbid);
        if (request != null) {
            IDownloader downloader = getDownloader(request.downloader);
            if (downloader != null) {
                item = downloader.getDownloadStatus(request);
                // file may not be exist. Use the status of request
                if ("STATUS_SUCCESSFUL".equals(item.status)) {
                    item.status = request.status;
                }
            }
        }
        return item;
    }

    /**
     * @endTask :if true, end the task with this fbid.
     */
    public void removeDownload(String fbid, boolean endTask) {
        // At first, remove from all downloaders.
        DownloadRequest request = downloadStatus.getRequest(fbid);
        // Even without a stored request, the alarm cleanup below still runs for this fbid.
        if (request == null) {
            log(context, "removeDownload : " + fbid + " no request.");
        } else {
            log(context, "removeDownload : " + fbid + " in all downloaders.");

            // Both downloaders are cleared whichever one ran the task, so a task that moved from M
            // to A leaves no entry behind in either.
            if (magicDownloader != null) {
                magicDownloader.removeDownload(fbid);
            }
            if (androDownloader != null) {
                androDownloader.removeDownload(fbid);
            }

            // Deletes the partial or finished file; the stored request itself survives unless
            // endTask is true.
            if (!TextUtils.isEmpty(request.filePath)) {
                new File(request.filePath).delete();
            }
        }

        // remove pending intent, if any.
        PendingIntent pending = pendingMap.get(fbid);
        // Cancels the retry alarm set by addRetryDownload and drops it from the map, so that alarm
        // no longer fires for this fbid.
        if (pending != null) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
            pendingMap.remove(fbid);
            pending = null;
            log(context, "am.cancel(pending), fbid=" + fbid);
        }

        // remove progressbar
        if (endTask) {
            // Only an ending task loses its progress bar and its stored request; startNewDownload
            // passes false here to clean up a failed start while keeping the request for later
            // retries.
            ProgressBarManager.instance(context).cancelTask(fbid, false);
            downloadStatus.removeRequest(fbid);
        }
    }

    /**
     * Check if there exist network-based paused task to re-download.
     */
    public void checkPausedTasks() {
        // With no network at all no paused task can match, so nothing is tried.
        String currentNetType = getCurrentNetType();
        if (TextUtils.isEmpty(currentNetType)) {
            return;
        }

        // check if there exist network-based paused task to re-download.
        List<DownloadRequest> list = downloadStatus.getPausedDownloadList(null);

        int size = list.size();

        // Walks the paused list from last to first and restarts each task whose netMode the
        // current network satisfies; a wifi-only task, for example, restarts only once the current
        // type is "wifi".
        for (int i = size - 1; i >= 0; i--) {
            DownloadRequest request = list.get(i);
            if (NetMeets(currentNetType, request.netMode)) {
                String error = startNewDownload(request.downloader, request);
                if (error == null) {
                    ProgressBarManager.instance(context).startRefresh();
                    log(context, "checkPausedTasks : fbid=" + request.fbid
                            + ", has been re-added.");
                } else {
                    log(context, "checkPausedTasks : fbid=" + request.fbid
                            + ", err=" + error);

                    // A failed restart records the error. The task is then ended unless it is an
                    // unconfirmed predownload, which stays stored until it is confirmed later.
                    request.addError(error);

                    if (!request.confirmed && request.predownload) {
                        log(context,
                                "Do not end the unconfirmed predownload task.");
                    } else {
                        // end this task
                        reportError(request, true);

                        AdapterUtil.downloadFailed(context, request, error);
                    }
                } // end (error != null)
            } // end if (NetMeets(currentNetType, request.netMode))
        } // end for
    }

    /**
     * Reconciles an already stored request with a repeated add: it can confirm a predownload,
     * detect a finished download, or mark the task failed so that addDownload restarts it. For
     * example, a stored predownload with confirmed false that is re-added with predownload false
     * becomes confirmed and gets a toast.
     */
    private void updateTaskStatus(
            DownloadRequest rqst, int netMode, boolean predownload) {
        boolean showToast = false;
        if (!predownload && rqst.predownload && !rqst.confirmed) {
            rqst.confirmed = true;

            log(context, "Predownload confirmed! FBID:" + rqst.fbid);

            showToast = true;
        }

        String fbid = rqst.fbid;
        // A finished task whose file still exists only needs the success path again, which lets a
        // predownload confirmed just above reach the adapter's success callback. Without its file,
        // the task is marked failed so the caller downloads it again.
        if (rqst.status.equals("STATUS_SUCCESSFUL")) {
            File file = new File(rqst.filePath);
            if (file.exists()) {
                log(context, "Download already success : fbid=" + fbid);
                // no need to re-add this task, just call back.
                onSuccess(rqst);
            } else {
                log(context,
                        "Download already success, but file cannot be found.");
                rqst.status = "STATUS_FAILED";
            }
        } else if (rqst.netMode != netMode) {
            // A changed network requirement counts as a failure and clears the A downloader's
            // entry, so the caller restarts the task under the new netMode. This branch is reached
            // only when the status is not successful.
            log(context, "Update netMode : fbid=" + fbid);
            rqst.netMode = netMode;

            rqst.status = "STATUS_FAILED";
            rqst.failCount++;
            rqst.predownload = predownload;

            if (androDownloader != null) {
                androDownloader.removeDownload(fbid);
            }

            showToast = true;
        } else if (rqst.status.equals("STATUS_FAILED")) {
            // A failed task is removed from the A downloader before addDownload restarts it.
            log(context, "Remove failed download : fbid=" + fbid);
            if (androDownloader != null) {
                androDownloader.removeDownload(fbid);
            }
        } else {
            // A running or paused task is left as it is.
            log(context, "Download already exists  : fbid=" + fbid);
        }

        if (showToast) {
            showToast(rqst);
        }
        downloadStatus.saveList();
    }

    /**
     * Add new task after checking the request.
     */
    public boolean addDownload(DownloadRequest para) {
        // Returns true when the request is accepted. That includes a stored task left untouched,
        // and a start that exeStartDownloader deferred by pausing the task for the network. Any
        // error is reported to the adapter instead.
        String error = null;

        DownloadRequest req = null;
        try {
            // 1. check the SD card state
            if (DownloadUtil.getAvailableExternalSize(context) <= 0) {
                // Checks run in a fixed order and the first failure wins: external storage, then
                // url, fbid, title and filePath.
                error = "ERROR_DEVICE_NOT_FOUND";
            } else if (TextUtils.isEmpty(para.url)) {
                // 2. check required parameters
                error = "ERROR_URL";
            } else if (TextUtils.isEmpty(para.fbid)) {
                error = "ERROR_FBID";
            } else if (TextUtils.isEmpty(para.title)) {
                error = "ERROR_TITLE";
            } else if (TextUtils.isEmpty(para.filePath)) {
                error = "ERROR_FILE_ERROR";
            } else {
                // 3. prepare request
                req = downloadStatus.getRequest(para.fbid);

                if (req != null) {
                    // task already exists. Check if netMode has been changed,
                    // or it has been downloaded before, or it failed last time.
                    updateTaskStatus(req, para.netMode, para.predownload);

                    // Only a task that updateTaskStatus left as failed is restarted, on the
                    // downloader it last used.
                    if (req.status.equals("STATUS_FAILED")) {
                        log(context,
                                "addDownload failed retry : selection is "
                                        + req.downloader);
                        error = startNewDownload(req.downloader, req);
                    }
                } else {

                    // A retry title with no stored request is rejected rather than turned into a
                    // new task.
                    if ("DOWNLOAD_RETRY".equals(para.title)) {
                        // No cache for the retry intent. 
                        error = "No retry task, fbid=" + para.fbid;
                        log(context, error);
                    } else {
                        // 1. check the adapter of the request
                        IDownloadAdapter adp = AdapterUtil.getAdapter(context,
                                para.adapterName);
                        if (adp == null) {
                            error = "addDownload: adapter error : "
                                    + para.adapterName;
                        } else {
                            // 2. chose which downloader to start.
                            String downloader = choseDownloader();
                            // The incoming request object itself becomes the stored task. It is
                            // stamped with the chosen downloader, the current report date and a
                            // fresh notification id, and it is stored before starting so that
                            // listener callbacks can find it by fbid.
                            if (downloader != null) {
                                // new task, add to list from now on.
                                req = para;
                                req.downloader = downloader;
                                req.lastReportDate = DownloadUtil
                                        .getCurrentDate();
                                req.notificationID = NotifUtil.getRequestCode();

                                downloadStatus.addRequest(req);

                                log(context, "addDownload: First selection is "
                                        + req.downloader);
                                error = startNewDownload(req.downloader, req);
                            } else {
                                error = "ERROR_NONE_DOWNLOADER";
                            }
                        }
                    } // end else para.title != DOWNLOAD_RETRY
                } // end else(req == null)
            }
        } catch (Exception e) {
            // Any exception thrown during the checks or the start becomes ERROR_DOWNLOAD.
            log(context, "addDownload error : " + e);
            error = "ERROR_DOWNLOAD";
        }

        // On an error, an unconfirmed predownload stays stored without a report. Any other failure
        // is reported and the adapter is told it failed, using para, which is the same object as
        // req for a new task.
        boolean result = false;

        // start download failed, notify adapter
        if (error != null) {
        	// For predownload task, only end this task when it confirmed or not
        	// in predownload flag.
        	if (req != null && !req.confirmed && req.predownload) {
        		log(context, "Do not end the unconfirmed predownload task.");
        	} else {
	            // Even if this task is not added to the download status,
	            // still report this error too. 
	            AdapterUtil.reportError(context, para, error);
        		
	            AdapterUtil.downloadFailed(context, para, error);
        	}
        } else if (req != null) {
            // The queued toast appears only for a visible, first-attempt, non-predownload task, so
            // retries stay quiet.
            if (req.visible && req.failCount == 0 && !req.predownload) {
                showToast(req);
            }

            if (req.showProgress) {
                ProgressBarManager.instance(context).startRefresh();
            }

            result = true;
        } else {
            log(context, "addDownload error : request is null");
        }

        return result;
    }

    /** show the toast while download starts */
    private void showToast(final DownloadRequest request) {
        // netMode is read before posting, because updateTaskStatus can change it on the request
        // before the Runnable runs; a wifi-only task, netMode 1, gets the "download_in_queue_zero"
        // message.
        final int netMode = request.netMode;
        
        // Posted to WorkerThread's handler instead of being shown on the calling thread; a
        // RuntimeException from the string lookup or from Toast is swallowed, so a failed toast
        // does not propagate to the download.
        WorkerThread.getInstance().getHandler().post (new Runnable() {
            public void run() {
                try{
                    String msg = null;
                    if (netMode == 1) {
                        msg = PushUtil.getString(context, "download_in_queue_zero");
                    } else {
                        msg = PushUtil.getString(context, "download_in_queue");
                    }                    
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText (context, msg, Toast.LENGTH_LONG).show ();
                    }
                } catch (RuntimeException e) {

                }
            }
        });
    }

    /**
     * Starts a request on the named downloader and cleans up each failed attempt with
     * removeDownload(fbid, false). When M fails for any reason other than insufficient space, it
     * tries A once. For example, M returning -4 gives "ERROR_NET_M", which triggers an A attempt,
     * while "ERROR_INSUFFICIENT_SPACE_M" stops here. Returns the last error, or null.
     */
    private String startNewDownload(String downloader, DownloadRequest request) {
        String error = null;

        // An illegal request is refused with ERROR_REQUEST before any downloader is touched.
        if (!request.requestLegality()) {
            log(context, "startDownload failed : " + request.getAllInString());
            error = "ERROR_REQUEST";
        } else {
            log(context, "startDownload: " + request.getAllInString());

			// 4. try to start the download
            error = exeStartDownloader(downloader, request);
            
            if (error != null) {
                removeDownload(request.fbid, false);
                
               // try Android if Magic failed
                if (!error.contains("ERROR_INSUFFICIENT_SPACE") 
                        && "M".equals(downloader)) {
                    error = exeStartDownloader("A", request);
                    
                    if (error != null) {
                        removeDownload(request.fbid, false);
                    }
                }
            }
        }

        return error;
    }

    /**
     * Any name other than "A" or "M", including null, yields null.
     */
    private IDownloader getDownloader(String name) {
        IDownloader downloader = null;
        if ("A".equals(name)) {
            downloader = androDownloader;
        } else if ("M".equals(name)) {
            downloader = magicDownloader;
        }
        return downloader;
    }

    /**
     * Clears the previous downloader's entry and the file before a request switches downloader; it
     * does nothing when no downloader was recorded.
     */
    private void removeFormerDownload(DownloadRequest rqst) {
        if (rqst == null || TextUtils.isEmpty(rqst.downloader)) {
            return;
        }
        IDownloader downloader = getDownloader(rqst.downloader);
        if (downloader != null) {
            downloader.removeDownload(rqst.fbid);
        }
        if (!TextUtils.isEmpty(rqst.filePath)) {
            new File(rqst.filePath).delete();
        }
    }

    /**
     * Unconfirmed predownloads stop retrying after 5 failures, half the limit of 10 used for
     * ordinary tasks.
     */
    private boolean predownloadTimesExceed(DownloadRequest request) {
        return request.predownload && !request.confirmed
                && request.failCount >= 5;
    }

    /**
     * Try to start a downloader with the request.
     * 
     * @return error code, maybe null if no error
     */
    private String exeStartDownloader(String downloaderName, DownloadRequest request) {
        IDownloader downloader = getDownloader(downloaderName);
        
        // A missing downloader returns a plain ERROR_DOWNLOAD, without the name suffix added
        // below.
        if (downloader == null) {
            return "ERROR_DOWNLOAD";
        }
        // An exhausted predownload returns null, meaning no error, so callers neither report it
        // nor end it; the task is simply not started.
        if (predownloadTimesExceed(request)) {
            log(context,
                    "exeStartDownloader, predownload retry time exceeds, FBID:"
                            + request.fbid + ", return.");
            return null;
        }
        // Without a matching network, the task is parked as paused and null is returned; the
        // status is saved only when it actually changes, and checkPausedTasks restarts the task
        // later.
        String currentNetType = getCurrentNetType();
        if (!NetMeets(currentNetType, request.netMode)) {
            if (!"STATUS_PAUSED".equals(request.status)) {
                request.status = "STATUS_PAUSED";
                downloadStatus.saveList();
            }
            log(context, "exeStartDownloader, network doesn't meet! FBID:"
                    + request.fbid + ", PAUSED.");
            return null;
        }

        String error = null;
        try {
            // This has to run before request.downloader is overwritten below, because
            // removeFormerDownload reads the old name.
            if (!TextUtils.isEmpty(request.downloader)
                    && !downloaderName.equals(request.downloader)) {
                // the former downloader is not empty and different 
                // from this downloader. Clear the memory and file.
                removeFormerDownload(request);
            }
            
            // Start download after delete
            int exe = downloader.addDownload(request);

            // The downloader's result code maps as follows: 0 means running, -2 insufficient
            // space, -3 ERROR_NAC_FAILED, -4 network, and anything else ERROR_DOWNLOAD.
            if (exe == 0) {
                request.downloader = downloaderName;
                request.status = "STATUS_RUNNING";
                downloadStatus.saveList();

                log(context,
                        "exeStartDownloader: Downloader running is "
                                + downloaderName);
            } else if (exe == -2) {
                error = "ERROR_INSUFFICIENT_SPACE";
            } else if (exe == -3) {
                error = "ERROR_NAC_FAILED";
            } else if (exe == -4) {
                error = "ERROR_NET";
            } else {
                error = "ERROR_DOWNLOAD";
            }
        } catch (Exception e) {
            log(context, "exeStartDownloader : " + downloaderName + ", e=" + e);
            error = "ERROR_DOWNLOAD";
        }

        // Errors get the downloader name appended, so exe -2 on "A" gives
        // "ERROR_INSUFFICIENT_SPACE_A"; for that reason, later checks test with contains rather
        // than equals.
        if (error != null) {
            error = error + "_" + downloaderName;
            log(context, "exeStartDownloader return error: " + error);
        } else {
            log(context, "exeStartDownloader succeed!");
        }

        return error;
    }

    /**
     * Prefers M whenever it loaded and falls back to A; returns null only when neither exists.
     */
    private String choseDownloader() {
        String downloader = null;
        if (magicDownloader != null) {
            downloader = "M";
        } else if (androDownloader != null) {
            downloader = "A";
        }
        return downloader;
    }

    /**
     * Receives downloader callbacks by fbid and runs each handler through DownloadUtil.execute.
     * Callbacks for an fbid that is not in DownloadStatus are ignored.
     */
    private class DownloadListenerImpl implements IDownloadListener {

        @Override
        public void onSucceed(final String downloader, final String fbid) {
            // A file that fails DownloadUtil.checkFile is deleted and handled as one ordinary
            // failure through onFailedOnce. A good file is marked successful and saved before
            // onSuccess, so a later addDownload of the same fbid finds it finished.
            DownloadUtil.execute(context, new Runnable() {
                @Override
                public void run() {
                    try{
                        DownloadRequest rqst = downloadStatus.getRequest(fbid);
                        if (rqst == null) {
                            log(context, "onSucceed. Not my task, : fbid = " + fbid
                                    + ". return.");
                            return;
                        }

                        if (!DownloadUtil.checkFile(context, rqst)) {
                            String error = "ERROR_APK_FILE";
                            new File(rqst.filePath).delete();
                            
                            onFailedOnce(downloader, fbid, error);
                        } else {                    
                            rqst.status = "STATUS_SUCCESSFUL";
                            downloadStatus.saveList();
                            
                            new File(rqst.filePath).setLastModified(System.currentTimeMillis());
                            
                            onSuccess(rqst);

                            log(context, "onSucceed: fbid=" + fbid);
                        }
                    } catch (Exception e) {
                	    log(context, "onSucceed: e=" + e);
                    }
                }
            });
        }

        @Override
        public void onFailed(final String downloader, final String fbid,
                final String errorStr) {
            // Counts a failure the downloader reports as final. While failCount is under 10 and
            // lack of space is not the cause, a task on M is moved to A after a non-forced report;
            // otherwise the task is ended, unless it is an unconfirmed predownload.
            DownloadUtil.execute(context, new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadRequest rqst = downloadStatus.getRequest(fbid);
                        if (rqst == null) {
                            log(context, "onFailed. Not my task, : fbid = "
                                    + fbid + ". return.");
                            return;
                        }

                        // For example, errorStr "NET" from "M" becomes "NET_M", and then
                        // "ERROR_NET_M" after formatError.
                        String err = errorStr + "_" + downloader;
                        err = formatError(err);

                        log(context, "onFailed, err=" + err);

                        rqst.status = "STATUS_FAILED";
                        rqst.failCount++;
                        rqst.addError(err);
                        downloadStatus.saveList();

                        // For magic downloader, switch to Android downloader
                        // while the failcount is below 10.
                        if (!err.contains("ERROR_INSUFFICIENT_SPACE")
                                && "M".equals(rqst.downloader)
                                && rqst.failCount < 10) {

                            // report error each time the download fails.
                            reportError(rqst, false);

                            log(context,
                                    "Downloader M failed, "
                                            + "but not exceeds failcount. Try downloader A.");
                            // rqst.downloader is still "M" at this point, so exeStartDownloader
                            // clears the M entry and file before starting A.
                            exeStartDownloader("A", rqst);

                        } else {
                            if (rqst.predownload && !rqst.confirmed) {
                                log(context,
                                        "onFailed: " + err + ". Unconfirmed predownload. fbid=" + fbid);                        
                            } else {
                                log(context, "onFailed: " + err
                                        + ". fbid=" + fbid);
                                
                                reportError(rqst, true);

                                AdapterUtil.downloadFailed(context, rqst, err);                        
                            }
                        }
                    } catch (Exception e) {
                        log(context, "onFailed: e = " + e);
                    }
                }
            });
        }

        /**
         * Handles a failure the task may recover from. An unreachable network pauses the task
         * without counting a failure. A name resolution failure is retried on the same downloader
         * after 3 seconds, up to 5 times. Any other error counts as a failure and then leads to a
         * notification, an end at 10 failures, or a scheduled retry.
         */
        public void onFailedOnce(final String downloader, final String fbid,
                final String error) {
            DownloadUtil.execute(context, new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadRequest rqst = downloadStatus.getRequest(fbid);
                        if (rqst == null) {
                            log(context, "onFailedOnce. Not my task, : fbid = "
                                    + fbid + ". return.");
                            return;
                        }

                        if (!TextUtils.isEmpty(error)) {
                            // for reachable error(network type changes).
                            if (error.contains("NETWORK IS UNREACHABLE")) {
                                // A paused task waits for checkPausedTasks; the status is saved
                                // only when it changes.
                                if (!"STATUS_PAUSED"
                                        .equals(rqst.status)) {
                                    rqst.status = "STATUS_PAUSED";
                                    downloadStatus.saveList();
                                }
                                log(context, "onFailedOnce. "
                                        + "NETWORK IS UNREACHABLE" 
                                        + ", : fbid = " + fbid 
                                        + ". PAUSED.");
                                return;
                            }

                            //for temporary error
                            else if (error.contains("TEMPORARY FAILURE IN NAME RESOLUTION")
                                    && rqst.temporaryErrorCount < 5) {
                                // temporaryErrorCount caps these quick retries at 5; after that,
                                // the error falls through to the ordinary failure path below.
                                rqst.temporaryErrorCount++;
                                if (!"STATUS_FAILED"
                                        .equals(rqst.status)) {
                                    rqst.status = "STATUS_FAILED";
                                    downloadStatus.saveList();
                                }
                                // Blocks the thread running this handler for 3 seconds before
                                // retrying.
                                Thread.sleep(3 * 1000);
                                log(context, "onFailedOnce. "
                                        + "TEMPORARY FAILURE IN NAME RESOLUTION" 
                                        + ", : fbid = " + fbid
                                        + ". Re-added.");
                                exeStartDownloader(rqst.downloader, rqst);
                                return;
                            }
                        }

                        String err = error + "_" + downloader;
                        err = formatError(err);

                        rqst.status = "STATUS_FAILED";
                        rqst.failCount++;
                        rqst.addError(err);
                        downloadStatus.saveList();

                        log(context, "onFailedOnce: err=" + err);

                        // A non-forced report sends the accumulated errors at most once per date.
                        reportError(rqst, false);

                        // The order of these checks matters. A first failure of a visible,
                        // non-predownload task that is not wifi-only, while the current network is
                        // not wifi, gets a failure notification instead of a retry alarm; its
                        // click intent comes from DownloadUtil.newRetryIntent. Otherwise 10
                        // failures end the task, an exhausted unconfirmed predownload is left
                        // stopped, and anything else schedules a retry with the default delay.
                        if (checkFail1(rqst)
                                && rqst.netMode != 1
                                && !getCurrentNetType().equals(
                                        "wifi")) {
                            // show notification
                            showNotification(rqst);
                        } else if (rqst.failCount >= 10) {
                            log(context,
                                    "onFailedOnce: failCount exceeds, endTask, fbid="
                                            + fbid);
                            
                            reportError(rqst, true);
                            
                            AdapterUtil
                                    .downloadFailed(
                                            context,
                                            rqst,
                                            "ERROR_FAILCOUNT_EXCEEDS");
                        } else if (predownloadTimesExceed(rqst)) {
                            log(context,
                                    "onFailedOnce: unconfirmed predownload failcount exceeds, fbid="
                                            + fbid);
                        } else {
                            addRetryDownload(rqst, -1);
                            log(context,
                                    "onFailedOnce: retry task added, fbid=" + fbid);
                        }
                    } catch (Exception e) {
                        log(context, "onFailedOnce: e = " + e);
                    }
                }
            });
        }
    }

    /** Judge if the task fails for the first time. */
    private boolean checkFail1(DownloadRequest rqst) {
        // True only right after the first counted failure, failCount 1, of a visible
        // non-predownload task.
        return (rqst.failCount == 1) && rqst.visible && !rqst.predownload;
    }

    /** Get the current accessable network type. */
    private String getCurrentNetType() {
        return PushUtil.getNet(context);  
    }

    /** judge if current network type matches the task request */
    private boolean NetMeets(String currentNetType, int rqstNetType) {
        // Any non-empty network satisfies a task except one with netMode 1, which accepts only
        // "wifi". For example, current "wifi" with netMode 1 gives true, while an empty type gives
        // false for every netMode.
        if (TextUtils.isEmpty(currentNetType)
                || (rqstNetType == 1 && !currentNetType
                        .equals("wifi"))) {
            return false;
        }
        return true;
    }

    private String formatError(String err) {
        // Add "ERROR_" if the error code is not started with this prefix.
        if (!err.startsWith("ERROR_")) {
            err = "ERROR_" + err;
        }
        return err;
    }

    /**
     * Show the notification of "DOWNLOAD FAILED" when the task fails for 1st
     * time.
     */
    private void showNotification(DownloadRequest req) {
        final String tag = "DownloadController.showNotification";
        
        // NOTE: please DO NOT show notification when this request has 
        // progress bar!
        if (req.showProgress) {
            PushLog.i(context, tag, "request has progress bar, return.");
            return;
        }
        
        // Built with the platform warning icon, all default sound, vibration and lights, and
        // auto-cancel when the user taps it.
        Notification notif = new Notification(
                android.R.drawable.stat_sys_warning, null,
                System.currentTimeMillis());

        notif.defaults = Notification.DEFAULT_ALL;
        notif.flags = Notification.FLAG_AUTO_CANCEL;

        // The message text is looked up by resource name in the host package at runtime.
        int resId = DownloadUtil.getResourceId(context, context.getPackageName(), "string",
                "download_falied");
        String content = context.getString(resId);

        // intent to manually clear the notification
        Intent delete = AppUtil.newDisplayIntent(context, "com.lenovo.lsf.intent.internal.CLEAR_NOTIF");
        // The delete intent carries the fbid and eventName so the clear action can tell which
        // notification was dismissed.
        delete.putExtra("fbid", req.fbid);
        delete.putExtra("eventName", "download");

        // intent to re-download this URL.
        Intent click = DownloadUtil.newRetryIntent(context, req.fbid);

        // Try the beauty notif first; if it fails and forceShow is set,
        // show the original one.
        if (!TextUtils.isEmpty(req.fakePkg)) {
            // When fakePkg is set, MagicNotify is tried first. If it succeeds, or if forceShow is
            // false, nothing else is shown; only forceShow falls through to the standard
            // notification below.
            NotifData data = newNotifData(req, content, click, delete, notif);
            if (MagicNotify.sendNotif(context, "type_normal_notif",
                    data)) {
                return;
            } else if (!data.forceShow) {
                return;
            }
        }

        PendingIntent pending = NotifUtil.getServicePending(context, click);

        // finally, set LatestEventInfo.
        NotifUtil.setLatestEventInfo(
                context, notif, req.title, content, pending);

        notif.deleteIntent = NotifUtil.getServicePending(context, delete);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the request's notificationID means a later failure notification for this
        // task replaces the earlier one instead of stacking.
        nm.notify(req.notificationID, notif);
    }

    /**
     * Copies the notification's flags and defaults, plus the request's fields, into NotifData,
     * taking the icon from fakePkg.
     */
    private NotifData newNotifData(DownloadRequest req, String content,
            Intent click, Intent delete, Notification notif) {
        NotifData data = new NotifData();
        data.notifID = req.notificationID;
        data.title = req.title;
        data.content = content;
        data.fbid = req.fbid;
        data.flags = notif.flags;
        data.defaults = notif.defaults;
        data.forceShow = req.forceShow;
        data.click = click;
        data.delete = delete;
        data.targetPkg = req.fakePkg;
        data.iconId = MagicNotify.getIconId(context, req.fakePkg);
        return data;
    }

    /**
     * Set an automatic retry after passed certain minutes
     * 
     * @param rqst
     * @param retryDelay
     *            < 0, use the strategy by the default method
     */
    private void addRetryDownload(DownloadRequest rqst, int retryDelay) {
        // An exhausted unconfirmed predownload gets no alarm.
        if (predownloadTimesExceed(rqst)) {
            log(context, "addRetryDownload. Unconfirmed predownload exceeds, return.");
            return;
        }

        Intent click = DownloadUtil.newRetryIntent(context, rqst.fbid);
        PendingIntent pending = NotifUtil.getServicePending(context, click);

        // A negative delay means 30 minutes, 1800000 ms, per counted failure; failCount 3 waits
        // 5400000 ms, which is 90 minutes. initDownload passes a fixed 180000 instead.
        if (retryDelay < 0) {
            retryDelay = 1800000
                    * rqst.failCount;
        }

        // check if debug mode first, it will rewrite the current retry delay.
        int debugDelay = SettingsUtil.getInt(context, "lsf_debug_delay", 0);
        // A lsf_debug_delay setting of 60 or more, in seconds, replaces any delay; 120 gives
        // 120000 ms. Values below 60 are ignored.
        if (debugDelay >= 60) {
            retryDelay = debugDelay * 1000;
        }
        
        log(context, "Download retryDelay = " + retryDelay / 60000.0 + "minitues");

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // ELAPSED_REALTIME counts time since boot, including sleep, and does not wake the device,
        // so the retry fires at the first wakeup after the delay.
        long time = SystemClock.elapsedRealtime() + retryDelay;
        am.set(AlarmManager.ELAPSED_REALTIME, time, pending);

        // Records the alarm under the fbid so removeDownload can cancel it; the map lives only in
        // memory.
        pendingMap.put(rqst.fbid, pending);
    }

    /** Called when download and checksum finished */
    private void onSuccess(DownloadRequest request) {
        
        // An unconfirmed predownload keeps its file and its successful status without any
        // callback. When a later addDownload confirms it, updateTaskStatus calls this method
        // again, and the adapter receives the success then.
        log(context, "onSucess >> fbid=" + request.fbid + ", title=" + request.title);
        
        // do not install apk for unconfirmed predownload requests
        if (request.predownload && !request.confirmed) {
            log(context, "onSucess >> Unconfirmed predownload task : do not install app");
            return;
        }
            
        // report error before succ call back
        reportError(request, true);
        
        AdapterUtil.downloadSuccess(context, request);

        // On success the progress bar task is cancelled with true, unlike the false that
        // removeDownload passes.
        if (request.showProgress) {
            ProgressBarManager.instance(context).cancelTask(request.fbid, true);
        }
    }

    /** Report the error if forced or not yet reported today. */
    private void reportError(DownloadRequest rqst, boolean forceReport) {
        // Nothing is sent when no error is pending. A forced report always sends; otherwise at
        // most one report goes out per date string from DownloadUtil.getCurrentDate. Sending
        // clears rqst.error and records the date, so the same errors are not sent twice.
        if (TextUtils.isEmpty(rqst.error)) {
            log(context, "reportError : Empty error, return.");
            return;
        }

        String currentDate = DownloadUtil.getCurrentDate();
        if (forceReport || !currentDate.equals(rqst.lastReportDate)) {

            AdapterUtil.reportError(context, rqst,
                    rqst.error);

            log(context,"reportError : reported. fbid=" + rqst.fbid
                    + ",lastReport=" + rqst.lastReportDate + ",currentDate="
                    + currentDate);

            rqst.error = "";
            rqst.lastReportDate = currentDate;

            downloadStatus.saveList();
        } else {
            log(context, "reportError: Not reported. fbid=" + rqst.fbid
                    + ",lastReport=" + rqst.lastReportDate + ",currentDate="
                    + currentDate);
        }
    }

    private void log(Context context, String msg) {
        PushLog.d(context, TAG, msg);
    }
}
