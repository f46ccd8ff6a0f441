/*
 * Runnable that, when run, moves input focus to the password field returned by
 * ChangePasswordCompleteActivity.getPasswordInput.
 */
package com.lenovo.lsf.lenovoid.ui;

public class ChangePasswordFocusTask
  implements Runnable
{
  public final ChangePasswordCompleteActivity activity;

  public ChangePasswordFocusTask(ChangePasswordCompleteActivity activity)
  {
    this.activity = activity;
  }
  public void run() {
    ChangePasswordCompleteActivity.getPasswordInput(this.activity).requestFocus();
  }
}
