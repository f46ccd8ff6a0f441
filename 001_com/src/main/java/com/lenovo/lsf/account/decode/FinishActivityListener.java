/*
 * Closes the given activity whenever it fires: on a dialog button click, on a dialog cancel, or
 * when run as a Runnable, which is how ScanTimeoutScheduler uses it once the timeout expires. All
 * three paths go through run, so they behave identically.
 */
package com.lenovo.lsf.account.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener implements
                                         DialogInterface.OnClickListener,
                                         DialogInterface.OnCancelListener,
                                         Runnable {

    /**
     * Activity
     */
    public final Activity activity;

    public FinishActivityListener(final Activity activity) {
        this.activity = activity;
    }

    public void onCancel(final DialogInterface dialogInterface) {
        run();
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        run();
    }

    public void run() {
        activity.finish();
    }

}
