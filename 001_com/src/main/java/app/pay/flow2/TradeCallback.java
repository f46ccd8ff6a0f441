/*
 * Handles the reply to a trade creation request and starts payment by the chosen channel. On
 * success it stores tradeNo on the request, parks the callback in a singleton holder, and opens
 * the trade URL in the H5 activity, an external viewer or a QR bitmap by platform and payType,
 * then calls onSucess. Other replies and transport errors call onFailed. The holder argument is
 * not kept.
 */
package app.pay.flow2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import app.pay.net.HttpResponse;
import app.pay.util.LogUtil;
import app.pay.net.ResponseCallback;
import app.pay.util.DensityUtil;

import com.lenovo.intermodal.api.IntermodalClient;
import com.lenovo.intermodal.api.PayH5Activity;
import com.lenovo.intermodal.api.PayPlusCallBack;
import com.lenovo.intermodal.api.ZXingUtils;
import com.lenovo.intermodal.bean.PayChannelBean;
import com.lenovo.intermodal.bean.TradeBean;
import com.lenovo.intermodal.request.PayRequest;

public class TradeCallback extends ResponseCallback<TradeBean> {
    public final Activity activity;
    public final PayRequest request;
    public final PayChannelBean channelBean;
    public final PayPlusCallBack callback;

    public TradeCallback(PayStateHolder holder, Class<TradeBean> beanClass,
                         Activity activity, PayRequest request, PayChannelBean checkedBean, PayPlusCallBack callback) {
        super(beanClass);
        this.activity = activity;
        this.request = request;
        this.channelBean = checkedBean;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // A null or differently typed body triggers no callback.
        if (response.body != null && response.body instanceof TradeBean) {
            TradeBean tradeBean = (TradeBean) response.body;
            // Success needs code 10000 and a data section. Otherwise the failure is reported,
            // with an empty message when the server sends none.
            if (tradeBean.code == 10000 && tradeBean.dataX != null) {
                Activity tradeActivity = activity;
                PayRequest tradeRequest = request;
                PayChannelBean payChannelBean = channelBean;
                PayPlusCallBack tradeCallBack = callback;

                // 0: MD, 1: DK
                int payType = payChannelBean.payType;
                // 0: 微信, 1: 支付宝, 2: 扫码
                int payButtonChannel = payChannelBean.platform;

                // tradeNo is stored on the shared request before any branch runs, so holders that
                // keep this request object see it.
                tradeRequest.tradeNo(tradeBean.dataX.tradeNo);
                // 微信
                if (payButtonChannel == 0) {
                    H5PayHolder tradeHolder = H5PayHolder.INIT;
                    tradeHolder.callback = tradeCallBack;
                    String url = tradeBean.dataX.tradeUrl;
                    tradeHolder.request = tradeRequest;
                    LogUtil.log(IntermodalClient.TAG, "url:" + url);
                    PayH5Activity.setPlusCallBack(tradeHolder.callback);
                    PayH5Activity.startActivity(tradeActivity, payType, 0,
                            tradeHolder.request.getMchNo(), url);
                }
                // MD支付宝
                if (payType == 0 && payButtonChannel == 1) {
                    AppPayHolder downgradeCallbackHolder = AppPayHolder.INIT;
                    downgradeCallbackHolder.callback = tradeCallBack;
                    String url = tradeBean.dataX.tradeUrl;
                    downgradeCallbackHolder.request = tradeRequest;
                    LogUtil.log(IntermodalClient.TAG, "url :" + url);
                    PayH5Activity.setPlusCallBack(downgradeCallbackHolder.callback);
                    PayH5Activity.startActivity(tradeActivity, payType, 1,
                            downgradeCallbackHolder.request.getMchNo(), url);
                }
                // dk支付宝
                if (payType == 1 && payButtonChannel == 1) {
                    AppPayHolder appPayHolder;
                    appPayHolder = AppPayHolder.INIT;
                    appPayHolder.callback = tradeCallBack;
                    String url = tradeBean.dataX.tradeUrl;
                    appPayHolder.request = tradeRequest;
                    LogUtil.log(IntermodalClient.TAG, "url :" + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    tradeActivity.startActivityForResult(intent, 200);
                }
                // 扫码支付
                if (payButtonChannel == 2) {
                    QrPayHolder qrHolder = QrPayHolder.INIT;
                    qrHolder.callback = tradeCallBack;
                    String url = tradeBean.dataX.tradeUrl;
                    LogUtil.log(IntermodalClient.TAG, "url:" + url);
                    // Width uses DensityUtil and height uses TypedValue on 300 dp; TypedValue
                    // gives 600 px at density 2.0.
                    Bitmap qr = ZXingUtils.createQRImage(url, DensityUtil.dpToPx(tradeActivity, 300.0F),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    300.0F, tradeActivity.getResources().getDisplayMetrics()));
                    // The URL and bitmap reach the caller through onBackQR before the common
                    // onSucess call below.
                    qrHolder.callback.onBackQR(url, qr);
                }

                // Reached for every platform value, including ones no branch matched, so a
                // code-10000 reply with data always ends in onSucess with the trade URL.
                tradeCallBack.onSucess(tradeRequest.getMchNo(), tradeBean.msg, tradeBean.dataX.tradeUrl);

            } else {
                // TextUtils.isEmpty treats null as empty, so a null or empty msg is reported as an
                // empty string.
                if (!TextUtils.isEmpty(tradeBean.msg)) {
                    callback.onFailed(request.getMchNo(), tradeBean.msg, "");
                } else {
                    callback.onFailed(request.getMchNo(), "", "");
                }
            }
        }

    }

    @Override
    public void onError(HttpResponse response) {
        // A transport failure reports response.error as the message.
        callback.onFailed(request.getMchNo(), response.error, "");
    }
}
