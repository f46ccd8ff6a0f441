/*
 * Receives the outcome of the server query that runs after an Alipay SDK status of 9000 or 8000.
 * It records that outcome in analytics as success or failure, together with the SDK status, the
 * transaction id and the merchant id. It then hands the outcome to the plugin's onPayResult.
 */
package com.lenovo.lsf.pay.plugin.alipay;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.task.ui.ResultCallback;

/**
 *  支付结果回调
 */
class AlipayChargeCallback implements ResultCallback<Integer> {

    /**
     * 支付异步返回类
     */
    final AlipayResultHandler handler;

    final String transId;

    final String resultStatus;

    AlipayChargeCallback(AlipayResultHandler handler, String transId, String resultStatus) {
        this.handler = handler;
        this.transId = transId;
        this.resultStatus = resultStatus;
    }

    /**
     * 信息返回方法
     *
     * @param result 成功 1 失败 其他
     */
    @Override
    public void onResult(Integer result) {
        // Only 1 is logged as success. The raw value is passed to onPayResult unchanged, whatever
        // it is.
        if (result == 1) {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "1", "alipay" , transId, resultStatus, handler.plugin.order.getMerchantId());
        } else {
            LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "alipay" , transId, resultStatus, handler.plugin.order.getMerchantId());
        }
        handler.plugin.onPayResult(result);
    }
}
