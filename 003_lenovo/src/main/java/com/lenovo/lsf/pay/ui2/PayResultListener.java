/*
 * A callback that receives a payment's result code, error message and supplier transaction id.
 */
package com.lenovo.lsf.pay.ui2;

public interface PayResultListener {
    public void onResult(int resultCode, String errorMessage, String supplierTransId);


}
