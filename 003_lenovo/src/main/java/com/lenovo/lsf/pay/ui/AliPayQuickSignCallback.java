/*
 * Receives the result of the quick-charge payment query and ends the flow. A result of 1 tracks a
 * successful non-first payment and calls finishCharge. A result of -999999 tracks a failure and
 * shows the canceled toast. Other values track a failure and open the result screen with code 1.
 * The stored transaction id and the request's merchant id label every analytics event.
 */
package com.lenovo.lsf.pay.ui;

import android.widget.Toast;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class AliPayQuickSignCallback
  implements ResultCallback
{
  final AliPayQuickChargeCallback owner;
  final String transId;

  AliPayQuickSignCallback(AliPayQuickChargeCallback owner, String transId)
  {
    this.owner = owner;
    this.transId = transId;
  }

  public void onResult(Integer result)
  {
    if (result.intValue() == 1)
    {
      Logger.error(this.owner.owner.tag, "aliquick charge finish sucess and sent result");
      LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", "alipayquick", this.transId, "notfirst", this.owner.chargeRequest.getMerchantId());
      this.owner.owner.finishCharge();
    }
    else
    {
      LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "alipayquick", this.transId, "notfirst", this.owner.chargeRequest.getMerchantId());
      if (result.intValue() != -999999)
      {
        Logger.error(this.owner.owner.tag, "aliquick charge finish sucess and sent result");
        this.owner.owner.startResultActivity(1);
      }
      else
      {
        Toast.makeText(this.owner.owner.activity, ResourceUtil.getStringId(this.owner.owner.context, "com_lenovo_lsf_pay_charge_canceled"), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * The value must be an Integer; a null passes the cast and then throws when unboxed.
   */
  public void onResult(Object result)
  {
    onResult((Integer)result);
  }
}
