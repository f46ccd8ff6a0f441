package com.lenovo.pay.service.payment;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

/**
 * Closing the dialog for other error codes ends the payment, and the game hears that it failed.
 */
class CancelPayListener extends DialogClickListener
{

    final PayResponseTask owner;

    CancelPayListener(PayResponseTask owner)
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
