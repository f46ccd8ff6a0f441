/*
 * Image-dialog listener for RealnameAuthTask. onError stores the two tokens on
 * RealnameAuthActivity and starts the auth task again. onFinish clears both tokens and dismisses
 * the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class RealnameAuthCallback
  implements AuthCallback
{
  public final RealnameAuthTask task;

  public RealnameAuthCallback(RealnameAuthTask task)
  {
    this.task = task;
  }

  public void onError(String captchaToken, String sessionToken)
  {
    // The tokens are set before startAuthTask because RealnameAuthTask reads them from the
    // activity in doInBackground.
    RealnameAuthActivity.setTgtToken(this.task.activity, captchaToken);
    RealnameAuthActivity.setTgtData(this.task.activity, sessionToken);
    RealnameAuthActivity.startAuthTask(this.task.activity);
  }

  public void onFinish()
  {
    RealnameAuthActivity.setTgtToken(this.task.activity, null);
    RealnameAuthActivity.setTgtData(this.task.activity, null);
    RealnameAuthActivity.getDialogUtils(this.task.activity).dismissDialog();
  }
}
