/*
 * Handles the real-name authentication result for PayOverLimitActivity. The result string is split
 * on - and its first part is the status code. Success shows a fixed toast, records the code and
 * finishes the activity. Failure shows a fixed message for codes 3 to 7, retries the request on
 * code 2 up to three times, and always records the code.
 */
package com.lenovo.pay.mobile.activity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.pay.analytics.ExitEventNames;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.api.PAuthResult;

class RealNameAuthCallback
  implements PAuthResult
{
  RealNameAuthCallback(PayOverLimitActivity payoverlimitactivity, Context context)
  {
    activity = payoverlimitactivity;
    this.context = context;
  }

  public void onFinished(boolean flag, String s)
  {
    // On success three parts are read for the log, so s needs at least two dashes, for example
    // 0-a-1. On failure only the first part is used. s must not be null.
    String svalue[] = s.split("-");
    if (flag)
    {
      Log.i("realauth", "3");
      Log.i("realauth", (new StringBuilder("doRegistRealAuth a:[")).append(svalue[0]).append(",").append(svalue[1]).append(",").append(svalue[2]).append("]").toString());
      if ("0".equals(svalue[0]) || "12".equals(svalue[0]));
      if ("1".equals(svalue[2]) || "0".equals(svalue[2]));
      Toast.makeText(context, "\u5B9E\u540D\u8BA4\u8BC1\u6210\u529F", Toast.LENGTH_SHORT).show();
      GameStats.trackPayment(ExitEventNames.overlimitPageRealauthResult, svalue[0]);
      // Finishing closes the over-limit screen once authentication succeeds.
      activity.finish();
    } else
    {
      Log.i("realauth", "4");
      if ("3".equals(svalue[0]))
        Toast.makeText(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25:\u901A\u8BAF\u5F02\u5E38,\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
      else
      if ("4".equals(svalue[0]))
        Toast.makeText(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25:\u8EAB\u4EFD\u8BC1\u59D3\u540D\u4E3A\u7A7A,\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
      else
      if ("5".equals(svalue[0]))
        Toast.makeText(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25:\u8EAB\u4EFD\u8BC1\u59D3\u540D\u9519\u8BEF,\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
      else
      if ("6".equals(svalue[0]))
        Toast.makeText(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25:\u8EAB\u4EFD\u8BC1\u53F7\u7801\u9519\u8BEF,\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
      else
      if ("7".equals(svalue[0]))
        Toast.makeText(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25:\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
      else
      if ("2".equals(svalue[0]) && activity.retryCount < 3)
      {
        // Each code-2 failure raises retryCount and sends the request again with the same
        // requestToken. It retries while the count is 0, 1 or 2, so the fourth such failure stops,
        // and it shows no message either way.
        PayOverLimitActivity payoverlimitactivity = activity;
        payoverlimitactivity.retryCount = payoverlimitactivity.retryCount + 1;
        activity.doRealAuth(activity.requestToken);
      }
      // Every failure code, including ones with no message, is recorded.
      GameStats.trackPayment(ExitEventNames.overlimitPageRealauthResult, svalue[0]);
    }
  }

  final Context context;
  final PayOverLimitActivity activity;
}
