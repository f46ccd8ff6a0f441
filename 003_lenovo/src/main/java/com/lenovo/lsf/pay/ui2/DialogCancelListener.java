/*
 * Cancel listener that showDialog installs only for cancelable dialogs; it forwards the cancel
 * event to onCancel and does not call dismiss.
 */
package com.lenovo.lsf.pay.ui2;

import android.content.DialogInterface;

final class DialogCancelListener
        implements DialogInterface.OnCancelListener
{
    final DialogCallback callback;

    DialogCancelListener(DialogCallback callBack)
    {
        this.callback = callBack;
    }

    public void onCancel(DialogInterface dialog) {
        if (callback != null)
            callback.onCancel();
    }
}
