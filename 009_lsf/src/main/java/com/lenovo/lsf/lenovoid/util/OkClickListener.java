/*
 * OK-button listener for showSimpleDialog that always closes the shared dialog, then calls
 * onConfirm if a callback was given.
 */
package com.lenovo.lsf.lenovoid.util;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
    final DialogCallback callback;

    OkClickListener(final DialogCallback cb) {
        callback = cb;
    }

    @Override
    public final void onClick(final View v) {
        DialogUtil.dismissDialog();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
