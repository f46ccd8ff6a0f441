package com.lenovo.lsf.push.download;

/**
 * The interface is for the internal download notification listener.
 */
public interface IDownloadListener {
    /**
     * Notify the download succeed event.
     *
     * @param fbid the fbid
     * @param filePath the filePath
     */
    void onSucceed(String fbid, String filePath);

    /**
     * Notify the download failed event.
     *
     * @param fbid the fbid
     * @param action the action aimed at the error
     * @param error the error code
     */
    void onFailed(String fbid, String action, String error);

    /**
     * Notify the download failed event.
     *
     * @param fbid the fbid
     * @param action the action aimed at the error
     * @param error the error code
     */
    void onFailedOnce(String fbid, String action, String error);
}
