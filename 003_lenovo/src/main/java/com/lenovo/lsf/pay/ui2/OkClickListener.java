/*
 * OK handler used by showDialog. It closes the dialog unless suppressDismiss is set, then reports
 * onOk.
 */
package com.lenovo.lsf.pay.ui2;

import android.view.View;

final class OkClickListener implements View.OnClickListener
{
    final DialogCallback callback;

    OkClickListener(DialogCallback callBack) {
        this.callback = callBack;
    }

    public void onClick(View v)
    {
        // Locking DialogUtil.class matches its static synchronized methods, so the flag check and
        // dismiss cannot interleave with a show or dismiss call.
        synchronized (DialogUtil.class)
        {
            if (!DialogUtil.suppressDismiss)
            {
                DialogUtil.dismiss();
            }
        }

        if (callback != null)
            callback.onOk();
    }
}
