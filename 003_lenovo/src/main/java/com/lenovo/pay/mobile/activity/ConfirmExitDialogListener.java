/*
 * Handles the confirm button of the cashier's exit dialog. It records the event, then ends the
 * payment through returnResult with code 1003, which differs from the 1002 used by cancelPay.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.dialog.DialogClickListener;

class ConfirmExitDialogListener extends DialogClickListener
{
  ConfirmExitDialogListener(CashierPayController cashierpayactivity)
  {
    super();
    payActivity = cashierpayactivity;
  }

  @Override
  public void onDlgClick(View v)
  {
    GameStats.trackPayment("cashier_click_confirm_exit", null);
    payActivity.returnResult(1003);
  }

  final CashierPayController payActivity;
}
