package com.lenovo.lsf.pay.ui;

import android.util.Log;
import android.widget.Toast;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.PayQueryFlow;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.plugin.helper.AlipayIdHelper;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class AliPayQuickChargeCallback
  implements ResultCallback
{
  final PayRequest chargeRequest;
  final AliPayHelper owner;

  AliPayQuickChargeCallback(AliPayHelper paramAliPayHelper, PayRequest paramPayRequest)
  {
    this.owner = paramAliPayHelper;
    this.chargeRequest = paramPayRequest;
  }

  public void onResult(PayResponse2 paramPayResponse2)
  {
    Log.i("AliPayQuickHandler", "AliPayQuickHandler charge resp = " + paramPayResponse2.getResultCode());
    int i = paramPayResponse2.getResultCode();
    if (paramPayResponse2.getResultCode() == 0)
    {
      String str = paramPayResponse2.getTransId();
      int j = paramPayResponse2.getFirstContractPay();
      this.owner.aliTransId = paramPayResponse2.getTransId();
      AlipayIdHelper.getInstance().setAliQuickTransId(paramPayResponse2.getTransId());
      AlipayIdHelper.getInstance().setPayType(this.owner.chargeMode);
      this.owner.setAliTransId(paramPayResponse2.getTransId());
      Log.i("AliPayQuickHandler", "AliPayQuickHandler charge aliQuickTransId = " + this.owner.aliTransId);
      if (j == 0)
      {
        new PayQueryFlow(this.owner.callback, this.owner.activity).startQuery(this.owner.aliTransId, null, new AliPayQuickSignCallback(this, str));
        return;
      }
      if (i == 0)
      {
        LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_success");
        this.owner.openAliPayWallet(paramPayResponse2.getPayInfo());
        return;
      }
      if (i == 15)
      {
        LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_failed_unsign");
        Toast.makeText(this.owner.activity, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_alipay_quick_faile_unsign"), Toast.LENGTH_SHORT).show();
        this.owner.startAliPayCharge();
        return;
      }
      LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_failed");
      if (i != -999999)
      {
        Logger.error(this.owner.tag, "aliquick charge finish sucess and sent result");
        this.owner.startResultActivity(1);
        return;
      }
      Toast.makeText(this.owner.activity, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_charge_canceled"), Toast.LENGTH_SHORT).show();
    }
  }

  public void onResult(Object paramObject)
  {
    onResult((PayResponse2)paramObject);
  }
}
