package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class PreAccountBindingCallback
  implements AuthCallback
{
  public final PreAccountBindingSmsTask owner;

  public PreAccountBindingCallback(PreAccountBindingSmsTask owner)
  {
    this.owner = owner;
  }

  /**
   * Stores the message and code on the activity before showError, which shows them.
   */
  @Override
  public void onError(String message, String errorCode)
  {
    PreAccountBindingActivity.setErrorMessage(this.owner.activity, message);
    PreAccountBindingActivity.setErrorCode(this.owner.activity, errorCode);
    PreAccountBindingActivity.showError(this.owner.activity);
  }

  @Override
  public void onFinish()
  {
    // A finished SMS step clears the stale error state and resets the controller.
    PreAccountBindingActivity.setErrorMessage(this.owner.activity, null);
    PreAccountBindingActivity.setErrorCode(this.owner.activity, null);
    PreAccountBindingActivity.getController(this.owner.activity).reset();
  }
}
