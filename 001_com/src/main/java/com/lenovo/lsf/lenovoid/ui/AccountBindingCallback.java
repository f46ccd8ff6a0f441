/*
 * Bridges the image-captcha dialog back to AccountBindingRegistActivity: onError hands its two
 * tokens to startSendCodeTask so the send runs again with them, and onFinish dismisses the
 * activity's image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class AccountBindingCallback
  implements AuthCallback
{
  public final AccountBindingRegistActivity activity;

  public AccountBindingCallback(AccountBindingRegistActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Both tokens are passed through unchanged and in the same order.
   */
  public void onError(String captchaToken, String sessionToken)
  {
    AccountBindingRegistActivity.startSendCodeTask(this.activity, captchaToken, sessionToken);
  }

  public void onFinish()
  {
    AccountBindingRegistActivity.getImgDialogUtils(this.activity).dismissDialog();
  }
}
