/*
 * Mutable fields for one download task, filled by the caller; AndroidDownloader overwrites taskid
 * with the id it enqueues.
 */
package com.lenovo.lsf.lenovoid.download;

public class DownloadRequest {
    public int taskid;
    public String title;
    public String url;
    public int netMode = 0;
    public String downfullpath;
    public int failCount;
    public String adid;
}
