/*
 * Turns a successful PayResponse2 into a payment-order web page. The transaction id is saved on
 * AliPayHelper, a PaymentOrderRequest is filled from the response and the helper's fields, and
 * openOrderWebPage is called, followed by a loading toast. Any exception while building or opening
 * the request shows a remote-call-failure toast instead. A non-zero result code does nothing.
 */
package com.lenovo.lsf.pay.ui;

import android.widget.Toast;

import com.lenovo.lsf.pay.request.PaymentOrderRequest;
import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.task.ui.ResultCallback;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

class ChargeOrderCallback implements ResultCallback {
    final AliPayHelper payActivity;

    ChargeOrderCallback(AliPayHelper helper) {
        this.payActivity = helper;
    }

    public void startOrderCharge(PayResponse2 response) {
        if (response.getResultCode() == 0) {
            // The transaction id is kept in resultUrl, which is read back below both for logging
            // and as the request's transId.
            this.payActivity.resultUrl = response.getTransId();
            String orderId = response.getOutTradeNo();
            String orderBody = response.getBody();
            try {
                Logger.error(this.payActivity.tag, "appid =" + this.payActivity.resultUrl);
                Logger.error(this.payActivity.tag, "mOutTradeNo =" + orderId);
                Logger.error(this.payActivity.tag, "mBody =" + orderBody);
                PaymentOrderRequest paymentOrderRequest = new PaymentOrderRequest();
                // The merchant id comes from the helper's orderId field, while the order number
                // and body come from the response.
                paymentOrderRequest.setMerchantId(this.payActivity.orderId);

                paymentOrderRequest.setOutTradeNo(orderId);
                paymentOrderRequest.setBody(orderBody);
                paymentOrderRequest.setTransId(this.payActivity.resultUrl);

                // The timestamp is taken at build time, right before the page is opened.
                paymentOrderRequest.setTimestamp(ToolUtils2
                        .getCurrentTimestamp());

                paymentOrderRequest.setReturnUrl("http://h5weixin/notifyurl");
                this.payActivity.openOrderWebPage(paymentOrderRequest);

                Toast.makeText(
                        this.payActivity.activity,
                        this.payActivity.activity.getResources().getString(
                                ResourceUtil.getStringId(this.payActivity.context,
                                        "com_lenovo_lsf_pay_weixin_loading_text")),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Reached on any exception in the block above, including one from
                // openOrderWebPage, in which case the loading toast is never shown.
                Toast.makeText(
                        this.payActivity.activity,
                        this.payActivity.activity.getResources().getString(
                                ResourceUtil.getStringId(this.payActivity.context,
                                        "com_lenovo_lsf_pay_error_remote_call_failed_text")),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onResult(Object response) {
        startOrderCharge((PayResponse2) response);
    }
}
