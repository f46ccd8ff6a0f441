/*
 * Contract for a payment plugin: start a payment, then report its integer result code.
 */
package com.lenovo.lsf.pay.plugin;

public interface PayCallback {

    public void startPay();

    public void onPayResult(int resultCode);

}
