/*
 * Installs downloaded updates, described as Update records, through one shared instance.
 * installApk tries a PackageInstaller install for each update and opens the system installer
 * screen when that returns false. install goes straight to that screen. Each update's file is
 * expected in the directory returned by getDesc.
 */
package com.lenovo.lsf.upgrade.ipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lenovo.lsf.upgrade.installer.PackageInstaller;
import com.lenovo.lsf.upgrade.ipc.vo.AppInstall;
import com.lenovo.lsf.upgrade.ipc.vo.Update;

import java.io.File;
import java.util.List;

public class UpgradeInstall {

	private static final String TAG = "UpgradeInstall";
	Context mContext;
	AppInstall appInstall;
	private static UpgradeInstall instance = null;

	private UpgradeInstall(Context context, AppInstall appInstall) {
		mContext = context;
		this.appInstall = appInstall;
	}

	/**
	 * Only the first call's context and appInstall are kept; arguments to later calls are ignored.
	 */
	public static synchronized UpgradeInstall getInstance(Context context, AppInstall appInstall) {
		if (null == instance) {
			instance = new UpgradeInstall(context, appInstall);
		}
		return instance;
	}

	public void installApk(List<Update> updates) {
		Log.i(TAG, "upgrade installApk");
		for (Update update : updates) {
			
			// The file name is UpgradeTools.MD5 of the download URL plus ".apk". The download step
			// must have saved the file under that same name for the path below to exist.
			String apkName=UpgradeTools.MD5(update.getUrl())+".apk";
			
			Log.i(TAG, "upgrade install");
			PackageInstaller pi = new PackageInstaller(mContext);
			
			UpgradeInstallObserver installOvserver = new UpgradeInstallObserver(mContext, apkName);
			pi.addObserver(installOvserver);
			String filePathString = update.getDesc() + "/" + apkName;
			// A fresh PackageInstaller and observer are created per update, so each observer
			// cleans up only its own apkName when its result arrives.
			boolean installRet = pi.instatll(filePathString, UpgradeTools.getPackageName(mContext, filePathString));
			 final File file = new File(filePathString);
			Log.i(TAG, "upgrade installRet:" + installRet);

			if (!installRet) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}
			Log.i(TAG, "upgrade installed " + filePathString);
		}
	}

	public void install(List<Update> updates) {
		for (Update update : updates) {
			Log.i(TAG, "upgrade install");
			// Here the name is the URL's last path segment: "a/b/app.apk" gives "app.apk". With no
			// slash, lastIndexOf returns -1 and the whole URL is used.
			String apkName = update.getUrl().substring(update.getUrl().lastIndexOf('/') + 1);
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + update.getDesc() + "/" + apkName), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			Log.i(TAG, "upgrade installed " + update.getDesc());
		}
	}
}
