/*
 * HttpDownloadThread posts every call to the main looper, so implementations run on the UI thread.
 */
package com.lenovo.pay.mobile.utils;

/**
 * Hears a download on the main thread: errorNo 0 when the file is saved, 8 when the progress
 * moved, any other number when it failed.
 */
public interface HttpDownloadCallback {
    void finishCallback(HttpDownloadData downloadData, int errorNo);
}
