/*
 * Reports the outcome of a first quick Alipay payment to AmountChooseActivity. A result of 1
 * tracks success with the helper's transaction id and order info, then finishes the activity with
 * a result. Any other value, including -999999, tracks failure and opens the result screen with
 * code 1.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;

class AmountChooseCallback
  implements ResultCallback
{
  final AmountChooseActivity activity;

  AmountChooseCallback(AmountChooseActivity activity)
  {
    this.activity = activity;
  }

  public void onResult(Integer result)
  {
    if (result.intValue() == 1)
    {
      LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", "alipayquick", this.activity.payHelper.getAliTransId(), "first", this.activity.payHelper.getOrderInfo());
      this.activity.finishWithResult();
    }
    else
    {
      Logger.error("UserChargeHelper", "ALIPAY QUICK charge fail");
      LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "alipayquick", this.activity.payHelper.getAliTransId(), "first", this.activity.payHelper.getOrderInfo());
      this.activity.startResultActivity(1);
    }
  }

  public void onResult(Object result)
  {
    onResult((Integer)result);
  }
}
