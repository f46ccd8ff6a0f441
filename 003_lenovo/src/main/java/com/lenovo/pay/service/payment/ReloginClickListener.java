/*
 * Close listener for the account-expired dialog that PayResponseTask shows for code 2 when the
 * user is offline; closing it starts a quick login for the cashier st.
 */
package com.lenovo.pay.service.payment;

import android.view.View;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.mobile.dialog.DialogClickListener;

class ReloginClickListener extends DialogClickListener
{

    final PayResponseTask owner;
    ReloginClickListener(PayResponseTask owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onDlgClick(View view)
    {
        LenovoIDApi.getStDataByQuickLogin(owner.activity, "cashier.lenovomm.com", new QuickLoginListener(this), true, null);
    }
}
