/*
 * Click handler that opens name entry by calling enterName on the over-limit activity with its
 * nameDialog.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

class NameSubmitClickListener
  implements android.view.View.OnClickListener
{
  NameSubmitClickListener(PayOverLimitActivity payoverlimitactivity)
  {
    activity = payoverlimitactivity;
  }

  public void onClick(View v)
  {
    activity.enterName(activity.nameDialog);
  }

  final PayOverLimitActivity activity;
}
