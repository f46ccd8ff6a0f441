/*
 * Handles the response to the quick Alipay order. On result code 0 it stores the transaction id on
 * the helper and in AlipayIdHelper, together with the charge mode. It then either queries the
 * contract payment through PayQueryFlow, whose outcome goes to AliPayQuickSignCallback, or opens
 * the Alipay wallet with the returned pay info. Non-zero result codes lead to no action.
 */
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

  AliPayQuickChargeCallback(AliPayHelper owner, PayRequest chargeRequest)
  {
    this.owner = owner;
    this.chargeRequest = chargeRequest;
  }

  public void onResult(PayResponse2 response)
  {
    Log.i("AliPayQuickHandler", "AliPayQuickHandler charge resp = " + response.getResultCode());
    int resultCode = response.getResultCode();
    if (response.getResultCode() == 0)
    {
      String transId = response.getTransId();
      int firstContractPay = response.getFirstContractPay();
      // The id is written to the field and again through setAliTransId, so getAliTransId returns
      // it afterwards.
      this.owner.aliTransId = response.getTransId();
      AlipayIdHelper.getInstance().setAliQuickTransId(response.getTransId());
      AlipayIdHelper.getInstance().setPayType(this.owner.chargeMode);
      this.owner.setAliTransId(response.getTransId());
      Log.i("AliPayQuickHandler", "AliPayQuickHandler charge aliQuickTransId = " + this.owner.aliTransId);
      // A firstContractPay of 0 takes the query path; any other value opens the wallet with the
      // pay info.
      if (firstContractPay == 0)
      {
        new PayQueryFlow(this.owner.callback, this.owner.activity).startQuery(this.owner.aliTransId, null, new AliPayQuickSignCallback(this, transId));
        return;
      }
      if (resultCode == 0)
      {
        LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_success");
        this.owner.openAliPayWallet(response.getPayInfo());
        return;
      }
      if (resultCode == 15)
      {
        LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_failed_unsign");
        Toast.makeText(this.owner.activity, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_alipay_quick_faile_unsign"), Toast.LENGTH_SHORT).show();
        this.owner.startAliPayCharge();
        return;
      }
      LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_failed");
      if (resultCode != -999999)
      {
        Logger.error(this.owner.tag, "aliquick charge finish sucess and sent result");
        this.owner.startResultActivity(1);
        return;
      }
      Toast.makeText(this.owner.activity, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_charge_canceled"), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Entry point from ResultCallback; the value must be a PayResponse2, or the cast throws.
   */
  public void onResult(Object result)
  {
    onResult((PayResponse2)result);
  }
}
