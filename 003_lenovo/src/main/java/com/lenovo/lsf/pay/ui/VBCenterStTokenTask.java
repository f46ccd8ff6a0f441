/*
 * Fetches a token in the background by calling LenovoIDApi.getStData through reflection, passing
 * the activity context and a host name. On the UI thread, a non-empty token is stored in PayConfig
 * as the session token, and the activity is asked to query its account info.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.ui2.ReflectUtil;

class VBCenterStTokenTask extends AsyncTask<Void, Integer, String> {
    final VBCenterActivity activity;

    VBCenterStTokenTask(VBCenterActivity a) {
        activity = a;
    }

    protected String getStToken(Void... params) {
        // The reflected call's return value is cast to String, so a value of another type would
        // throw here.
        return (String) ReflectUtil.invokeStatic("com.lenovo.lsf.lenovoid.LenovoIDApi",
                "getStData", new Class[] { Context.class, String.class },
                new Object[] { activity.context, "cashier.lenovomm.com" });
    }

    protected void onStTokenReceived(String st) {
        // A null or empty token leaves the session token as it was and skips the query.
        if (!TextUtils.isEmpty(st)) {
            PayConfig.getInstance().setSessionToken(st);
            activity.queryVbInfo();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        onStTokenReceived(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return getStToken(params);
    }
}
