/*
 * Receives each page of charge records for RecordActivity. A success appends the page to
 * chargeRecords at the chargeTotal offset, updates the total count, last page number and
 * pull-to-load state, and refreshes chargeAdapter. Result code 9 shows a dialog whose button
 * reloads, and any other failure shows a dialog whose button does nothing. The loading indicator
 * is dismissed first and the empty view updated last for every response, null included.
 */
package com.lenovo.lsf.pay.ui;

import android.text.TextUtils;

import com.lenovo.lsf.pay.net.ResponseListener;
import com.lenovo.lsf.pay.response.BaseResponse2;
import com.lenovo.lsf.pay.response.PagedItemResponse;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class ChargingDataCallback implements ResponseListener {
    final RecordActivity activity;

    ChargingDataCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResponse(BaseResponse2 response) {
        // Dismissed before any branch, so the indicator stops whatever the outcome.
        this.activity.dismissLoading();
        if(response != null) {
            if(response.getResultCode() == 0) {
                Logger.error("RecordActivity",
                             "loadChargingData  sucess");
                PagedItemResponse chargingResponse = (PagedItemResponse) response;
                // An empty page changes nothing: the count, the page number and the list stay as
                // they were.
                if(chargingResponse.getElements().size() > 0) {
                    this.activity.chargeRecordCount = chargingResponse
                            .getTotalElements();
                    this.activity.chargeLoaded = chargingResponse
                            .getLastPageNumber();
                    // Elements are inserted at index chargeTotal, which counts the records
                    // appended so far. For example, with chargeTotal 20 and a page of 10, they
                    // fill indexes 20 to 29 and chargeTotal then becomes 30.
                    this.activity.chargeRecords.addAll(
                            this.activity.chargeTotal,
                            chargingResponse.getElements());
                    // Pull-to-load stays on until the list holds as many records as the server's
                    // total. For example, 30 of 45 keeps it enabled, while 45 of 45 turns it off.
                    if(this.activity.chargeRecordCount == this.activity.chargeRecords
                            .size()) {
                        this.activity.recordListView.setPullLoadEnable(false);
                    } else {
                        this.activity.recordListView.setPullLoadEnable(true);
                    }

                    this.activity.chargeTotal += chargingResponse
                            .getElements()
                            .size();
                    this.activity.chargeAdapter
                            .notifyDataSetChanged();
                }
            } else if(response.getResultCode() == 9) {
                // A blank error message is replaced with the network-unconnected string, so this
                // dialog always has text.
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
                        .setSureButton(new ChargingRetryClickListener(this))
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
                        .setSureButton(new ChargingNoopClickListener(this))
                        .show();
            }
        }
        // This also runs for null and failed responses, so the empty view matches the list as it
        // now stands.
        this.activity.updateChargeEmptyView();
    }
}
