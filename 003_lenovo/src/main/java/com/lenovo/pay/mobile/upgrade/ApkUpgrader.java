/*
 * Downloads and optionally installs an APK update, with the variant picked by an integer type. The
 * constructor chooses the download URL. startDownload either reuses a file already saved for the
 * same version code, or starts an HttpDownloadThread with an ApkDownloadCallback and shows a
 * progress dialog. The callback is given this upgrader, and the package-private hideProgress,
 * installApk, notifySuccess and notifyFailure methods are the hooks it can reach. The ICallBack
 * passed to startDownload is kept in a field, so results go to whichever callback the latest call
 * supplied.
 */
package com.lenovo.pay.mobile.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.ui.MessageDialog;
import com.lenovo.pay.mobile.ui.ProgressDialog2;
import com.lenovo.pay.mobile.utils.HttpDownloadData;
import com.lenovo.pay.mobile.utils.HttpDownloadThread;
import com.lenovo.pay.mobile.utils.ResourceProxy;

import java.io.File;

public class ApkUpgrader {
	Context context;
	private ICallBack callBack;
	private HttpDownloadThread downloadThread;
	HttpDownloadData downloadData;
	/**
	 * Selects the variant: 0 and 1 get their own URL, file name and texts, 2 gets an empty URL and
	 * no file path, and any other value falls back to the type 0 texts.
	 */
	private int type = 0;
    private long versionCode = 0l;

	private String downloadUrl;

	public ApkUpgrader(Context context,int type,String updateApkUrl,long updateVersioncode){
		this.context = context;
		this.type = type;
		// Set before the branches so that a type outside 0 to 2 still ends up with this default
		// URL.
		downloadUrl = "http://download.example/adpserver/DLBIDFS?ds=33247_3528482&rt=POL";
        versionCode = updateVersioncode;

		// For types 0 and 1, a non-empty caller URL takes precedence over the built-in default.
		if(type == 0){
		    if(TextUtils.isEmpty(updateApkUrl)){
                downloadUrl = "http://download.example/adpserver/DLBIDFS?ds=33247_3528482&rt=POL";
            }else{
                downloadUrl = updateApkUrl;
            }
        }else if(type == 1){
            if(TextUtils.isEmpty(updateApkUrl)){
                downloadUrl = "http://download.example/adpserver/DLBIDFS?ds=32781_2508100&rt=POL";
            }else{
                downloadUrl = updateApkUrl;
            }
		}else if (type == 2){
		    //moto
            downloadUrl = "";
        }
        Log.i("UpgradeApk","downloadurl=="+downloadUrl);
        Log.i("UpgradeApk","updateVersionCode=="+versionCode);
    }

	public void startDownload(final ICallBack cb, boolean autoInstall) {
		this.callBack = cb;
		String myPath = "";
		if(type == 0){
		    // The version code prefixes the file name, e.g. version 42 with type 0 gives <external
		    // files dir>/42lenovoid.apk, so a saved file is only reused for the same version.
		    myPath = context.getExternalFilesDir(null)+File.separator+versionCode+"lenovoid.apk";
		}else if(type == 1){
		    myPath = context.getExternalFilesDir(null)+File.separator+ versionCode+"zukid.apk";
		}else if(type == 2){
		    //moto
        }
		Log.i("UpgradeApk","myPath=="+myPath);
		// A file already present for this version counts as a finished download: it is installed
		// only when autoInstall is set, success is reported either way, and no network request is
		// made.
		if (!TextUtils.isEmpty(myPath)&&new File(myPath).exists()) {
			if (autoInstall)
				installApk(context, myPath);
			notifySuccess();
			return;
		}
		downloadData = new HttpDownloadData(context, downloadUrl, myPath, 1);
		// The callback receives this upgrader and the autoInstall flag, so the install and notify
		// decisions after the download are made there.
		downloadData.setCallback(new ApkDownloadCallback(this, autoInstall));
		downloadThread = new HttpDownloadThread(downloadData);
		downloadThread.start();
		// The dialog is shown after the thread starts, and hideProgress is what dismisses it.
		showProgress();
	}

	final void hideProgress() {
		ProgressDialog2.dismiss();
		if (downloadData != null) {
			downloadData = null;
		}
	}

	private void showProgress() {
		if(type == 0)
			ProgressDialog2.show(context, ResourceProxy.getString(context,"com_lenovo_pay_downloading_text"));
		else if(type == 1)
		    ProgressDialog2.show(context, ResourceProxy.getString(context,"com_lenovo_pay_zuk_downloading_text"));
		else if(type == 2)
			ProgressDialog2.show(context, ResourceProxy.getString(context,"com_lenovo_pay_moto_downloading_text"));
		else
		    ProgressDialog2.show(context, ResourceProxy.getString(context,"com_lenovo_pay_downloading_text"));
	}

	static void installApk(Context context, String filePath) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
			File apkFile = new File(filePath);
			if (!apkFile.getParentFile().exists())
				apkFile.getParentFile().mkdirs();
			// The authority is the running app's package name plus .fileprovider, so a
			// FileProvider must be declared under exactly that authority, or getUriForFile throws.
			Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
			install.setDataAndType(apkUri, "application/vnd.android.package-archive");
			context.startActivity(install);
		} else {
			Uri uri = Uri.fromFile(new File(filePath));
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	final void notifySuccess() {
		// 0 signals success, and notifyFailure passes its error number through the same method.
		if (callBack != null)
			callBack.onCallBack(0);
	}

	final void notifyFailure(int errorNo) {
		if (callBack != null)
			callBack.onCallBack(errorNo);
		// Starts with the type 0 text so that types outside 0 to 2 still get a message.
		String downloadString = context.getResources().getString(ResourceProxy.getString(context,"com_lenovo_pay_error_download_idapk_text"));
		if(type == 0)
			downloadString = context.getResources().getString(ResourceProxy.getString(context,"com_lenovo_pay_error_download_idapk_text"));
		else if(type == 1)
			downloadString = context.getResources().getString(ResourceProxy.getString(context,"com_lenovo_pay_error_zuk_download_idapk_text"));
		else if(type == 2)
			downloadString = context.getResources().getString(ResourceProxy.getString(context,"com_lenovo_pay_error_moto_download_idapk_text"));

		// Because the dialog cannot be dismissed by back or an outside touch, the user leaves it
		// only through the close action handled by ApkErrorClickListener.
		new MessageDialog(context).setMessage(downloadString)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setCloseListener(new ApkErrorClickListener(this)).show();
	}
}
