/*
 * Fetches a string in the background from LenovoIDApi.getStData through reflection, passing the
 * activity and its stToken. On completion it posts a non-empty result to the activity's handler as
 * message 0, which OverLimitHandler routes to handleStData.
 */
package com.lenovo.pay.mobile.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.lsf.pay.ui2.ReflectUtil;

class StDataFetchTask
  extends AsyncTask
{
  StDataFetchTask(PayOverLimitActivity payoverlimitactivity)
  {
    super();
    activity = payoverlimitactivity;
  }

  protected String fetchStData(Void avoid[])
  {
    return (String)ReflectUtil.invokeStatic("com.lenovo.lsf.lenovoid.LenovoIDApi", "getStData", new Class[] {
      Context.class, String.class
    }, new Object[] {
      activity, activity.stToken
    });
  }

  protected void deliverStData(String st_data)
  {
    // Null or empty results are dropped, so handleStData is never called with them.
    if (!TextUtils.isEmpty(st_data))
    {
      Message msg = new Message();
      msg.what = 0;
      msg.obj = st_data;
      activity.handler.sendMessage(msg);
    }
  }

  @Override
  protected void onPostExecute(Object stData)
  {
    deliverStData((String)stData);
  }

  protected Object doInBackground(Object params[])
  {
    return fetchStData((Void[])params);
  }

  final PayOverLimitActivity activity;
}
