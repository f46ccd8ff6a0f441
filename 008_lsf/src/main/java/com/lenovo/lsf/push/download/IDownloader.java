/*
 * Contract for a downloader: add, remove by fbid, and report status.
 */
package com.lenovo.lsf.push.download;

public interface IDownloader {
    int addDownload(DownloadRequest request);

    int removeDownload(String fbid);

    DownloadItemStatus getDownloadStatus(DownloadRequest request);
}
