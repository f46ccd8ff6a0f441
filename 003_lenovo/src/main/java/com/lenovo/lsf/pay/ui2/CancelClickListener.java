/*
 * Cancel-button handler used by showDialog: it closes the shared dialog through DialogUtil.dismiss
 * first, then calls onCancel if a callback exists.
 */
package com.lenovo.lsf.pay.ui2;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final DialogCallback callback;

    CancelClickListener(DialogCallback callBack)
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
