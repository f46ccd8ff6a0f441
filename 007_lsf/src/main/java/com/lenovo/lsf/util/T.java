/*
 * Holds the SDK version strings and log tags; log writes an info message with the version suffix
 * appended.
 */
package com.lenovo.lsf.util;

import android.util.Log;

public class  T {
		public static final String VersionName="V4.1.12.game";
		public static final String PrivateVersionCode="20140116";
		
		/**
		 * Built once from VersionName, so tips reads ---SDK_v:V4.1.12.game.
		 */
		private static final String tips = "---SDK_v:"+VersionName;	
	public static final String UPGRADE = "LenovoID_upgrade";
	public static final String IPC = "LenovoID_ipc";
	public static final String NOTI = "LenovoID_NOTIFICATION";

	
	public static void log(String log_tag, String log_info)
	{
		Log.i(log_tag, log_info+tips);
	}
	
}
