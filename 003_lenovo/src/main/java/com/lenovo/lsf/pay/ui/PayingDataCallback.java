/*
 * Receives each page of pay records for RecordActivity, handled as ChargingDataCallback handles
 * charge records but on the pay fields. A success appends the page to payRecords at the payTotal
 * offset, updates payRecordCount, payLoaded and the pull-to-load state, then refreshes payAdapter.
 * Code 9 shows a dialog whose button reloads, and other failures show one whose button does
 * nothing. Loading is dismissed first and the pay empty view updated last on every response.
 */
package com.lenovo.lsf.pay.ui;

import android.text.TextUtils;

import com.lenovo.lsf.pay.net.ResponseListener;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.PagedRecordResponse;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class PayingDataCallback implements ResponseListener {
    final RecordActivity activity;

    PayingDataCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResponse(BaseResponse2 response) {
        this.activity.dismissLoading();
        if(response != null) {
            if(response.getResultCode() == 0) {
                Logger.error("RecordActivity", "loadPayingData  success");
                PagedRecordResponse payingResponse = (PagedRecordResponse) response;
                // A page with no elements leaves all counters and the list untouched.
                if(payingResponse.getElements().size() > 0) {
                    this.activity.payRecordCount = payingResponse.getTotalElements();
                    this.activity.payLoaded = payingResponse
                            .getLastPageNumber();
                    // Inserting at payTotal keeps pages in arrival order. For example, payTotal 10
                    // plus a page of 5 fills indexes 10 to 14, and payTotal becomes 15.
                    this.activity.payRecords.addAll(this.activity.payTotal,
                                                    payingResponse.getElements());
                    // Pull-to-load turns off once the list size equals the server total (e.g. 15
                    // of 15) and stays on otherwise (e.g. 15 of 40).
                    if(this.activity.payRecordCount == this.activity.payRecords.size()) {
                        this.activity.recordListView.setPullLoadEnable(false);
                    } else {
                        this.activity.recordListView.setPullLoadEnable(true);
                    }

                    this.activity.payTotal += payingResponse.getElements()
                            .size();
                    this.activity.payAdapter.notifyDataSetChanged();
                }
            } else if(response.getResultCode() == 9) {
                // An empty error message is filled with the network-unconnected string before the
                // dialog uses it.
                if(TextUtils.isEmpty(response.getErrorMsg())) {
                    response.setErrorMsg(this.activity.getResources()
                                                 .getString(ResourceUtil
                                                                    .getStringId(
                                                                            this.activity.context,
                                                                            "com_lenovo_lsf_pay_network_unconnent")));
                }
                new MessageDialog(this.activity)
                        .setMessage(response.getErrorMsg())
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setSureButton(new PayingRetryClickListener(this))
                        .show();
            } else {
                if(TextUtils.isEmpty(response.getErrorMsg())) {
                    response.setErrorMsg(this.activity.getResources()
                                                 .getString(ResourceUtil
                                                                    .getStringId(
                                                                            this.activity.context,
                                                                            "com_lenovo_lsf_pay_network_unconnent")));
                }
                new MessageDialog(this.activity)
                        .setMessage(response.getErrorMsg())
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setSureButton(new PayingNoopClickListener(this))
                        .show();
            }
        }
        // This is also reached for null and failed responses.
        this.activity.updatePayEmptyView();
    }
}
