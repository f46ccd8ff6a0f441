/*
 * Callback for the payWithCallback retry that PayResponseTask starts after error 2, when the user
 * is online and a non-empty st was fetched; whatever the Integer result, it dismisses
 * ProcessDialog and shows a long retry-balancing toast.
 */
package com.lenovo.pay.service.payment;

import android.widget.Toast;

import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.ui.ProcessDialog;
import com.lenovo.pay.mobile.utils.ResourceProxy;

class BalancingRetryCallback implements ICallBack
{


        final PayResponseTask owner;

        BalancingRetryCallback(PayResponseTask owner)
        {
            super();
            this.owner = owner;
        }
    
    public void handleBalancingResult(Integer result) {
        ProcessDialog.dismiss();
        Toast.makeText(owner.activity, owner.activity.getResources().getString(
                ResourceProxy.getString(owner.activity, "com_lenovo_pay_retry_balancing_text")), Toast.LENGTH_LONG).show();
    }

	@Override
	public void onCallBack(Object data) {
		handleBalancingResult((Integer)data);
	}

}
