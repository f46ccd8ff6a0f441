/*
 * Runs background checks that end this app's process once it has no push work left. stopProcess
 * stops all push services, waits while data reporting, SUS upgrade or a download is still active,
 * and exits only if this package is not the registered engine. runMemorySavedChecker waits the
 * same way and exits when the registry is empty. Both threads share the checking flag and the
 * susRunning state.
 */
package com.lenovo.lsf.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.push.download.DownloadRequest;
import com.lenovo.lsf.push.download.DownloadStatus;
import com.lenovo.lsf.push.log.PushEngineLogger;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.stat.PushDataReportImpl;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class PushApplication extends Application {

    private static final String TAG = "PushApplication";
    /**
     * Shared by stopProcess and runMemorySavedChecker, so a second call returns at once while
     * either background check runs. Each thread clears it in its finally block.
     */
    private static boolean checking = false;

    /**
     * Read by both background checks as one of the busy conditions. It is read and written only
     * through the synchronized accessors below.
     */
    private static boolean susRunning = false;

    public synchronized static boolean isSusRunning() {
        return susRunning;
    }

    public synchronized static void setSusRunning(boolean susRunning) {
        PushApplication.susRunning = susRunning;
    }

    /**
     * Returns at once and does the work on a new thread, because the waits can be long. It stops
     * all services, pauses 6 s, then polls once a minute for up to 30 rounds. The worst case is
     * about 6 s + 30 × 60 s + 60 s, a little over 31 minutes, before the exit decision.
     */
    public static void stopProcess(final Context context) {
        if (checking)
            return;
        checking = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    String pkgName = context.getPackageName();

                    Intent startIntent = AppUtil.newPushIntent(context,
                                "com.lenovo.lsf.intent.internal.STOP_ALL_SERVICE");
                    context.stopService(startIntent);
                    Thread.sleep(6 * 1000);

                    // Wait until reporting, upgrading and downloading are finished
                    PushDataReportImpl impl = PushDataReportImpl.getInstance(context);
                    // Each round logs which job is still busy, in the order data report, SUS
                    // upgrade, download. The loop ends early at the first round where none of them
                    // is busy.
                    for (int i = 0; i < 30; i++) {
                        if (impl.dataRunning) {
                            PushLog.i(context, TAG, "DataReport is running.");
                        } else if (isSusRunning()) {
                            PushLog.i(context, TAG, "SUSUpgrade is running.");
                        } else if (isDownloading(context)) {
                            PushLog.i(context, TAG, "Downloader is running.");
                        } else {
                            break;
                        }
                        Thread.sleep(60 * 1000);
                    }

                    // An install is checked once, after the busy loop, and only adds one extra
                    // minute of waiting. It does not poll again.
                    boolean isInstalling = isInstalling(context);
                    if (isInstalling) {
                        PushLog.i(context, TAG, "Installer is running.");
                        Thread.sleep(60 * 1000);
                    }

                    String enginePackage = PushReg.getEnginePkg(context);
                    // The process that owns the engine is never killed here. Only other packages
                    // call System.exit.
                    if (!pkgName.equals(enginePackage)) {
                        PushLog.k(context, "PushApplication : exit " + pkgName);
                        System.exit(0);
                    }
                } catch (RuntimeException e) {
                    PushLog.e(context, TAG, "e=" + e);
                } catch (InterruptedException e) {
                    PushLog.e(context, TAG, "e=" + e);
                } finally {
                    // Reset on every path, including exceptions and interruption, so a later call
                    // can start a new check.
                    checking = false;
                }
            }
        }.start();
    }

    /**
     * True as soon as any tracked request has status STATUS_RUNNING. An empty request list gives
     * false.
     */
    private static boolean isDownloading(Context context) {
        boolean isRunning = false;
        ArrayList<DownloadRequest> requests =
                DownloadStatus.getInstance(context).getRequestList();
        Iterator<DownloadRequest> iter = requests.iterator();
        while (iter.hasNext()) {
            DownloadRequest r = iter.next();
            if (r.status.equals("STATUS_RUNNING")) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Counts a finished download as an install in progress unless it is a predownload that has not
     * been confirmed. For example, predownload=true with confirmed=false is skipped, and
     * predownload=false is counted.
     */
    private static boolean isInstalling(Context context) {
        boolean isRunning = false;
        ArrayList<DownloadRequest> requests =
                DownloadStatus.getInstance(context).getRequestList();
        Iterator<DownloadRequest> iter = requests.iterator();
        while (iter.hasNext()) {
            DownloadRequest r = iter.next();
            if (r.status.equals("STATUS_SUCCESSFUL") &&
                    (!r.predownload || r.confirmed)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    private static boolean needExit(Context ct) {
        boolean _on = false;
        if(PushUtil.isEnableSDAC(ct)){
            if("true".equalsIgnoreCase("false")){
                _on = true;
            }
        }

        // An exit is allowed only when _on is set and PushUtil reports every registration as
        // complete.
        return _on && PushUtil.isAllRegistered(ct);
    }

    /**
     * Starts a thread only when needExit allows it and no other check holds the checking flag. The
     * worst case is 10 rounds × 30 s, about 5 minutes, before the registry test.
     */
    public static void runMemorySavedChecker(final Context context) {
        if (checking || !needExit(context))
            return;
        checking = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    PushDataReportImpl impl = PushDataReportImpl.getInstance(context);
                    for (int i = 0; i < 10; i++) {
                        // It sleeps before each check, so even an idle process waits at least 30 s
                        // before it can exit.
                        Thread.sleep(30 * 1000);
                        if (impl.dataRunning == true) {
                            PushLog.i(context, TAG, "DataReport is running.");
                        } else if (isSusRunning() == true) {
                            PushLog.i(context, TAG, "SUSUpgrade is running.");
                        } else {
                            break;
                        }
                    }

                    // After the wait, the process exits only when the push registry holds no
                    // entries. It exits whether or not the jobs above have finished.
                    if (PushReg.isRegEmpty(context)) {
                        PushLog.k(context, "PushApplication : system exit");
                        System.exit(0);
                    }
                } catch (InterruptedException e) {
                    PushLog.e(context, TAG, "e=" + e);
                } catch (RuntimeException e) {
                    PushLog.e(context, TAG, "e=" + e);
                } finally {
                    checking = false;
                }
            }
        }.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure in the logger update is ignored, so application startup always continues.
        try {
            PushEngineLogger.updateLogStatus(this);
        } catch (RuntimeException e) {
        }
    }
}
