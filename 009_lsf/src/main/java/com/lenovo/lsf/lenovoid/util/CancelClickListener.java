/*
 * Cancel-button listener that closes the shared dialog first, then reports onCancel to the
 * callback if there is one.
 */
package com.lenovo.lsf.lenovoid.util;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DialogCallback callback;

    CancelClickListener(final DialogCallback cb) {
        callback = cb;
    }

    @Override
    public final void onClick(final View v) {
        DialogUtil.dismissDialog();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
