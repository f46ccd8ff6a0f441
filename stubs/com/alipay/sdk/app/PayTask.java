/*
 * Stand-in for the Alipay wallet SDK's PayTask (not served by any registry). pay() answers at once
 * with the wallet's result string, "resultStatus={...};memo={...};result={...}": unpaid (6001,
 * the user left the wallet) unless a test has set the status of the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String nextStatus = "6001";

    /** Sets the wallet status of the next payment only (tests: "9000" paid, "8000" in progress). */
    public static void setNextResultStatus(String status) {
        nextStatus = status;
    }

    /**
     * The activity is ignored and no wallet screen opens, unlike the SDK's PayTask.
     */
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = nextStatus;
        nextStatus = "6001";
        String memo = "9000".equals(status) ? "" : "unpaid";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + orderInfo + "}";
    }
}
