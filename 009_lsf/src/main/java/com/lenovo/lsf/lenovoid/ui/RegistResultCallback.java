/*
 * Handles the dialog shown after email registration. Confirming sets RESULT_OK with registTask's
 * result intent before finishing, so the caller receives it, then resets the registration; cancel
 * and dismiss do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import com.lenovo.lsf.lenovoid.util.DialogCallback;

final class RegistResultCallback
  implements DialogCallback
{
  final RegistByEmailActivity activity;
  
  RegistResultCallback(RegistByEmailActivity paramRegistByEmailActivity)
  {
    activity = paramRegistByEmailActivity;
  }
  
  public final void onCancel() {}
  
  public final void onConfirm()
  {
    activity.setResult(Activity.RESULT_OK, activity.registTask.getResultIntent());
    activity.finish();
    activity.resetRegistration();
  }
  
  public final void onDismiss() {}
}
