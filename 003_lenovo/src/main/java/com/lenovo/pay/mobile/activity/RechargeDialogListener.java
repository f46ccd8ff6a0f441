/*
 * Confirm handler of the insufficient-funds dialog shown when cash balance is in use. A click
 * restarts the payment flow by calling reloadPayment.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class RechargeDialogListener extends DialogClickListener
{
  RechargeDialogListener(CashierPayController cashierpayactivity)
  {
    super();
    payActivity = cashierpayactivity;
  }

  @Override
  public void onDlgClick(View v)
  {
    payActivity.reloadPayment();
  }

  final CashierPayController payActivity;
}
