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

  AliPayChargeTask(AliPayHelper paramAliPayHelper, PayActivityHelper paramPayActivityHelper, Activity paramActivity, PayRequest paramPayRequest)
  {
    super(paramPayActivityHelper, paramActivity, paramPayRequest);
    this.owner = paramAliPayHelper;
  }

  public void onPayResult(int paramInt)
  {
    if (paramInt == 1)
    {
      this.owner.finishCharge();
    }
    else
    {
      Logger.error(this.owner.tag, "aliapy charge fail");
      if (paramInt != -999999)
        this.owner.startResultActivity(1);
      else
        Toast.makeText(this.owner.activity, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_charge_canceled"), Toast.LENGTH_SHORT).show();
    }
  }
}
