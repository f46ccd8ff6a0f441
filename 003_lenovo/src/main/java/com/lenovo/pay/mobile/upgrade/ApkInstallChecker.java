/*
 * Runs local tests before asking the server. No companion app gives 1 at once, and a certificate
 * that passes none of the three checks gives 0. A zuk-signed app that cannot pay is upgraded
 * without a server call. Otherwise the app id, device and plugin version go to the server, the
 * answer is stored in ServiceConfig, and the check either upgrades or gives 1. Every upgrade path
 * ends in 0 when ApkUpgrader calls back.
 */
package com.lenovo.pay.mobile.upgrade;

import android.app.Activity;
import android.os.Build;

import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.pay.api.IApkCheckResultCallback;
import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.utils.Constants;
import com.lenovo.pay.mobile.utils.ToolUtils;
import com.lenovo.pay.service.IServiceListener;
import com.lenovo.pay.service.ServiceConfig;
import com.lenovo.pay.service.message.request.PluginInfoRequest;
import com.lenovo.pay.service.message.response.ApkUpdateInfoResponse;
import com.lenovo.pay.service.message.response.BaseResponse;

/**
 * Checks whether the game may pay before it logs in (result 1) or not (0). Without the companion
 * account app the SDK's own screens are used. An installed companion app must carry one of the
 * known certificates, and a version that the pay server does not ask to update; an update is
 * downloaded and installed (ApkUpgrader) before the game may go on.
 */
public class ApkInstallChecker {
    private final Activity activity;

    private ApkInstallChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new checker on every call; each checker keeps only its activity.
     */
    public static ApkInstallChecker getInstance(Activity activity) {
        return new ApkInstallChecker(activity);
    }

    public void check(final IApkCheckResultCallback callback) {
        if (!ToolUtils.isApkInstall(activity)) {
            callback.onResult(1);
            return;
        }
        // zuk is computed once and reused in the server callback to choose the upgrade type.
        final boolean zuk = ToolUtils.isZukSignatureOK(activity);
        if (!zuk && !ToolUtils.isSignatureOK(activity) && !ToolUtils.isNewSignatureOK(activity)) {
            callback.onResult(0);
            return;
        }
        // This upgrade targets Constants.ZUK_APK_VERSIONCODE with a null URL and does not ask the
        // server.
        if (zuk && !ToolUtils.isZukApkCanPay(activity)) {
            upgrade(1, null, Constants.ZUK_APK_VERSIONCODE, callback);
            return;
        }
        PluginInfoRequest request = new PluginInfoRequest();
        request.setAppId(AppUtil.getMetaData("lenovo.open.appid", activity));
        // The device mode joins brand and device with an underscore; for example, brand "abc" and
        // device "x1" give "abc_x1".
        request.setDeviceMode(Build.BRAND + "_" + Build.DEVICE);
        request.setPluginVersionName(ToolUtils.getPluginVersionName(activity));
        ServiceConfig.getInstance().requestApkUpdateInfo(activity, request, new IServiceListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExeute(BaseResponse response) {
                // Any server error code lets the game go on (1) rather than blocking it.
                if (response.getErrorCode() != 0) {
                    callback.onResult(1);
                    return;
                }
                ApkUpdateInfoResponse info = (ApkUpdateInfoResponse) response;
                // Stored statically so that later code can read the same answer through
                // getApkUpdateInfo.
                ServiceConfig.setApkUpdateInfo(info);
                if (ToolUtils.isApkUpdate(activity, info.getBaseVersionCode(), info.getUpdateVersionCode(),
                        info.getBaseNewVersionCode(), info.isForcedUpdate())) {
                    // The upgrade type is 1 for a zuk-signed app and 0 otherwise.
                    upgrade(zuk ? 1 : 0, info.getDownLoadUrl(), info.getUpdateVersionCode(), callback);
                } else {
                    callback.onResult(1);
                }
            }

            @Override
            public void finishProgressDialog() {
            }
        });
    }

    private void upgrade(int type, String url, long versionCode, final IApkCheckResultCallback callback) {
        new ApkUpgrader(activity, type, url, versionCode).startDownload(new ICallBack() {
            @Override
            public void onCallBack(Object errorNo) {
                // Whatever errorNo the upgrader reports, the caller is told 0.
                callback.onResult(0);
            }
        }, true);
    }
}
