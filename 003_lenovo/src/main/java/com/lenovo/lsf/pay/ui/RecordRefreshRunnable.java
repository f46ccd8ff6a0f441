/*
 * Runnable that only ends the list's loading state on RecordActivity. It requests no data.
 */
package com.lenovo.lsf.pay.ui;

class RecordRefreshRunnable implements Runnable {
    final RecordActivity activity;

    RecordRefreshRunnable(RecordActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.stopListLoading();
    }
}
