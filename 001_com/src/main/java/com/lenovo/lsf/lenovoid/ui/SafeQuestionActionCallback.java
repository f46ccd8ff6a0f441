/*
 * Every callback outcome dismisses the shared dialog through DialogUtil. Success also closes the
 * activity when finishOnSuccess was set at construction.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class SafeQuestionActionCallback implements ResultCallback
{
  public final boolean finishOnSuccess;
  public final SafeQuestionActivity activity;

  public SafeQuestionActionCallback(SafeQuestionActivity activity, boolean finishOnSuccess)
  {
    this.activity = activity;
    this.finishOnSuccess = finishOnSuccess;
  }

  @Override
  public void onDismiss()
  {
    DialogUtil.dismissDialog();
  }

  @Override
  public void onFailure()
  {
    DialogUtil.dismissDialog();
  }

  @Override
  public void onSuccess()
  {
    // The dismiss runs on both branches, and finish comes only after it.
    if (this.finishOnSuccess)
    {
      DialogUtil.dismissDialog();
      this.activity.finish();
      return;
    }
    DialogUtil.dismissDialog();
  }
}
