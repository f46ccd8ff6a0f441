/*
 * Maps a status query reply onto PayStatusCallback: data.payStatus 1 is success with the server
 * message, payStatus 0 is failure with code 0, missing data or any other status is failure with
 * code 500, and a transport error is failure with code 400. The PayState argument is not kept.
 */
package app.pay.flow2;

import app.pay.callback.PayStatusCallback;
import app.pay.net.HttpResponse;
import app.pay.net.ResponseCallback;
import app.pay.util.LogUtil;

import com.lenovo.intermodal.bean.QueryResultBean;
import com.lenovo.intermodal.request.PayRequest;

public class PayQueryCallback extends ResponseCallback<QueryResultBean> {

    public final PayStatusCallback listener;
    public final PayRequest request;

    public PayQueryCallback(PayState payState, Class<QueryResultBean> beanClass, PayStatusCallback listener, PayRequest request) {
        super(beanClass);
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // A null body or a body of another type gives no callback at all.
        if (response.body != null && response.body instanceof QueryResultBean) {
            QueryResultBean tradeBean = (QueryResultBean) response.body;
            if (tradeBean.data != null && tradeBean.data.payStatus == 1) {
                listener.onPaySuccess(request.getMchNo(), tradeBean.message);
            } else if (tradeBean.data != null && tradeBean.data.payStatus == 0) {
                //未支付
                listener.onPayFailed(request.getMchNo(), tradeBean.data.payStatus, "");
            } else {
                listener.onPayFailed(request.getMchNo(), 500, "");
            }
        }
    }

    @Override
    public void onError(HttpResponse response) {
        LogUtil.log("doPay", "---doPay onError----" + response.error);
        listener.onPayFailed(request.getMchNo(), 400, "");
    }
}
