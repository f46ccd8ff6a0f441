/*
 * Runs an Alipay payment for the type-choose activity off the UI thread. onPreExecute shows the
 * loading dialog. doInBackground requests an order from TransactionService, turns it into pay info
 * with parsePayInfo and hands that to the Alipay PayTask. onPostExecute reports success, cancel or
 * failure to the activity. The stage field carries, from the worker thread to the UI thread,
 * whether the order step passed, and that decides how the final string is read.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.plugin.alipay.AlipayResult;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class TeQuanAlipayTask extends AsyncTask<Void, Integer, String> {
    final TeQuanTypeChooseActivity activity;
    // 0 while the order is being requested, 1 once the Alipay payment has been started
    private int stage = 0;

    TeQuanAlipayTask(TeQuanTypeChooseActivity a) {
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
     * Runs on the worker thread. It returns null when the order reply or the pay info is empty,
     * returns the raw reply when it starts with USS-, and otherwise returns the string from
     * PayTask.pay.
     */
    protected String payByAlipay(Void... params) {
        String payType = activity.currentState;
        String result = TransactionService.getInstance().applyOrder(activity,
                activity.selectedType, activity.appId, activity.amount, activity.orderId,
                activity.productName, activity.privateData, payType);
        Logger.debug("TeQuanTypeChooseActivity", "getPayOrder result =" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // This reply leaves stage at 0, so onAlipayResult reports it as a failure.
        if (result.startsWith("USS-")) {
            return result;
        }
        // stage is set before parsing, so an empty parsePayInfo result also reaches the stage 1
        // branch.
        stage = 1;
        result = activity.parsePayInfo(result);
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            // The title update is posted through the activity's handler because this method is not
            // on the UI thread.
            Message msg = activity.setupTask.obtainMessage();
            msg.what = 1;
            activity.setupTask.sendMessage(msg);
            PayTask payTask = new PayTask(activity);
            // pay blocks this worker thread until the Alipay flow returns its result string.
            return payTask.pay(result, true);
        }
    }

    protected void onAlipayResult(String result) {
        // The task reference is cleared before the finishing check, so it is released even when
        // the result is dropped.
        activity.alipayTask = null;
        if (activity.isFinishing()) {
            return;
        }
        activity.updateTitle();
        // Stage 0 covers an empty order reply and a USS- reply. Both report code 1 with the
        // failure toast.
        if (stage == 0) {
            activity.notifyResult(1, "pay failed");
            Toast.makeText(activity, ResourceUtil.getStringId(activity.context,
                    "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
        } else if (stage == 1) {
            Logger.debug("TeQuanTypeChooseActivity", "alipay result =" + result);
            AlipayResult alipayResult = new AlipayResult(result);
            String resultCode = alipayResult.resultStatus;
            // Status 9000 or 8000 reports code 0 and finishes with RESULT_OK. Any other status
            // reports code 2 with the cancel toast.
            if (TextUtils.equals(resultCode, "9000") || TextUtils.equals(resultCode, "8000")) {
                activity.notifyResult(0, "pay success");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.notifyResult(2, "pay cancel");
                Toast.makeText(activity, ResourceUtil.getStringId(activity.context,
                        "com_lenovo_lsf_pay_canceled"), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onPostExecute(String result) {
        onAlipayResult(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return payByAlipay(params);
    }
}
