package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

/**
 * Image-captcha callback for the binding SMS step: onError carries the captcha id and the typed
 * code, which are stored on the activity before the SMS request is sent again; onFinish clears
 * them and closes the dialog.
 */
public class PreAccountBindingCallback
  implements AuthCallback
{
  public final PreAccountBindingSmsTask owner;

  public PreAccountBindingCallback(PreAccountBindingSmsTask owner)
  {
    this.owner = owner;
  }

  @Override
  public void onError(String captchaId, String captchaCode)
  {
    PreAccountBindingActivity.setTaskResult(this.owner.activity, captchaId);
    PreAccountBindingActivity.setTaskMessage(this.owner.activity, captchaCode);
    PreAccountBindingActivity.startLoadTask(this.owner.activity);
  }

  @Override
  public void onFinish()
  {
    PreAccountBindingActivity.setTaskResult(this.owner.activity, null);
    PreAccountBindingActivity.setTaskMessage(this.owner.activity, null);
    PreAccountBindingActivity.getImgDialogUtils(this.owner.activity).dismissDialog();
  }
}
