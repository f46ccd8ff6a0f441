/*
 * Caches a record row's four views, so RecordAdapter.getView can refill a recycled row without
 * looking them up again.
 */
package com.lenovo.lsf.pay.ui;

import android.widget.ImageView;
import android.widget.TextView;

class RecordViewHolder {
    public TextView timeText;
    public ImageView iconView;
    public TextView amountText;
    public TextView nameText;
    final RecordAdapter adapter;

    RecordViewHolder(RecordAdapter adapter) {
        this.adapter = adapter;
    }
}
