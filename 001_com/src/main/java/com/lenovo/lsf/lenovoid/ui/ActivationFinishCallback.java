/*
 * Finishes the activity of the given ActivationMailVerifyTask however the dialog ends, since
 * onDismiss, onFailure and onSuccess all call finish on it.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class ActivationFinishCallback
  implements ResultCallback
{
  public final ActivationMailVerifyTask task;

  public ActivationFinishCallback(ActivationMailVerifyTask task)
  {
    this.task = task;
  }

  public void onDismiss()
  {
    this.task.activity.finish();
  }

  public void onFailure()
  {
    this.task.activity.finish();
  }

  public void onSuccess()
  {
    this.task.activity.finish();
  }
}
