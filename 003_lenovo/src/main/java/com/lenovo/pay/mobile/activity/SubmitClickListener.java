/*
 * Click handler that starts real-name authentication by calling submitRealAuth on the over-limit
 * activity it holds.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

class SubmitClickListener
  implements android.view.View.OnClickListener
{
  SubmitClickListener(PayOverLimitActivity payoverlimitactivity)
  {
    activity = payoverlimitactivity;
  }

  public void onClick(View v)
  {
    activity.submitRealAuth();
  }

  final PayOverLimitActivity activity;
}
