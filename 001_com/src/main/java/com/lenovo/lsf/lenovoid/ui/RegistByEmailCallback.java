/*
 * Image-dialog listener for SendCaptchaTask on RegistByEmailSecondActivity. onError saves the
 * captcha and session tokens on the activity and starts the resend task. onFinish clears both
 * tokens and dismisses the activity's error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class RegistByEmailCallback
  implements AuthCallback
{
  public final SendCaptchaTask task;

  public RegistByEmailCallback(SendCaptchaTask task)
  {
    this.task = task;
  }

  /**
   * The tokens are stored before startResendTask is called, so they are in place when the resend
   * begins.
   */
  public void onError(String captchaToken, String sessionToken)
  {
    RegistByEmailSecondActivity.setCaptchaToken(this.task.activity, captchaToken);
    RegistByEmailSecondActivity.setSessionToken(this.task.activity, sessionToken);
    RegistByEmailSecondActivity.startResendTask(this.task.activity);
  }

  public void onFinish()
  {
    RegistByEmailSecondActivity.setCaptchaToken(this.task.activity, null);
    RegistByEmailSecondActivity.setSessionToken(this.task.activity, null);
    this.task.activity.mErrorDialog.dismissDialog();
  }
}
