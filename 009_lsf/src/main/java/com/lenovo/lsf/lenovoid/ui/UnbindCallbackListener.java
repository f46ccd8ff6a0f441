/*
 * Starts an UnbindTask when the user confirms the dialog; cancel and back do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;

final class UnbindCallbackListener
  implements DialogCallback
{
  final SetSafemailOrBindPhoneNumActivity activity;

  UnbindCallbackListener(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
  }

  public final void onBackPressed()
  {
  }

  public final void onCancel()
  {
  }

  public final void onConfirm()
  {
    // pendingTask is a guard: a repeated confirm while a task is running starts nothing, and
    // UnbindTask clears the field when it finishes.
    if (this.activity.pendingTask == null)
    {
      this.activity.pendingTask = new UnbindTask(this.activity, (byte)0);
      this.activity.pendingTask.execute(new Void[0]);
    }
  }
}
