/*
 * Turns a click on the charge button into a signed trade request for the channel chosen in the
 * adapter. It copies the selection to the activity, stops when the channel's required app check
 * fails, and shows a loading message. It then stamps the request with nonce, timestamp and product
 * code, signs the parameters and enqueues the call with a TradeCallback that reports to a
 * PayPlusResultListener.
 */
package com.lenovo.intermodal.ui;

import app.pay.flow.PayApi;
import app.pay.flow.PaySession;
import app.pay.flow2.PayStateHolder;
import app.pay.flow2.TradeCallback;
import app.pay.net.HttpClient;
import app.pay.net.HttpRequest;
import app.pay.net.RequestParams;
import app.pay.net.SignUtil;

import android.view.View;

import com.lenovo.intermodal.bean.PayChannelBean;
import com.lenovo.intermodal.bean.TradeBean;
import com.lenovo.intermodal.request.PayRequest;

/**
 * 描述：支付按钮点击事件
 *
 */
public class PayButtonClickListener implements View.OnClickListener {
    public final PayActionActivity activity;

    public PayButtonClickListener(PayActionActivity payActionActivity) {
        this.activity = payActionActivity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no adapter was built or no channel is selected; the selection is
        // copied to the activity so that queryPayResult can later read isSC().
        if (activity.channelAdapter != null) {
            PayChannelBean selectedChannel = activity.channelAdapter.selectedChannel;
            activity.selectedChannel = selectedChannel;
            if (selectedChannel != null) {
                //判断微信是否可用
                if (selectedChannel.isWeiXin() && !PaySession.checkWeixinInstalled(activity)) {
                    return;
                }
                //判断是否安装支付宝
                if (activity.selectedChannel.isDkAliPay() && !PaySession.checkAlipayInstalled(activity)) {
                    return;
                }
                PaySession.INIT.showMessage(activity, "com_lenovo_pay_do_loading", false);
                PayStateHolder payStateHolder = PayStateHolder.INIT;
                PayRequest payRequest = activity.payRequest;
                PayChannelBean channel = activity.selectedChannel;
                PayPlusResultListener resultListener = new PayPlusResultListener(PayButtonClickListener.this);
                // The nonce and the timestamp are both the current millisecond time and are set
                // before getParams(), so they are part of the signed parameters.
                payRequest.nonce(String.valueOf(System.currentTimeMillis()));
                payRequest.timeStamp(String.valueOf(System.currentTimeMillis()));
                payRequest.productCode(channel.productCode);
                RequestParams params = payRequest.getParams();
                HttpRequest request = HttpClient.newRequest("https://cloud-rest.vendor.example/cloud-intermodal-core/api/v1/pay/trade")
                        .header("token", PaySession.INIT.token).header("realm", "pcapp.vendor.example").params(params);
                // The same params object is both sent and signed with PayApi.signKey; the sign
                // goes into the request headers after the builder has taken the params.
                String sign = SignUtil.INIT.sign(params, PayApi.signKey);
                request.headers.put("sign", sign);
                request.build().enqueue(new TradeCallback(payStateHolder, TradeBean.class, activity, payRequest, channel, resultListener));
            }
        }
    }
}
