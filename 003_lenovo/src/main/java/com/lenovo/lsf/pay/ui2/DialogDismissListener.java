/*
 * Cancel listener that showDialogWithResId installs only for cancelable dialogs; it forwards the
 * event to onCancel without calling dismiss.
 */
package com.lenovo.lsf.pay.ui2;

import android.content.DialogInterface;

final class DialogDismissListener
        implements DialogInterface.OnCancelListener
{
    final DialogCallback callback;

    DialogDismissListener(DialogCallback callBack)
    {
        this.callback = callBack;
    }

    public void onCancel(DialogInterface dialog) {
        if (callback != null)
            callback.onCancel();
    }
}
