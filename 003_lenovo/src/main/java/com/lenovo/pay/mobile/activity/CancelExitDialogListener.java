/*
 * Handles the cancel button of the cashier's exit confirmation. It only records an analytics
 * event, so the payment stays open and the stored controller is never used.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.dialog.DialogClickListener;

class CancelExitDialogListener extends DialogClickListener
{
  CancelExitDialogListener(CashierPayController cashierpayactivity)
  {
    super();
    payActivity = cashierpayactivity;
  }

  @Override
  public void onDlgClick(View v)
  {
    GameStats.trackPayment("cashier_click_cancel_exit", null);
  }

  final CashierPayController payActivity;
}
