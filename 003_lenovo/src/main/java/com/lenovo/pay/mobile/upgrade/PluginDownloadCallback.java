/*
 * Turns PluginUpgrader download events into UI updates. Code 0 closes the progress dialog,
 * optionally installs the plugin and reports success. Code 8 copies the current progress into the
 * bar. Any other code closes the dialog and reports a failure.
 */
package com.lenovo.pay.mobile.upgrade;

import com.lenovo.pay.mobile.ui.ProgressDialog2;
import com.lenovo.pay.mobile.utils.HttpDownloadCallback;
import com.lenovo.pay.mobile.utils.HttpDownloadData;

class PluginDownloadCallback implements HttpDownloadCallback {
    final PluginUpgrader owner;
    final boolean autoInstall;

    PluginDownloadCallback(PluginUpgrader owner, boolean autoInstall) {
        this.owner = owner;
        this.autoInstall = autoInstall;
    }

    @Override
    public void finishCallback(HttpDownloadData downloadData, int errorNo) {
        // hideProgress clears owner.downloadData, so any event after a finish or failure returns
        // here.
        if (owner.downloadData == null)
            return;
        switch (errorNo) {
            case 0:
                owner.hideProgress();
                if (autoInstall)
                    PluginUpgrader.installApk(owner.context, downloadData.getFileSavePath());
                owner.notifySuccess();
                break;
            case 8:
                int totalLen = owner.downloadData.getDownloadProgress();
                ProgressDialog2.setProgress2(owner.context,totalLen);
                break;
            default:
                owner.hideProgress();
                owner.notifyFailure(errorNo);
                break;
        }
    }
}
