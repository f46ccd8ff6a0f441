package com.lenovo.lsf.pay.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Returning true consumes KEYCODE_BACK, so onBack fires instead of the dialog's
 * own cancel path.
 */
final class BackKeyListener
        implements DialogInterface.OnKeyListener
{
    final DialogCallback callback;

    BackKeyListener(DialogCallback callBack)
    {
        this.callback = callBack;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The callback runs before the dismiss, unlike in the click listeners.
            if (callback != null)
                callback.onBack();
            DialogUtil.dismiss();
            return true;
        }
        return false;
    }
}
