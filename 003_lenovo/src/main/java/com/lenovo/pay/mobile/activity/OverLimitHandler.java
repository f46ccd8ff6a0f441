/*
 * Passes messages to the over-limit activity. Only what 0 is handled: msg.obj is cast to a string
 * and handed to handleStData, and all other messages are ignored.
 */
package com.lenovo.pay.mobile.activity;

import android.os.Handler;
import android.os.Message;

class OverLimitHandler extends Handler
{
  OverLimitHandler(PayOverLimitActivity payoverlimitactivity)
  {
    super();
    activity = payoverlimitactivity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      activity.handleStData(activity, (String)msg.obj);
      break;
    }
  }

  final PayOverLimitActivity activity;
}
