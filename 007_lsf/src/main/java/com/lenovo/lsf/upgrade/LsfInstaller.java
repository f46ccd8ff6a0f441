/*
 * Installs the bundled lsf.apk by copying it out of the app's raw resources, with the route chosen
 * by which listener type is passed to the overloaded installPassPort. Two routes first require
 * Allocator to report more than 15 of free external memory, copy into the app's files directory,
 * then pass the file to UpgradeBox or UpgradeLSF. The third copies to the external storage root
 * and requests an auth token from AccountManager. The context must be an Activity.
 */
package com.lenovo.lsf.upgrade;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.lenovo.lsf.upgrade.ipc.UpgradeLSF;
import com.lenovo.lsf.util.Allocator;

import java.io.File;

public class LsfInstaller {
	
    private   static final String accountType="com.lenovo.lsf.account";
	private   static final String authTokenType="com.lenovo.lsf.account";

	private Context mContext;
	/**
	 * Computed once when the class loads; only the AccountManager route copies here.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	private static final String NAME = "lsf.apk";
	Activity activity = null;
	private Activity mActivity;
	public LsfInstaller(Context context) {
		mContext=context;
		// Throws ClassCastException when the context is not an Activity.
		mActivity=(Activity)context;
	}

	/**
	 * copy in the app's own files, Internal method
	 */
	public void installPassPort(InstallLimite.onInstallFinishLisener installFinishLisener) {
		if (Allocator.getAvailableExternalMemorySize()>15) {
			try {
				Log.i("LenovoID_upgrade", "begin install");
				
				Allocator.copyRawToStorage(mContext, mContext.getFilesDir() + "/", NAME);
				// Passing false for ownerOnly makes the file readable by everyone, not just this
				// app.
				new File(mContext.getFilesDir(), NAME).setReadable(true, false);
				UpgradeBox.intall(new File(mContext.getFilesDir(), NAME), mContext);
			} catch (Exception e) {
				Log.i("LenovoID_upgrade", "install or file Exception:" + e.getMessage());
			}
		}else{
			Log.i("LenovoID_upgrade", "ememory low");
		}
		// Called in every case: after success, after a caught exception, or on low memory.
		installFinishLisener.onFinish();
	}
	/**
	 * passport call Internal method
	 **/
	public void installPassPort(InstallLimite.onBackInstallFinishLisener installBackFinishLisener) {
		boolean isInstall=false;
		if (Allocator.getAvailableExternalMemorySize()>15) {
			Log.i("LenovoID_upgrade", "###begin installPassPort");
			Log.i("LenovoID_upgrade", "###begin copy file");
			
			Allocator.copyRawToStorage(mContext, mContext.getFilesDir() + "/", NAME);
			
			Log.i("LenovoID_upgrade", "###end copy file");
			Log.i("LenovoID_upgrade", "###begin beginUpgrade");
			// isInstall keeps false unless beginUpgrade returns true, and the low-memory branch
			// reports false.
			isInstall=	UpgradeLSF.getInstance().beginUpgrade(mContext, mContext.getFilesDir() + "/" + NAME, NAME);
			installBackFinishLisener.onBackFinish(isInstall);
		}else{
			Log.i("LenovoID_upgrade", "ememory low");
			installBackFinishLisener.onBackFinish(isInstall);
		}
	
	}
	
	/**
	 * passport call Internal method
	 **/
	public void installPassPort(InstallLimite.onIPCInstallFinishLisener ipcInstallFinishLisener) {
		Allocator.copyRawToStorage(mContext, PATH, NAME);
		Bundle option = new Bundle();
		// The same bundle is passed as both the add-account options and the auth-token options.
		option.putString("checkEnvironment", "valid"); 
		AccountManager.get(mActivity)
		.getAuthTokenByFeatures(accountType, authTokenType, null, mActivity, option, option, new AccountManagerCallback<Bundle>(){
       @Override
       public void run(AccountManagerFuture<Bundle> future) {
     	  Log.i("LenovoID_upgrade", "###AccountManagerFuture callback");
     	  // The future is never read, so success, cancellation and errors all end in onIPCFinish.
     	  ipcInstallFinishLisener.onIPCFinish();
       }
		},null);
	}
	
}
