/*
 * Fetches an installer package for one of three numbered kinds and hands it to the system package
 * installer. The constructor picks the source address from the kind and the given url. download
 * then reuses a matching file under the app's external files directory, or starts an
 * HttpDownloadThread that writes to that path while a progress dialog shows. notifySuccess and
 * notifyError report to the ICallBack stored by download, so download must run first for the
 * callback to be reached.
 */
package com.lenovo.pay.mobile.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.ui.AlertDialogBuilder;
import com.lenovo.pay.mobile.ui.DownloadDialog;
import com.lenovo.pay.mobile.utils.Constants;
import com.lenovo.pay.mobile.utils.HttpDownloadData;
import com.lenovo.pay.mobile.utils.HttpDownloadThread;
import com.lenovo.pay.mobile.utils.ResourceProxy;

import java.io.File;

public class ApkUpgrader {
    Context context;

    HttpDownloadData downloadData;
    private String downloadUrl;
    private int apkType = 0 ;
    private long versionCode = 0 ;
    private ICallBack callback;
    private HttpDownloadThread downloadThread;

    /**
     * Kinds 0 and 1 use the given url, falling back to a fixed address for that kind when url is
     * null or empty. Kind 2 always gets an empty address, and any other kind keeps the first
     * default assigned below.
     */
    public ApkUpgrader(Context context, int apkType, String url, long versionCode) {
        this.context = context;
        this.apkType = apkType;
        this.downloadUrl = "http://download.example/adpserver/DLBIDFS?ds=33247_3528482&rt=POL";
        this.versionCode = versionCode;
        if(this.apkType == 0){
            this.downloadUrl = TextUtils.isEmpty(url)?"http://download.example/adpserver/DLBIDFS?ds=33247_3528482&rt=POL":url;
        }else if(this.apkType == 1){
            this.downloadUrl = TextUtils.isEmpty(url)?"http://download.example/adpserver/DLBIDFS?ds=32781_2508100&rt=POL":url;
        }else if(this.apkType == 2){
            this.downloadUrl = "";
        }

        Log.i("UpgradeApk", "downloadurl==" + downloadUrl);
        Log.i("UpgradeApk", "updateVersionCode==" + this.versionCode);
    }

    /**
     * 下载 APK；本地已有时直接使用
     */
    public void download(ICallBack callback, boolean isAutoInstall) {
        // Kept for notifySuccess and notifyError, and a null callback makes both of them skip
        // reporting.
        this.callback = callback;
        String myPath = "";
        if (apkType == 0) {
            // The file name carries the requested versionCode, so versionCode 120 gives
            // 120lenovoid.apk and a newer version never matches an older file.
            myPath = context.getExternalFilesDir(null)+File.separator+versionCode+"lenovoid.apk";
        } else if (apkType == 1) {
            // Kind 1 names its file by a fixed constant rather than by the versionCode passed to
            // the constructor.
            myPath = context.getExternalFilesDir(null)+File.separator+ Constants.ZUK_APK_VERSIONCODE + "zukid.apk";
        } else if (apkType == 2) {
            // no local apk path for this type
        }

        Log.i("UpgradeApk", "myPath==" + myPath);
        // With an empty path, as for kind 2 or an unknown kind, the existence check is skipped and
        // the download below always runs.
        if (!TextUtils.isEmpty(myPath)) {

            File file = new File(myPath);

            // An existing file counts as success without any check of its contents, and the
            // installer opens only when isAutoInstall is set.
            if (file.exists()) {
                if (isAutoInstall) {
                    installApk(context, myPath);
                }

                notifySuccess();

                return;
            }
        }


        // With no usable local file, a fresh download runs on its own thread and writes to myPath.
        // Its result goes to a DownloadCallback holding this instance and the install flag.
        downloadData = new HttpDownloadData(
            context,
            downloadUrl,
            myPath,
            1
        );
        downloadData.setCallback(new DownloadCallback(this, isAutoInstall));
        downloadThread = new HttpDownloadThread(downloadData);
        downloadThread.start();
        showDownloadDialog();
    }

    /**
     * Closes the shared progress dialog and drops the reference to the download's data.
     */
    final void hideDownloadDialog() {
        DownloadDialog.dismiss();

        if (downloadData != null) {
            downloadData = null;
        }
    }

    private void showDownloadDialog() {
        if (apkType == 0) {
            DownloadDialog.show(context, ResourceProxy.getString(context,"com_lenovo_pay_downloading_text"));
        } else if (apkType == 1) {
            DownloadDialog.show(context, ResourceProxy.getString(context,"com_lenovo_pay_zuk_downloading_text"));
        } else if (apkType == 2) {
            DownloadDialog.show(context, ResourceProxy.getString(context,"com_lenovo_pay_moto_downloading_text"));
        } else {
            DownloadDialog.show(context, ResourceProxy.getString(context,"com_lenovo_pay_downloading_text"));
        }
    }

    /**
     * From API 24 on, a file uri may not be passed to another app, so the file is shared through
     * FileProvider under a fixed authority and read access is granted. Older versions pass the
     * plain file uri.
     */
    static void installApk(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            File file = new File(filePath);
            // Makes sure the parent directory exists before the path is mapped to a content uri.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            Uri uri = FileProvider.getUriForFile(
                context,
                //authorities
                "com.lenovo.pay.mobile.updateapk.fileprovider",
                //file
                file
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(
                uri,
                "application/vnd.android.package-archive"
            );
            context.startActivity(intent);

        } else {
            //版本小于 SDK 24
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(
                uri,
                "application/vnd.android.package-archive"
            );
            context.startActivity(intent);
        }
    }

    final void notifySuccess() {
        if (callback != null) {
            callback.onCallBack(0);
        }
    }

    /**
     * Reports the status first, then shows an alert whose text depends on the kind. Kinds other
     * than 0, 1 and 2 keep the general message that is set first.
     */
    final void notifyError(int status) {
        if (callback != null) {
            callback.onCallBack(status);
        }

        String errorStr = context.getResources().
                getString(ResourceProxy.getString(context,"com_lenovo_pay_error_download_idapk_text"));

        if (apkType == 0) {
            errorStr = context.getResources().
                    getString(ResourceProxy.getString(context,"com_lenovo_pay_error_download_idapk_text"));
        } else if (apkType == 1) {
            errorStr = context.getResources().
                    getString(ResourceProxy.getString(context,"com_lenovo_pay_error_zuk_download_idapk_text"));
        } else if (apkType == 2) {
            errorStr = context.getResources().
                    getString(ResourceProxy.getString(context,"com_lenovo_pay_error_moto_download_idapk_text"));
        }

        // The alert is set not to be cancelable or closed by an outside tap, so its confirm,
        // passed to ErrorDialogCallback, is the way forward.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
        alertDialogBuilder.setMessage(errorStr)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnConfirmListener(new ErrorDialogCallback(this))
                .show();
    }
}
