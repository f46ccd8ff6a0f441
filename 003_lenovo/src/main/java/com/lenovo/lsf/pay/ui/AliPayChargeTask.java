/*
 * Receives the outcome of an AlipayPlugin payment and hands it back to the owning AliPayHelper. A
 * result of 1 finishes the charge. A result of -999999 shows the charge-canceled toast. Any other
 * value opens the result screen with code 1.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.widget.Toast;

import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.plugin.alipay.AlipayPlugin;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class AliPayChargeTask extends AlipayPlugin
{
  final AliPayHelper owner;

  AliPayChargeTask(AliPayHelper owner, PayActivityHelper callback, Activity activity, PayRequest request)
  {
    super(callback, activity, request);
    this.owner = owner;
  }

  public void onPayResult(int result)
  {
    if (result == 1)
    {
      this.owner.finishCharge();
    }
    else
    {
      Logger.error(this.owner.tag, "aliapy charge fail");
      if (result != -999999)
        this.owner.startResultActivity(1);
      else
        Toast.makeText(this.owner.activity, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_charge_canceled"), Toast.LENGTH_SHORT).show();
    }
  }
}
