/*
 * Lazily created singleton that installs an APK through PackageInstaller, with an
 * UpgradeInstallObserver attached for cleanup. One beginUpgrade takes an explicit path and returns
 * the install result. The other uses the fixed external-storage lsf.apk path and falls back to the
 * system installer screen on failure.
 */
package com.lenovo.lsf.upgrade.ipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lenovo.lsf.upgrade.installer.PackageInstaller;

import java.io.File;

public class UpgradeLSF {
	private static UpgradeLSF upgradeLSF;

	private UpgradeLSF() {

	}

	/**
	 * Creates the instance on the first call; the class has no instance fields, so every caller
	 * gets identical behaviour.
	 */
	public static UpgradeLSF getInstance() {

		if (null == upgradeLSF) {
			upgradeLSF = new UpgradeLSF();
		}
		
		return upgradeLSF;
	}

	public boolean beginUpgrade(Context mContext,String filePath ,String apkName) {
		PackageInstaller pi = new PackageInstaller(mContext);
		UpgradeInstallObserver installOvserver = new UpgradeInstallObserver(mContext,apkName);
		pi.addObserver(installOvserver);
		Log.i("LenovoID_upgrade", "###filePath:" + filePath);
		Log.i("LenovoID_upgrade", "###getPackageName:" + UpgradeTools.getPackageName(mContext, filePath));
		// This result is what LsfInstaller passes to its onBackInstallFinishLisener, so a false
		// here reaches that listener.
		boolean flag = pi.instatll(filePath, UpgradeTools.getPackageName(mContext, filePath));
		return flag;
	}

	public void beginUpgrade(Context mContext) {
		String apkName="lsf.apk";
		PackageInstaller pi = new PackageInstaller(mContext);
		UpgradeInstallObserver installOvserver = new UpgradeInstallObserver(mContext,apkName);
		pi.addObserver(installOvserver);
		String filePathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apkName;
		boolean installRet = pi.instatll(filePathString, UpgradeTools.getPackageName(mContext, filePathString));
		 final File file = new File(filePathString);
		// When the PackageInstaller route reports failure, the user can still install the same
		// file manually through the system screen.
		if (!installRet) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
}
