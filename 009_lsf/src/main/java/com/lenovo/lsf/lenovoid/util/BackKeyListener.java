/*
 * Dialog key listener that turns a back-key press into a callback, then closes the shared
 * DialogUtil dialog.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

final class BackKeyListener implements OnKeyListener {
    final DialogCallback callback;

    BackKeyListener(final DialogCallback cb) {
        callback = cb;
    }

    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // Returning true consumes the back key so the dialog does not handle it again. Other keys
        // return false and keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callback != null) {
                callback.onBackPressed();
            }
            DialogUtil.dismissDialog();
            return true;
        }
        return false;
    }
}
