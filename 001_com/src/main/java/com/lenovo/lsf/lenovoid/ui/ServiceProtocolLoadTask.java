/*
 * Builds the protocol page URL in the background with ServiceProtocolActivity.buildProtocolUrl. On
 * the UI thread it then clears the activity's task field, installs its WebViewClient and loads the
 * URL.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

public class ServiceProtocolLoadTask extends AsyncTask {
    public final ServiceProtocolActivity activity;

    public ServiceProtocolLoadTask(ServiceProtocolActivity activity) {
        this.activity = activity;
    }
    public void onPostExecute(Object result) {
        String url = (String) result;
        activity.task = null;
        // The client is set before loading so that it handles this first page as well.
        ServiceProtocolActivity.getWebView(activity).setWebViewClient(ServiceProtocolActivity.getWebViewClient(activity));
        ServiceProtocolActivity.getWebView(activity).loadUrl(url);
    }

    public Object doInBackground(Object[] params) {
        return ServiceProtocolActivity.buildProtocolUrl(activity);
    }

}
