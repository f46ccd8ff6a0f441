/*
 * LenovoPayApi calls this with PAY_FAIL and a null order id when a payment cannot start.
 */
package com.lenovo.pay.api;

public interface IPayResultCallback {
    void onPayResult(int payState, String orderId, String extInfoOrNull);
}
