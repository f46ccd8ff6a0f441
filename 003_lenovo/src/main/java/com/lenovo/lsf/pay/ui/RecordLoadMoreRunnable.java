package com.lenovo.lsf.pay.ui;

/**
 * Loads the next page only while the page index is below the last page number reported by the
 * server.
 */
class RecordLoadMoreRunnable implements Runnable {
    final RecordActivity activity;

    RecordLoadMoreRunnable(RecordActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.recordType == 0) {
            if (activity.chargePageIndex < activity.pendingChargeCount) {
                activity.chargePageIndex += 1;
                activity.loadRecords(false);
            }
        } else if (activity.payPageIndex < activity.pendingPayCount) {
            activity.payPageIndex += 1;
            activity.loadRecords(false);
        }

        // The refresh indicator is stopped even when no further page was requested.
        activity.stopListRefresh();
    }
}
