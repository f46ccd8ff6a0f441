/*
 * Dialog handler used on the insufficient-funds path when cash balance is off. A click restarts
 * the payment flow through reloadPayment on the controller.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class RechargeCancelListener extends DialogClickListener {
	
	final CashierPayController payActivity;
	
	RechargeCancelListener(CashierPayController cashierpayactivity) {
	      this.payActivity = cashierpayactivity;
	}
	@Override
	public void onDlgClick(View view) {
		 payActivity.reloadPayment();
	}
}
