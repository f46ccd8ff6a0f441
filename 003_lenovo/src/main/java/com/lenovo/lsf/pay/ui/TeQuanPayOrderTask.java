/*
 * Requests a payment order in the background and sends the reply down the path for the selected
 * channel type. onPreExecute shows the loading dialog. doInBackground calls applyOrder with the
 * activity's selected type, app id, amount, order id, product name, private data and current
 * state. onPostExecute routes the reply: an empty reply is reported as failure with a toast, type
 * 7 goes to startPayecoPlugin, type 9 goes to showWebViewPay, and any other type gets no handling.
 */
package com.lenovo.lsf.pay.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class TeQuanPayOrderTask extends AsyncTask<Void, Integer, String> {
    final TeQuanTypeChooseActivity activity;

    TeQuanPayOrderTask(TeQuanTypeChooseActivity a) {
        activity = a;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog = activity.showProgressDialog(activity, null, activity
                        .getResources().getString(
                                ResourceUtil.getStringId(activity.context,
                                        "com_lenovo_lsf_pay_loading_cashier")), false,
                true);
    }

    /**
     * Runs on the worker thread and returns the reply unchanged, including null or empty.
     */
    protected String requestPayOrder(Void... params) {
        String payType = activity.currentState;
        String result = TransactionService.getInstance().applyOrder(activity,
                activity.selectedType, activity.appId, activity.amount, activity.orderId,
                activity.productName, activity.privateData, payType);
        Logger.debug("TeQuanTypeChooseActivity", "getPayOrder result =" + result);
        return result;

    }

    protected void handlePayOrder(String result) {
        // Cleared before the finishing check, so the task reference is released even when the
        // result is dropped.
        activity.payTask = null;
        if (activity.isFinishing()) {
            return;
        }
        activity.updateTitle();
        // TextUtils.isEmpty treats both null and an empty string as a failed order.
        if (TextUtils.isEmpty(result)) {
            activity.notifyResult(1, "pay failed");
            Toast.makeText(activity, ResourceUtil.getStringId(activity.context,
                    "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
        } else if (activity.selectedType == 7) {
            activity.startPayecoPlugin(result);
        } else if (activity.selectedType == 9) {
            activity.showWebViewPay(result);
        } else if (activity.selectedType == 25) {
            // No handling for this channel type.
        }
    }

    @Override
    protected void onPostExecute(String result) {
        handlePayOrder(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestPayOrder(params);
    }
}
