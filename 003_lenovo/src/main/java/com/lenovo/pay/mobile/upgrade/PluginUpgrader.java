/*
 * Downloads the payment plugin APK from a caller-supplied URL and optionally installs it,
 * following the same flow as ApkUpgrader. A file already saved for the version code is reused;
 * otherwise an HttpDownloadThread runs with a PluginDownloadCallback that receives this upgrader
 * and the autoInstall flag, while a progress dialog is shown. The package-private hideProgress,
 * installApk, notifySuccess and notifyFailure methods are the hooks the callback can reach.
 * Results go to the ICallBack stored by the latest startDownload call.
 */
package com.lenovo.pay.mobile.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.ui.MessageDialog;
import com.lenovo.pay.mobile.ui.ProgressDialog2;
import com.lenovo.pay.mobile.utils.HttpDownloadData;
import com.lenovo.pay.mobile.utils.HttpDownloadThread;
import com.lenovo.pay.mobile.utils.ResourceProxy;

import java.io.File;

public class PluginUpgrader {
    Context context;
    private ICallBack callBack;
    private HttpDownloadThread downloadThread;
    HttpDownloadData downloadData;
    private long versionCode = 0l;

    private String pluginUrl;

    public PluginUpgrader(Context context,int type,String updatePluginUrl,long updateVersioncode){
        this.context = context;
        // Unlike ApkUpgrader, there is no fallback URL, so updatePluginUrl is used exactly as
        // given.
        this.pluginUrl = updatePluginUrl;
        versionCode = updateVersioncode;
    }



    public void startDownload(final ICallBack cb, boolean autoInstall) {
        this.callBack = cb;
        String myPath = "";

        // The file name carries the version code, e.g. version 7 gives <external files
        // dir>/7lenovopayplugin.apk, so a saved file is reused only for that same version.
        myPath = context.getExternalFilesDir(null)+ File.separator+versionCode+"lenovopayplugin.apk";

        // An existing file counts as a completed download: it is installed only if autoInstall is
        // true, success is reported either way, and the network is skipped.
        if (!TextUtils.isEmpty(myPath)&&new File(myPath).exists()) {
            if (autoInstall)
                installApk(context, myPath);
            notifySuccess();
            return;
        }
        downloadData = new HttpDownloadData(context, pluginUrl, myPath, 1);
        downloadData.setCallback(new PluginDownloadCallback(this, autoInstall));
        downloadThread = new HttpDownloadThread(downloadData);
        downloadThread.start();
        showProgress();
    }

    final void hideProgress() {
        ProgressDialog2.dismiss();
        if (downloadData != null) {
            downloadData = null;
        }
    }

    private void showProgress() {
        // A single text is used, since the plugin flow has no variants.
        ProgressDialog2.show(context, ResourceProxy.getString(context,"com_lenovo_plugin_downloading_text"));
    }

    static void installApk(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            File apkFile = new File(filePath);
            if (!apkFile.getParentFile().exists())
                apkFile.getParentFile().mkdirs();
            // This authority is a fixed string rather than one built from the package name as in
            // ApkUpgrader, so a FileProvider must be declared with exactly this authority.
            Uri apkUri = FileProvider.getUriForFile(context, "com.lenovo.pay.mobile.updateapk.fileprovider", apkFile);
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
        // Success is reported as 0, while notifyFailure forwards its own error number through the
        // same method.
        if (callBack != null)
            callBack.onCallBack(0);
    }

    final void notifyFailure(int errorNo) {
        if (callBack != null)
            callBack.onCallBack(errorNo);
        String downloadString = context.getResources().getString(ResourceProxy.getString(context,"com_lenovo_plugin_error_download_text"));

        // Because the dialog cannot be cancelled, the user leaves it only through the close action
        // handled by PluginErrorClickListener.
        new MessageDialog(context).setMessage(downloadString)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setCloseListener(new PluginErrorClickListener(this)).show();
    }
}
