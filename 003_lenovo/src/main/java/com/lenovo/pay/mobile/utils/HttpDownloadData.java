/*
 * A holder shared by the download thread and the main-thread callback. downloadProgress is
 * volatile, so the main thread sees the latest percent the worker wrote.
 */
package com.lenovo.pay.mobile.utils;

import android.content.Context;

/**
 * One file to download (run by HttpDownloadThread): where it comes from, where it is saved, how
 * far it has come (in percent) and who hears of it.
 */
public class HttpDownloadData {
    public static final int DOWNLOAD_OK = 0;
    public static final int DOWNLOAD_FAILED = 1;
    public static final int DOWNLOAD_PROGRESS = 8;

    final Context context;
    final String url;
    private final String fileSavePath;
    /**
     * A value below 1 still gives one attempt in HttpDownloadThread.
     */
    final int tries;
    /**
     * May be null, in which case no event is delivered.
     */
    HttpDownloadCallback callback;
    private volatile int downloadProgress;

    public HttpDownloadData(Context context, String url, String fileSavePath, int tries) {
        this.context = context;
        this.url = url;
        this.fileSavePath = fileSavePath;
        this.tries = tries;
    }

    public void setCallback(HttpDownloadCallback callback) {
        this.callback = callback;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    void setDownloadProgress(int percent) {
        downloadProgress = percent;
    }
}
