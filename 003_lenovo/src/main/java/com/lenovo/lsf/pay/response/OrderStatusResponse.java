/*
 * Reads the order status and balance from a successful reply. When the body has an errorMsg, it
 * replaces the errorMsg from the envelope, and getErrorMsg returns that value.
 */
package com.lenovo.lsf.pay.response;

import org.json.JSONException;

public class OrderStatusResponse extends BaseResponse2 {
    /**
     * Both fields stay 0 when their key is missing or resultCode is not 0.
     */
    private int orderStatus;
    private int balance;

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);
        if (resultCode == 0) {
            if (body == null) {
                throw new JSONException("body is null");
            }
            if (!body.isNull("orderStatus")) {
                orderStatus = body.getInt("orderStatus");
            }
            if (!body.isNull("balance")) {
                balance = body.getInt("balance");
            }
            if (!body.isNull("errorMsg")) {
                errorMsg = body.getString("errorMsg");
            }
        }
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getBalance() {
        return balance;
    }

}
