package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the cashier screen when a close_sms_activity broadcast arrives.
 */
public class TeQuanTypeChooseActivity$CloseSmsSdkReceiver extends BroadcastReceiver
{
  private Activity activity;
  final TeQuanTypeChooseActivity owner;

  public TeQuanTypeChooseActivity$CloseSmsSdkReceiver(TeQuanTypeChooseActivity paramOwner, Activity paramActivity)
  {
    this.owner = paramOwner;
    this.activity = paramActivity;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (this.activity != null)
      this.owner.finish();
  }
}
