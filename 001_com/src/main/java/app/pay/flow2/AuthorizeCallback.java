/*
 * Turns the authorization HTTP reply into an init result: a TradeBean with code 10000 calls
 * onSuccess on the stored InitCallback, any other code passes that code and msg to onError, and a
 * transport failure reports -1. The StateHolder argument is not kept.
 */
package app.pay.flow2;

import android.util.Log;

import app.pay.net.HttpResponse;
import app.pay.net.ResponseCallback;

import com.lenovo.intermodal.api.IntermodalClient;
import com.lenovo.intermodal.bean.TradeBean;

public class AuthorizeCallback extends ResponseCallback<TradeBean> {
    public final IntermodalClient.InitCallback initCallback;

    public AuthorizeCallback(StateHolder biz, Class<TradeBean> beanClass, IntermodalClient.InitCallback callback) {
        super(beanClass);
        this.initCallback = callback;
    }

    @Override
    public void onResponse(HttpResponse response) {
        Log.d("AuthorizeBiz", "response " + response.body);
        // A null body or one of another type ends here without notifying initCallback.
        if (response.body != null && response.body instanceof TradeBean) {
            TradeBean tradeBean = (TradeBean) response.body;
            Log.d("AuthorizeBiz", "authrize code: " + tradeBean.code);
            if (10000 == tradeBean.code) {
                initCallback.onSuccess();
            } else {
                initCallback.onError(tradeBean.code, tradeBean.msg);
            }
        }
    }

    /**
     * A transport error is passed to onError of the init callback.
     */
    @Override
    public void onError(HttpResponse response) {
        Log.d("AuthorizeBiz", "authorize error " + (response != null ? response.body : null));
        initCallback.onError(-1, "authorize request failed");
    }
}
