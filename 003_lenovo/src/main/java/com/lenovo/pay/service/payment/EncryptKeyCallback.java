/*
 * Receives a successful encrypt-key reply, stores its key in the controller and calls
 * launchChargeActivity; only when that returns 1 (no charge needed) does it pay at once with
 * checkBalanceAndPay(true).
 */
package com.lenovo.pay.service.payment;

import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.service.message.response.EncryptResponse;

class EncryptKeyCallback implements ICallBack
{

    final PaymentController owner;
    EncryptKeyCallback(PaymentController owner)
    {
        super();
        this.owner = owner;
    }

    public void handleResponse(EncryptResponse data)
    {
        if (data.getErrorCode() == 0)
        {
            owner.encryptKey = data.getEncryptKey();
            int result = owner.launchChargeActivity();
            if(result == 1)
            {
            	owner.activity.checkBalanceAndPay(true);
            }
        }
    }

	@Override
	public void onCallBack(Object data) {
		handleResponse((EncryptResponse) data);
	}

}
