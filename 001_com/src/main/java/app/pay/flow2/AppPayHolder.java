/*
 * Shared singleton slot for the request and callback of a platform-1 trade, set by TradeCallback.
 */
package app.pay.flow2;

import com.lenovo.intermodal.api.PayPlusCallBack;
import com.lenovo.intermodal.request.PayRequest;

public enum AppPayHolder {
    INIT;

    public PayRequest request;
    public PayPlusCallBack callback;
}
