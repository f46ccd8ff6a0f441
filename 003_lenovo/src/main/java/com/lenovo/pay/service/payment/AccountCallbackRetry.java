/*
 * Callback for the login that PayResponseTask starts again after error 11. It always dismisses
 * ProcessDialog. Only when flag is 0 does it restart the payment through payWithCallback(null) and
 * show a long retry toast.
 */
package com.lenovo.pay.service.payment;

import android.widget.Toast;

import com.lenovo.pay.api.IAccountCallback;
import com.lenovo.pay.mobile.ui.ProcessDialog;
import com.lenovo.pay.mobile.utils.ResourceProxy;

class AccountCallbackRetry implements
        IAccountCallback {

    final PayResponseTask owner;

    AccountCallbackRetry(PayResponseTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCallBackForApp(int flag, String cashierBalance, String account) {
        ProcessDialog.dismiss();
        if ( flag == 0) {
            owner.payActivity.payWithCallback(null);
            Toast.makeText(owner.activity, owner.activity.getResources().getString(
                    ResourceProxy.getString(owner.activity, "com_lenovo_pay_retry_text")), Toast.LENGTH_LONG).show();
    	}
    }
}
