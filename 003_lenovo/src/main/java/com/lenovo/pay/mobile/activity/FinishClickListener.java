/*
 * Click handler that only finishes the PayOverLimitActivity it was built with, closing that
 * screen.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

class FinishClickListener
  implements android.view.View.OnClickListener
{
  FinishClickListener(PayOverLimitActivity payoverlimitactivity)
  {
    activity = payoverlimitactivity;
  }

  public void onClick(View v)
  {
    activity.finish();
  }

  final PayOverLimitActivity activity;
}
