/*
 * Receives the pay response sent after submitOrder. Error code 0 records success and calls
 * showPaySuccess, which returns result 1001. Any other code only records a failure with finalPrice
 * and leaves the cashier open.
 */
package com.lenovo.pay.mobile.activity;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.service.message.response.PayResponse;

class PayResponseCallback
  implements ICallBack
{
  PayResponseCallback(CashierPayController cashierpayactivity)
  {
    payActivity = cashierpayactivity;
  }

  public void handlePayResponse(PayResponse payResponse) {
    if (payResponse.getErrorCode() == 0) {
      GameStats.trackPaymentDetail("cashier_vpay", "1", null, payActivity.finalPrice, "", "");
      payActivity.showPaySuccess();
    }
    else {
      GameStats.trackPaymentDetail("cashier_vpay", "0", null, payActivity.finalPrice, "", "");
    }
  }

  public void onCallBack(Object data)
  {
    // data must be a PayResponse, or the cast throws ClassCastException.
    handlePayResponse((PayResponse)data);
  }

  final CashierPayController payActivity;
}
