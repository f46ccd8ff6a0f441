/*
 * OK handler used by showDialogWithResId. Under the DialogUtil class lock it dismisses unless
 * suppressDismiss is set, then calls onOk outside the lock.
 */
package com.lenovo.lsf.pay.ui2;

import android.view.View;

final class OkButtonListener implements View.OnClickListener
{
    final DialogCallback callback;

    OkButtonListener(DialogCallback callBack) {
        this.callback = callBack;
    }

    public void onClick(View v)
    {
        synchronized (DialogUtil.class)
        {
            if (!DialogUtil.suppressDismiss)
                DialogUtil.dismiss();
        }
        if (callback != null)
            callback.onOk();
    }
}
