/*
 * Sends the package names of installed non-system apps to the push server as one bracketed,
 * comma-separated list. Nothing is sent when PushUtil reports a data limit. Otherwise a new thread
 * collects the list and calls appReport. appReport signs the URL with the token from getSt() and
 * counts only an exact "appListInfo:OK" reply as success. On failure the install-list alarm is
 * rescheduled with the value 3.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lenovo.lsf.common.HttpUtil;
import com.lenovo.lsf.lds.PsServerInfo;
import com.lenovo.lsf.push.dao.PushDAONetAware;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.net.PushAlarmProxy;
import com.lenovo.lsf.push.util.PushUtil;

import java.util.List;

public class InstallAppListReportImpl extends PushDAONetAware {

    private static InstallAppListReportImpl instance = null;

    private InstallAppListReportImpl(Context context) {
        super(context);
    }

    public static synchronized InstallAppListReportImpl getInstance(Context context) {
        if (instance == null) {
            instance = new InstallAppListReportImpl(context);
        }
        return instance;
    }

    /**
     * Returns at once; the package scan and the HTTP call run on a new thread on every call, so
     * repeated calls can overlap.
     */
    public void doInstallAppReport() {
        final String methodName = "InstallAppListReportImpl.doInstallAppReport";
        if (PushUtil.isDataLimit(context)) {
            PushLog.i(context, methodName, "doInstallAppReport Data limit, return.");
            return;
        } else {
            new Thread() {
                @Override
                public void run() {
                    List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(0);
                    StringBuilder appInstallList = new StringBuilder();
                    for (int i = 0; i < apps.size(); i++) {
                        PackageInfo apk = apps.get(i);
                        // 1 为 ApplicationInfo.FLAG_SYSTEM
                        boolean isSystemApp = ((1 & apk.applicationInfo.flags) != 0);
                        if (!isSystemApp) {

                            String packageName = apps.get(i).packageName;
                            PushLog.i(context, methodName, "packageName: " + packageName);
                            // The first name opens the bracket and later names get a comma, giving
                            // for example "[a.b,c.d]" after the closing bracket below.
                            if (appInstallList.length() == 0) {
                                appInstallList.append("[").append(packageName);
                            } else {
                                appInstallList.append(",").append(packageName);
                            }
                        }
                    }
                    appInstallList.append("]");
                    // The base URL for the "rapp001" service comes from PsServerInfo and is
                    // followed by the fixed appListInfo path.
                    String appUrl = PsServerInfo.queryServerUrl(context, "rapp001")
                            + "pushservice/2.0/appListInfo";
                    PushLog.i(context, methodName, "appInstallList=" + appInstallList.toString());
                    boolean appresult = appReport(context, appUrl, appInstallList.toString());
                    if (!appresult) {
                        // 上报失败时启用重复上报的定时器
                        PushAlarmProxy.updateInstallListAlarm(context, 3);
                    }
                }
            }.start();
        }
    }

    /**
     * Returns false when no token is available, when the reply differs from the expected text, or
     * when any exception is thrown; exceptions are logged.
     */
    private boolean appReport(Context context, String url, String appInstallList) {
        final String methodName = "InstallAppListReportImpl.doInstallAppReport";
        String st = null;
        String response = null;
        boolean result = false;
        try {
            st = getSt();
            if (st == null)
                return false;
            StringBuilder uri = new StringBuilder(url);
            // The token goes in the lpsst query parameter, and the list is the POST body.
            uri.append("?lpsst=").append(st);

            response = HttpUtil.httpPost(context, uri.toString(), appInstallList, null);
            PushLog.i(context, methodName, "response=" + response + ", uri=" + url + " , body:" + appInstallList);
            if ("appListInfo:OK".equals(response)) {
                result = true;
            }
        } catch (Exception e) {
            PushLog.e(context, methodName, "e=" + e);
        }
        return result;
    }

}
