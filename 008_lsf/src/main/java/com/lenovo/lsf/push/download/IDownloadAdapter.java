package com.lenovo.lsf.push.download;

import android.content.Context;

/**
 * The interface for download adapter.
 */
public interface IDownloadAdapter {

    /**
     * Call the method after download succeed.
     *
     * @param context the context
     * @param filePath the downloaded file path
     */
    void downloadSuccess(Context context, String filePath);

    /**
     * Call the method after download failed.
     *
     * @param context the context
     * @param error the error code
     * @param msg the message
     */
    void downloadFailed(Context context, String error, String msg);

    /**
     * Call the method after report Error Code.
     *
     * @param context the context
     * @param error the error code
     * @param msg the message
     */
    void reportError(Context context, String error, String msg);
}
