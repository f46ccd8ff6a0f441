/*
 * Click handler that asks for a captcha on FindPasswordConfirmActivity. It ignores clicks while
 * the activity is busy and shows a toast when the network is unavailable. Otherwise it shows the
 * image captcha dialog or calls requestCaptcha with the activity's pendingCode and pendingToken.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class FindPasswordConfirmClickListener
  implements View.OnClickListener
{
  public final FindPasswordConfirmActivity activity;

  public FindPasswordConfirmClickListener(FindPasswordConfirmActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    if (FindPasswordConfirmActivity.isBusy(this.activity))
      return;
    if (!UssDataHelper.isNetworkAvailable(this.activity))
      UssDataHelper.showNetworkErrorToast(this.activity);
    else
      if (FindPasswordConfirmActivity.needsImgCaptcha(this.activity))
      {
        // The dialog is shown first, then given a new FindPasswordCallback on each click.
        this.activity.imgDialog.show();
        this.activity.imgDialog.setCallback(new FindPasswordCallback(this.activity));
      }
      else
      {
        FindPasswordConfirmActivity.requestCaptcha(this.activity, this.activity.pendingCode, this.activity.pendingToken);
      }
  }
}
