/*
 * Drives a countdown kept in the activity's countdownSeconds field, one decrement per timer tick,
 * and reports each step to phoneCountdownHandler as message 0. When the counter is already zero
 * the task cancels phoneCountdownTask, calls the activity's access$500, access$700 and access$800,
 * and posts message 1.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
  final SetSafemailOrBindPhoneNumConfirmActivity activity;

  private CountdownTask(SetSafemailOrBindPhoneNumConfirmActivity paramSetSafemailOrBindPhoneNumConfirmActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumConfirmActivity;
  }

  CountdownTask(SetSafemailOrBindPhoneNumConfirmActivity paramSetSafemailOrBindPhoneNumConfirmActivity, byte paramByte)
  {
    this(paramSetSafemailOrBindPhoneNumConfirmActivity);
  }

  public final void run()
  {
    // Starting from 3, the first three ticks post message 0 (3 to 2, 2 to 1, 1 to 0) and the
    // fourth tick takes the finishing path.
    if (this.activity.countdownSeconds > 0)
    {
      SetSafemailOrBindPhoneNumConfirmActivity localSetSafemailOrBindPhoneNumConfirmActivity2 = this.activity;
      localSetSafemailOrBindPhoneNumConfirmActivity2.countdownSeconds = (-1 + localSetSafemailOrBindPhoneNumConfirmActivity2.countdownSeconds);
      // run executes on the Timer's background thread, so any view work is left to the handler
      // messages.
      this.activity.phoneCountdownHandler.sendEmptyMessage(0);
      return;
    }
    SetSafemailOrBindPhoneNumConfirmActivity.access$500(this.activity);
    this.activity.phoneCountdownTask.cancel();
    SetSafemailOrBindPhoneNumConfirmActivity.access$700(this.activity);
    SetSafemailOrBindPhoneNumConfirmActivity.access$800(this.activity);
    this.activity.phoneCountdownHandler.sendEmptyMessage(1);
  }
}
