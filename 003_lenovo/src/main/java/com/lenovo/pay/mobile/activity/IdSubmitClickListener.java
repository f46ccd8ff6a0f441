/*
 * Click handler that opens ID entry by calling enterName on the over-limit activity with its
 * idDialog.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

class IdSubmitClickListener
  implements android.view.View.OnClickListener
{
  IdSubmitClickListener(PayOverLimitActivity payoverlimitactivity)
  {
    activity = payoverlimitactivity;
  }

  public void onClick(View v)
  {
    activity.enterName(activity.idDialog);
  }

  final PayOverLimitActivity activity;
}
