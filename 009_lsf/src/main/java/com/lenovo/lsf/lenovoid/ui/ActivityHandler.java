/*
 * Routes messages posted to this handler back to a SetSafemailOrBindPhoneNumConfirmActivity
 * through its access$000, holding the activity only weakly so a queued message does not keep a
 * finished activity in memory.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityHandler extends Handler
{
  private final WeakReference activityRef;

  ActivityHandler(SetSafemailOrBindPhoneNumConfirmActivity paramSetSafemailOrBindPhoneNumConfirmActivity)
  {
    this.activityRef = new WeakReference(paramSetSafemailOrBindPhoneNumConfirmActivity);
  }

  public final void handleMessage(Message paramMessage)
  {
    SetSafemailOrBindPhoneNumConfirmActivity localSetSafemailOrBindPhoneNumConfirmActivity = (SetSafemailOrBindPhoneNumConfirmActivity)this.activityRef.get();
    // Once the activity has been collected, the message is silently dropped.
    if (localSetSafemailOrBindPhoneNumConfirmActivity == null)
      return;
    SetSafemailOrBindPhoneNumConfirmActivity.access$000(localSetSafemailOrBindPhoneNumConfirmActivity, paramMessage);
  }
}
