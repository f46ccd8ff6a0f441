/*
 * Cancel-button handler used by showDialogWithResId: it closes the shared dialog through
 * DialogUtil.dismiss, then calls onCancel if a callback was given.
 */
package com.lenovo.lsf.pay.ui2;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener
{
    final DialogCallback callback;

    CancelButtonListener(DialogCallback callBack)
    {
        this.callback = callBack;
    }

    public void onClick(View view)
    {
        DialogUtil.dismiss();
        if (callback != null)
            callback.onCancel();
    }
}
