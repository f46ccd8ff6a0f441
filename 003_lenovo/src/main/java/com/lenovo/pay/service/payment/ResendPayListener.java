/*
 * Close listener for the code 331 dialog in PayResponseTask; closing it cancels the payment
 * through cancelPay on the cashier controller.
 */
package com.lenovo.pay.service.payment;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class ResendPayListener extends DialogClickListener
{

    final PayResponseTask owner;

    ResendPayListener(PayResponseTask owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onDlgClick(View view)
    {
    	owner.payActivity.cancelPay();
    }
}
