/*
 * Observer attached to a PackageInstaller. When it receives a result Bundle, it logs the package
 * name, result code and description, then deletes the APK by name and clears the upgrade
 * directories through UpgradeTools.
 */
package com.lenovo.lsf.upgrade.ipc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class UpgradeInstallObserver implements Observer {
	
	private Context context;
	private String mApkName="";
	
	/**
	 * @desc construction method
	 * @param context
	 * @param apkName file deleted once the install result arrives
	 */
	public UpgradeInstallObserver(Context context,String apkName) {
		this.context=context;
		this.mApkName=apkName;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Null or non-Bundle notifications are ignored, so cleanup runs only when a real install
		// result arrives.
		if (data != null && data instanceof Bundle) {
			Bundle b = (Bundle) data;
			Log.i("UpgradeInstallObserver", "packageName=" + b.getString("packageName"));
			Log.i("UpgradeInstallObserver", "resultCode=" + b.getInt("resultCode"));
			Log.i("UpgradeInstallObserver", "resultDesc=" + b.getString("resultDescription"));
			
			context.deleteFile(mApkName);
			UpgradeTools.clearUpgradeDirs(context);
		}
	}
}
