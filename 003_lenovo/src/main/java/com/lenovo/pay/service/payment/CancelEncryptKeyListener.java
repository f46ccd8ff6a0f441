/*
 * Close listener for the encrypt-key failure dialog in EncryptKeyTask; closing that dialog
 * triggers nothing further here.
 */
package com.lenovo.pay.service.payment;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class CancelEncryptKeyListener extends DialogClickListener
{

    final EncryptKeyTask owner;

    CancelEncryptKeyListener(EncryptKeyTask owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onDlgClick(View view)
    {
    }
}
