/*
 * Back-key handler installed by showDialogWithResId. It reports onBack, then closes the shared
 * dialog; any other key returns false, so the Dialog handles it as usual.
 */
package com.lenovo.lsf.pay.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Same as BackKeyListener. KEYCODE_BACK is consumed after onBack and
 * dismiss.
 */
final class DialogBackKeyListener
        implements DialogInterface.OnKeyListener
{
    final DialogCallback callback;

    DialogBackKeyListener(DialogCallback callBack)
    {
        this.callback = callBack;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // onBack runs before dismiss, so the callback still sees the dialog open.
            if (callback != null)
                callback.onBack();
            DialogUtil.dismiss();
            return true;
        }
        return false;
    }
}
