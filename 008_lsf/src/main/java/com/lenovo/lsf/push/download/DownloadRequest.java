package com.lenovo.lsf.push.download;

import android.text.TextUtils;

/**
 * A request to start a download by someone else.
 */
public class DownloadRequest {

	/**
	 * A String that uniquely identifies the request.
	 */
	public String fbid = null;

	/**
	 * A String that name this regular request to be shown
	 */
	public String title = null;

	/**
	 * The URL to download from
	 */
	public String url = null;

	/**
	 * A String indicate the path of the downloaded file
	 */
	public String filePath = null;

	/**
	 * If error occur, it shall be marked here
	 */
	public String error = null;

	/**
	 * Status that refer to the downloaded file Should be STATUS_RUNNING,
	 * STATUS_PAUSED, STATUS_PENDING ... etc
	 */
	public String status = DownloadConstants.STATUS_RUNNING;

	/** Network mode. Default is 0 */
	public int netMode = DownloadConstants.NET_ALL;

	// ------------------optional-------------------------

	/** Whether the download to be visible. Default is false */
	public boolean visible = false;

	/** Whether the download is a pre-download. Default is false */
	public boolean predownload = false;

	/** Whether the download is confirmed. Default is false */
	public boolean confirmed = false;

	/** Whether to show progress. Default is false */
	public boolean showProgress = false;

	/** Whether bar cancelable by user. Default is false. */
	public boolean barCancelable = false;

	/**
	 * Force the dialog to show whether network type is wifi or mobile. Default
	 * is false.
	 */
	public boolean forceShow = false;

	/**
	 * Download callback, should be the class's name which implements
	 * IDownloadAdapter
	 */
	public String adapterName = null;

	/** Package name used when checking the downloaded file */
	public String fakePkg = null;

	/** Algorithm for checking... */
	public String checkType = null;

	/** File signature for checking... */
	public String checkCode = null;

	// ------not for user-------
	/** Downloader type. eg. A, H, M */
	String downloader = null;

	/** Date of the last report */
	String lastReportDate = null;

	/** The failure count */
	int failCount = 0;

	/** Record the error count that may be temporary */
	int temporaryErrorCount = 0;

	// -----------------for download success/fail notification----------
	/** Id of the status bar notification for this download */
	int notificationID = -1;

	// -----------------public functions-------------------
	public boolean requestLegality() {
		// Only checks that the text starts with "http", so "https" passes and so does any other
		// text with that prefix.
		if (TextUtils.isEmpty(fbid) || TextUtils.isEmpty(url)
				|| !url.startsWith("http") || TextUtils.isEmpty(title)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get String contains filePath, fbid, title and url
	 * 
	 * @return filePath, fbid, title and url
	 */
	public String getAllInString() {
		String all = 
				"fbid:" + fbid + ", url:" + url + ", title:" + title
				+ ", filePath:" + filePath;
		return all;
	}
	
	public String getOption() {
		// Empty when neither flag applies; the order is fixed with pre-download first.
		String option = "";
		if (predownload) {
			option = option + DownloadConstants.PRE_DOWNLOAD;
		}
		// Only an explicit NET_WIFI adds the tag, even though downloaders may treat unknown modes
		// as Wi-Fi.
		if (netMode == DownloadConstants.NET_WIFI) {
			option = option + DownloadConstants.WIFI_ONLY;
		}
		return option;
	}
	
	public void addError(String err) {
		// Errors build up in order, comma separated: "A" then "B" gives "A,B". Repeated values are
		// kept as they are.
		if (TextUtils.isEmpty(error)) {
			error = err;
		} else {
			error = error+","+err;
		}
	}
}
