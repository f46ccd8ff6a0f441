/*
 * Keeps the list of download requests in memory and mirrors it to a private text file as one JSON
 * object per line. The single instance loads the file once when it is first built. addRequest and
 * removeRequest change the list and call saveList, which rewrites the file only when the
 * serialized text has changed. getRequestFromFile rereads the file instead of using the memory
 * list, and the retry and paused queries filter the memory list by adapter, downloader and status
 * strings. Instance methods lock on the instance, while the static read methods lock on the class.
 */
package com.lenovo.lsf.push.download;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download status.
 *
 */
public class DownloadStatus {
    /**
     * Memory copy of all requests, filled from the file in the constructor; addRequest keeps each
     * fbid in it unique.
     */
    private ArrayList<DownloadRequest> mRequestList = null;
    /**
     * Text last written by saveList, used to skip the write when nothing has changed; because it
     * starts empty, a first save of an empty list writes nothing.
     */
    private String mData = "";
    private final static String DOWNLOAD_STATUS = "lsf_download_status.txt";
    private static DownloadStatus instance = null;    
    private Context mContext = null;
    private final static String TAG = "DownloadStatus";

    /**
     * Keeps the application context, so the singleton does not hold on to the activity or service
     * that was passed in.
     */
    private DownloadStatus(Context context) {
        mContext = context.getApplicationContext();
        mRequestList = readFromFile(mContext);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public synchronized static DownloadStatus getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStatus(context);
        }
        return instance;
    }

    /**
     * Returns false without saving for a request that fails requestLegality or whose fbid is
     * already in the list; otherwise it appends the request and persists the list.
     */
    synchronized boolean addRequest(DownloadRequest request) {
        PushLog.d(mContext, TAG, "addRequest, fbid=" + request.fbid);
        if (!request.requestLegality()) {
            PushLog.d(mContext, TAG, "addRequest error : invalid request.");
            return false;
        }

        for (DownloadRequest req : mRequestList) {
            if (req.fbid.equals(request.fbid)) {
                PushLog.d(mContext, TAG, "addRequest error : duplicated request.");
                return false;
            }
        }
        mRequestList.add(request);
        saveList();
        return true;
    }

    synchronized void removeRequest(String fbid) {
        PushLog.d(mContext, TAG, "removeRequest, fbid=" + fbid);
        int size = mRequestList.size();
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = size - 1; i >= 0; i--) {
            DownloadRequest req = mRequestList.get(i);
            // Entries with a null fbid are dropped too, whatever fbid is passed.
            if (req.fbid == null || req.fbid.equals(fbid)) {
                mRequestList.remove(i);
            }
        }
        // Saving only when something was removed avoids a file write for an unknown fbid.
        if (size != mRequestList.size()) {
            saveList();
        }
    }

    /**
     * Get downloadRequest by the fbid.
     *
     * @param fbid the fbid
     * @return the downloadRequest
     */
    public synchronized DownloadRequest getRequest(String fbid) {
        // A null or empty fbid returns null without scanning the list.
        if (TextUtils.isEmpty(fbid)) {
            return null;
        }
        for (DownloadRequest req : mRequestList) {
            if (req.fbid.equals(fbid)) {
                return req;
            }
        }
        return null;
    }

    /**
     * Get downloadRequest by the fbid. The difference between {@code getRequest} and {@code getRequestFromFile} is that {@code getRequest}
     * gets the request from memory(mRequestList) while {@code getRequestFromFile} gets the request from the status file. Generally, the {@code getRequestFromFile}
     * is able to get more newest the status file.
     *
     * @param context the context
     * @param fbid the fbid
     * @return the downloadRequest
     */
    public synchronized static DownloadRequest getRequestFromFile(Context context, String fbid) {
        PushLog.d(context, TAG, "getRequestFromFile, fbid=" + fbid);
        if (!TextUtils.isEmpty(fbid)) {
            // Each call parses the whole file, so the result is a fresh object: changes to it do
            // not reach the memory list, and memory changes not yet saved are not seen.
            ArrayList<DownloadRequest> rqstList = readFromFile(context);
            for (DownloadRequest req : rqstList) {
                if (req.fbid.equals(fbid)) {
                    return req;
                }
            }
        }
        return null;
    }

    /**
     * Get the download request list in memory.
     *
     * @return the downloadRequest list
     */
    public synchronized ArrayList<DownloadRequest> getRequestList() {
        // Returns the internal list itself, not a copy, so callers see later changes, and any
        // change they make skips saveList.
        return mRequestList;
    }

    synchronized ArrayList<DownloadRequest> getRetryDownloadList(String adapterName) {
        ArrayList<DownloadRequest> list = new ArrayList<DownloadRequest>();

        // requests of this adapter that have not finished successfully
        for (DownloadRequest req : mRequestList) {
            // adapterName must be non-null. Any status other than the exact string
            // STATUS_SUCCESSFUL counts, including an empty one.
            if (adapterName.equals(req.adapterName)
                    && !req.status.equals("STATUS_SUCCESSFUL")) {
                list.add(req);
            }
        }
        return list;
    }

    synchronized ArrayList<DownloadRequest> getPausedDownloadList(String downloader) {
        ArrayList<DownloadRequest> list = new ArrayList<DownloadRequest>();

        // paused requests, of the given downloader if one is given
        for (DownloadRequest req : mRequestList) {
            // A null downloader matches paused requests of every downloader.
            if ((downloader == null || downloader.equals(req.downloader))
                    && req.status.equals("STATUS_PAUSED")) {
                list.add(req);
            }
        }
        return list;
    }

    /**
     * Builds one line of JSON per request. A request whose fields cannot be put is logged and left
     * out of the text, so it is missing from the file after the write.
     */
    synchronized void saveList() {
        StringBuilder sb = new StringBuilder(8 * 1024);
        for (DownloadRequest req : mRequestList) {
            JSONObject json = new JSONObject();
            try {
                json.put("confirmed", req.confirmed);
                json.put("downloader", req.downloader);
                json.put("pre_download", req.predownload);
                json.put("fail_count", req.failCount);
                json.put("fbid", req.fbid);
                json.put("status", req.status);
                json.put("title", req.title);
                json.put("url", req.url);
                json.put("visible", req.visible);
                json.put("file_path", req.filePath);
                json.put("net_mode", req.netMode);
                json.put("error", req.error);
                json.put("last_report_date", req.lastReportDate);
                json.put("notification_id", req.notificationID);
                json.put("show_progress", req.showProgress);
                json.put("bar_cancelable", req.barCancelable);
                json.put("adapter_name", req.adapterName);
                json.put("force_show", req.forceShow);
                json.put("fake_pkg", req.fakePkg);
                json.put("check_type", req.checkType);
                json.put("check_code", req.checkCode);
                // Example: two requests give two lines, each ending in a newline, which
                // readFromFile reads back line by line.
                sb.append(json).append("\n");
            } catch (RuntimeException e1) {
                PushLog.d(mContext, TAG, "saveList e1=" + e1);
            } catch (JSONException e2) {
                PushLog.d(mContext, TAG, "saveList e2=" + e2);
            }
        }

        // Comparing with mData means repeated saves of an unchanged list cost no file access.
        // mData is updated before the write, so a failed write is not retried until the text
        // changes again.
        if (!mData.equals(sb.toString())) {
            mData = sb.toString();
            try {
                FileOutputStream fos = FileUtil.openFileOutput(mContext, DOWNLOAD_STATUS);
                fos.write(mData.getBytes());
                fos.close();
            } catch (RuntimeException e) {
                PushLog.e(mContext, TAG, "saveList e=" + e);
            } catch (IOException e) {
                PushLog.e(mContext, TAG, "saveList e=" + e);
            }
        }
    }

    /**
     * Missing keys read as empty strings, false or 0, except notification_id, which defaults to
     * -1. A missing file yields an empty list without logging; any other failure is logged, and
     * the entries parsed before it are returned.
     */
    private synchronized static ArrayList<DownloadRequest> readFromFile(Context context) {
        ArrayList<DownloadRequest> list = new ArrayList<DownloadRequest>();
        try {
            FileInputStream fis = FileUtil.openFileInput(context, DOWNLOAD_STATUS);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            while (true) {
                String s = reader.readLine();
                if (s == null) {
                    break;
                } else if (s.length() > 0) {
                    // A line that is not valid JSON throws here and ends the whole read, so the
                    // lines after it are not loaded.
                    JSONObject json = new JSONObject(s);
                    DownloadRequest req = new DownloadRequest();
                    req.confirmed = json.optBoolean("confirmed");
                    req.predownload = json.optBoolean("pre_download");
                    req.downloader = json.optString("downloader");
                    req.failCount = json.optInt("fail_count");
                    req.fbid = json.optString("fbid");
                    req.status = json.optString("status");
                    req.title = json.optString("title");
                    req.url = json.optString("url");
                    req.visible = json.optBoolean("visible");
                    req.netMode = json.optInt("net_mode");
                    req.filePath = json.optString("file_path");
                    req.error = json.optString("error");
                    req.lastReportDate = json.optString("last_report_date");
                    req.showProgress = json.optBoolean("show_progress");
                    req.barCancelable = json.optBoolean("bar_cancelable");
                    req.notificationID = json.optInt("notification_id", -1);
                    req.adapterName = json.optString("adapter_name");
                    req.forceShow = json.optBoolean("force_show");
                    req.fakePkg = json.optString("fake_pkg");
                    req.checkType = json.optString("check_type");
                    req.checkCode = json.optString("check_code");
                    // Entries that fail requestLegality are dropped without logging.
                    if (req.requestLegality()) {
                        list.add(req);
                    }
                }
            }
            reader.close();
            fis.close();
        } catch (RuntimeException e) {
            PushLog.e(context, TAG, "readFromFile e=" + e);
        } catch (FileNotFoundException e) {
        	//FILE should not be found at the first time, so no error here
        } catch (IOException e) {
            PushLog.e(context, TAG, "readFromFile e=" + e);
        } catch (JSONException e) {
            PushLog.e(context, TAG, "readFromFile e=" + e);
        }
        return list;
    }
}
