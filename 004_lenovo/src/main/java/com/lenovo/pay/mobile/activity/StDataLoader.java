/*
 * Fetches the st data for the Constants.RID realm through a reflective call to
 * LenovoIDApi.getStData and stores it in SessionParams. It then posts a UiUpdateTask to the
 * activity's UI thread, passing this loader so later steps can reach owner and callback.
 */
package com.lenovo.pay.mobile.activity;

import android.content.Context;

import com.lenovo.lsf.pay.util.ReflectUtil;
import com.lenovo.pay.mobile.utils.Constants;
import com.lenovo.pay.service.message.parameter.SessionParams;

class StDataLoader implements Runnable {
    final PayActivity owner;

    final ICallBack callback;

    StDataLoader(PayActivity activity, ICallBack callback) {
        this.owner = activity;
        this.callback = callback;
    }

    @Override
    public void run() {

        String st = (String) ReflectUtil.invoke(
            "com.lenovo.lsf.lenovoid.LenovoIDApi",
            "getStData",
            new Class[] { Context.class, String.class },
            new Object[] { owner.page.activity, Constants.RID }
        );
        SessionParams.getInstance().setStData(st);

        owner.page.activity.runOnUiThread(new UiUpdateTask(this));

    }

}
