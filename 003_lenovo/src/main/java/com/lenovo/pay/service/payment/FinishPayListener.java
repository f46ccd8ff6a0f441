/*
 * Close listener for the code 220 dialog in PayResponseTask; closing it calls showPaySuccess on
 * the cashier controller.
 */
package com.lenovo.pay.service.payment;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

 class FinishPayListener extends DialogClickListener
{

    final PayResponseTask owner;

    FinishPayListener(PayResponseTask owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onDlgClick(View view)
    {
    	owner.payActivity.showPaySuccess();
    }
}
