/*
 * Base for network tasks: run() passes a fixed series of gates and calls the subclass's doExecute
 * only if all of them pass. The gates, in order, are the report-data permission (unless
 * skipTrafficCheck is set), the transfer permission, network connectivity, the subclass's isReady
 * hook and the screen-off traffic block. The first gate that fails logs and returns.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.sdac.ScreenStateUtil;
import com.lenovo.lps.reaper.sdk.util.Logger;

public abstract class AbstractReaperHttpRequestTask implements Runnable {
    public boolean skipTrafficCheck = false;

    public AbstractReaperHttpRequestTask() {
        super();
    }

    public AbstractReaperHttpRequestTask(boolean skipCheck) {
        this.skipTrafficCheck = skipCheck;
    }

    /**
     * @param context app context
     */
    public static void setAppContext(Context context) {
        // Must be set before any task's run() reaches the screen check, because the context is
        // passed to ScreenStateUtil.isScreenOn.
        appContext = context;
    }

    /**
     * Static, so every task shares one context.
     */
    public static Context appContext = null;

    /**
     * The default hook always allows execution, and subclasses override it to wait for their own
     * prerequisites.
     */
    public boolean isReady() {
        return true;
    }

    @Override
    public void run() {

        if (this.skipTrafficCheck == false && !AnalyticsTracker.getInstance().isPermitReportData()) {
            Logger.debug("AbstractReaperHttpRequestTask", "traffic is not permitted.");
            Logger.warn("network traffic is not permitted");
            return;
        }
        if (!AnalyticsTracker.getInstance().isPremitTransferOnly()) {
            Logger.warn("only close data traffic to network");
            return;
        }
        if (!NetworkState.isConnected()) {
            Logger.debug("AbstractReaperHttpRequestTask", "network is not ok.");
            Logger.warn("network is offline");
            return;
        }
        if (!this.isReady()) {
            Logger.debug("AbstractReaperHttpRequestTask", "not ready.");
            return;
        }
        // screen off traffic blocked
        if (!ScreenStateUtil.isScreenOn(appContext) && SdkSettings.getInstance().isScreenOffTrafficBlocked()) {
            Logger.warn("network traffic when screen off is not permitted.");
            return;
        }

        doExecute();
    }

    public abstract void doExecute();

}
