/*
 * A progress snapshot; -1 sizes and an empty status mean no download row was found.
 */
package com.lenovo.lsf.push.download;

public class DownloadItemStatus {
	
	public long soFar = -1;
	
	public long total = -1;
	
	public String status = "";
}
