/*
 * Confirm-button listener for showCustomDialog that closes the shared dialog unless showDialog
 * asked it to stay open, then always calls onConfirm.
 */
package com.lenovo.lsf.lenovoid.util;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final DialogCallback callback;

    ConfirmClickListener(final DialogCallback cb) {
        callback = cb;
    }

    @Override
    public final void onClick(final View v) {
        // Uses the same lock as DialogUtil's static synchronized methods, so the flag cannot
        // change between the check and the dismiss.
        synchronized (DialogUtil.class) {
            if (!DialogUtil.dismissRequested) {
                DialogUtil.dismissDialog();
            }
        }
        if (callback != null) {
            callback.onConfirm();
        }

    }
}
