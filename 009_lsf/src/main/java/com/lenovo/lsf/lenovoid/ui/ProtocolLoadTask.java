/*
 * Fetches a URL string from ServiceProtocolActivity's access$000 off the main thread, then hides
 * the progressbar view and loads that URL into the activity's webView.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import android.view.View;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class ProtocolLoadTask extends AsyncTask
{
  final ServiceProtocolActivity activity;

  private ProtocolLoadTask(ServiceProtocolActivity paramServiceProtocolActivity)
  {
    this.activity = paramServiceProtocolActivity;
  }

  ProtocolLoadTask(ServiceProtocolActivity paramServiceProtocolActivity, byte paramByte)
  {
    this(paramServiceProtocolActivity);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The result goes unchanged to onPostExecute, which casts it to String.
    return ServiceProtocolActivity.access$000(this.activity);
  }

  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    // The spinner is hidden before the page load starts. As GONE, it also takes no layout space.
    this.activity.findViewById(ResourceUtil.getResourceIdRaw(this.activity, "id", "progressbar")).setVisibility(View.GONE);
    // This runs on the main thread, where WebView calls must be made.
    this.activity.webView.loadUrl(str);
  }
}
