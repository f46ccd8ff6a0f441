/*
 * Opens RecordDetailActivity for a tapped row of RecordActivity, passing the record type and the
 * record taken from the adapter of the list currently shown.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lenovo.lsf.pay.model.ChargeRecord;
import com.lenovo.lsf.pay.model.DeductRecord;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final RecordActivity activity;

    RecordItemClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent detailIntent;
        // recordType 0 selects the charge list; any other value uses the pay list.
        if (this.activity.recordType == 0) {
            // Valid positions run from 1 to getCount() and map to item position - 1, so position 0
            // and anything past the last record are ignored. For example, with 5 records, position
            // 1 opens item 0 and position 6 is dropped.
            if ((position <= 0) || (position > this.activity.chargeAdapter
                                                    .getCount())) {
                return;
            }

            ChargeRecord chargeRecord = (ChargeRecord) this.activity.chargeAdapter
                    .getItem(position - 1);
            detailIntent = new Intent(this.activity,
                                      RecordDetailActivity.class);
            detailIntent.putExtra("record_type", this.activity.recordType);
            // The record goes straight in as an extra, so its model class has to be Parcelable or
            // Serializable for this putExtra call to compile.
            detailIntent.putExtra("record_data", chargeRecord);
            this.activity.startActivity(detailIntent);
        } else {
            if ((position <= 0) || (position > this.activity.payAdapter
                                                    .getCount())) {
                return;
            }

            DeductRecord deductRecord = (DeductRecord) this.activity.payAdapter
                    .getItem(position - 1);
            detailIntent = new Intent(this.activity,
                                      RecordDetailActivity.class);
            detailIntent.putExtra("record_type", this.activity.recordType);
            detailIntent.putExtra("record_data", deductRecord);
            this.activity.startActivity(detailIntent);
        }
    }
}
