package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VBTypeChooseActivity$CloseSmsSdkReceiver extends BroadcastReceiver
{
  private Activity activity;
  final VBTypeChooseActivity owner;

  public VBTypeChooseActivity$CloseSmsSdkReceiver(VBTypeChooseActivity outer, Activity activity)
  {
    this.owner = outer;this.activity = activity;
  }

  /**
   * The close broadcast ends the activity the same way as finishCharge: SDK callers (modes 0 to 2)
   * receive a success result, and any other mode just finishes.
   */
  public void onReceive(Context context, Intent intent)
  {
    if (this.activity != null)
      if ((owner.chargeFrom == 0) || (owner.chargeFrom == 1) || (owner.chargeFrom == 2))
      {
        owner.sendResult();
      }
      else
        owner.finish();
  }
}
