package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.response.SignResponse;

class AliPayTokenCallback
  implements ResultCallback
{
  final AliPayHelper owner;

  AliPayTokenCallback(AliPayHelper paramAliPayHelper)
  {
    this.owner = paramAliPayHelper;
  }

  public void onResult(SignResponse paramSignResponse)
  {
    if (paramSignResponse.getResultCode() == 0)
    {
      this.owner.tradeNo = paramSignResponse.getSign();
      this.owner.doAliPayCharge();
    }
  }

  public void onResult(Object paramObject)
  {
    onResult((SignResponse)paramObject);
  }
}
