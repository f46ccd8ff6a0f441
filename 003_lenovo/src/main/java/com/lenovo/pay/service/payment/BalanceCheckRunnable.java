/*
 * Posted to the UI thread by PaymentController.parseBalance after it stores a new balance. It
 * refreshes the cashier view, then compares the available funds with the item price. It then
 * either pays through checkBalanceAndPay(false) or shows a long insufficient-balance toast.
 */
package com.lenovo.pay.service.payment;

import android.widget.Toast;

import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.message.parameter.PayContext;

class BalanceCheckRunnable implements Runnable
{

	final PaymentController owner;

    BalanceCheckRunnable(PaymentController owner)
    {
        super();
        this.owner = owner;
    }

    public void run()
    {
    	owner.activity.refreshCashierView();
		if (owner.activity.isUseCashBalance()) {
			// With cash balance in use, funds are payMode plus feeId, and an exact match is
			// enough: 60 + 50 = 110 against a price of 100 pays, but 60 + 30 = 90 does not.
			if (PayContext.getInstance().payMode + PayContext.getInstance().feeId >= owner.activity.feeInfoParam.getPrice()) {
				owner.activity.checkBalanceAndPay(false);
			} else {
				Toast.makeText(owner.activity.payActivity,
						ResourceProxy
								.getString(
										owner.activity.payActivity,
										"com_lenovo_pay_error_insufficient_aftercharging_text"),
						 Toast.LENGTH_LONG).show();
			}
		} else {
			if (PayContext.getInstance().payMode >= owner.activity.feeInfoParam.getPrice()) {
				owner.activity.checkBalanceAndPay(false);
			} else {
				Toast.makeText(
						owner.activity.payActivity,
						ResourceProxy
								.getString(
										owner.activity.payActivity,
										"com_lenovo_pay_error_insufficient_aftercharging_text"),
						 Toast.LENGTH_LONG).show();
			}
		}
    }
}
