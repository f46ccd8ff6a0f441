/*
 * Forwards a dialog cancel event to the callback's onCancel and dismisses nothing itself.
 * DialogUtil registers it only for dialogs shown as cancelable.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CancelListener implements OnCancelListener {
    final DialogCallback callback;

    CancelListener(final DialogCallback cb) {
        callback = cb;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
