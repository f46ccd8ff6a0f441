/*
 * Reports a payment's outcome, success or failure with code, keyed by mchNo.
 */
package app.pay.callback;

/**
 * 支付状态回调
 */
public interface PayStatusCallback {
    void onPaySuccess(String mchNo, String message);

    void onPayFailed(String mchNo, int errorCode, String message);
}
