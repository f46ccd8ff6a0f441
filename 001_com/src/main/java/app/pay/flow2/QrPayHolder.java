/*
 * Singleton slot for the callback of the current QR-code payment.
 */
package app.pay.flow2;

import com.lenovo.intermodal.api.PayPlusCallBack;

public enum QrPayHolder {
    INIT;

    public PayPlusCallBack callback;
}
