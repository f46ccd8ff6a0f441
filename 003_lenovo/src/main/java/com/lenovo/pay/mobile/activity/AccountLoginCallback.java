/*
 * Receives the account-login result for a CashierPayController. Type 0 dismisses the progress
 * dialog, copies the cached init response into the controller and shows the cashier view. Any
 * other type cancels the payment with code 1002.
 */
package com.lenovo.pay.mobile.activity;

import com.lenovo.pay.api.IAccountCallback;
import com.lenovo.pay.mobile.ui.ProcessDialog;
import com.lenovo.pay.service.LoginHelper;

class AccountLoginCallback
  implements IAccountCallback
{
  AccountLoginCallback(CashierPayController cashierpayactivity)
  {
    payActivity = cashierpayactivity;
  }

  public void onCallBackForApp(int cType, String cStr, String cStr2)
  {
    if (cType == 0) {
      ProcessDialog.dismiss();
      payActivity.initResponse = LoginHelper.getInitResponse();
      payActivity.showCashierView();
    } else {
      payActivity.cancelPay();
    }
  }

  final CashierPayController payActivity;
}
