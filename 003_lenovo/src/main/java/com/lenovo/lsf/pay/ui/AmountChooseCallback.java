package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;

class AmountChooseCallback
  implements ResultCallback
{
  final AmountChooseActivity activity;

  AmountChooseCallback(AmountChooseActivity paramAmountChooseActivity)
  {
    this.activity = paramAmountChooseActivity;
  }

  public void onResult(Integer paramInteger)
  {
    if (paramInteger.intValue() == 1)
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

  public void onResult(Object paramObject)
  {
    onResult((Integer)paramObject);
  }
}
