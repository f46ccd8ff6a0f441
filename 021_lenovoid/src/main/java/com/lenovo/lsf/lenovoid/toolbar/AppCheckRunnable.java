/*
 * Runs the monitoring loop for AppCheckService on its worker thread. Once a second it shows or
 * hides the toolbar depending on whether the app is on top, and it stops the service once the app
 * has no activities left.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

/**
 * 每秒检查一次应用是否在前台，据此显示或隐藏ToolBar；
 * 应用没有Activity时停止服务
 */
class AppCheckRunnable implements Runnable {
    final AppCheckService service;

    AppCheckRunnable(AppCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {

            }
            if (service.isOwnAppOnTop()) {
                service.showToolBar();
            } else {
                service.hideToolBar();
            }
            // This has to come after isOwnAppOnTop, because that call refreshes the flag read
            // here.
            if (!service.hasActivities()) {
                LogUtil.d("AppCheckService", "exit");
                service.stopMonitoring();
                break;
            }
        }
    }
}
