package com.lenovo.lsf.lenovoid.download;

/**
 * fbid is the DownloadManager id stored as the request's taskid.
 */
public interface IDownloadListener { 
	/*  onSucceed -- download succeed
	 *  onFailed -- download failed and will not be retried
	 *  onFailedOnce -- failed once, but can continue trying download
	 */
    public void onSucceed(String downloader, int fbid);    
    public void onFailed(String downloader, int fbid, String message); 
    public void onFailedOnce(String downloader, int fbid, String message); 
}
