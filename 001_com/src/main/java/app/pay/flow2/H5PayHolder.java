/*
 * Its one constant INIT makes both fields process-wide; they stay null until a trade sets them.
 */
package app.pay.flow2;

import com.lenovo.intermodal.api.PayPlusCallBack;
import com.lenovo.intermodal.request.PayRequest;

/**
 * Single holder for the request and callback of a WeChat H5 trade. A new trade overwrites both.
 */
public enum H5PayHolder {
    INIT;

    public PayRequest request;
    public PayPlusCallBack callback;
}
