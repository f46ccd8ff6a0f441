/*
 * Stores the sign from a successful token response as the helper's tradeNo and starts the plain
 * Alipay payment. Any non-zero result code ends the flow without feedback.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.response.SignResponse;

class AliPayTokenCallback
  implements ResultCallback
{
  final AliPayHelper owner;

  AliPayTokenCallback(AliPayHelper owner)
  {
    this.owner = owner;
  }

  public void onResult(SignResponse response)
  {
    if (response.getResultCode() == 0)
    {
      this.owner.tradeNo = response.getSign();
      this.owner.doAliPayCharge();
    }
  }

  public void onResult(Object result)
  {
    onResult((SignResponse)result);
  }
}
