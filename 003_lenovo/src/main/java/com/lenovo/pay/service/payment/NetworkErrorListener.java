/*
 * Close listener for the code 9 dialog in PayResponseTask; closing it cancels the payment through
 * cancelPay.
 */
package com.lenovo.pay.service.payment;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class NetworkErrorListener extends DialogClickListener
{

    final PayResponseTask owner;

    NetworkErrorListener(PayResponseTask owner)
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
