/*
 * Load-more step for RecordActivity. For the list in view, it advances the page and calls
 * loadRecords(false) only while the current page is below the last page number, then always stops
 * the list's loading state.
 */
package com.lenovo.lsf.pay.ui;

class RecordLoadMoreRunnable implements Runnable {
    final RecordActivity activity;

    RecordLoadMoreRunnable(RecordActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.recordType == 0) {
            if (activity.chargePage < activity.chargeLoaded) {
                activity.chargePage += 1;
                activity.loadRecords(false);
            }
        } else if (activity.payPage < activity.payLoaded) {
            activity.payPage += 1;
            activity.loadRecords(false);
        }

        activity.stopListLoading();
    }
}
