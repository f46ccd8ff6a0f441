/*
 * List adapter behind both record lists of RecordActivity, with one instance per list chosen by
 * isChargeList. On every call it reads chargeRecords or payRecords straight from the activity, so
 * records appended by the load callbacks appear after notifyDataSetChanged. getView reuses rows
 * through RecordViewHolder and fills them from a ChargeRecord or a DeductRecord.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.pay.model.ChargeRecord;
import com.lenovo.lsf.pay.model.DeductRecord;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class RecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Fixed at construction. It decides the list, the row layout and the record type cast in
     * getView.
     */
    private boolean isChargeList;
    final RecordActivity activity;

    public RecordAdapter(RecordActivity activity,
                         boolean isChargeList) {
        this.activity = activity;
        this.isChargeList = isChargeList;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Counts are read live from the activity's list, so there is no separate copy to keep in sync.
     */
    public int getCount() {
        if (this.isChargeList)
            return this.activity.chargeRecords.size();

        return this.activity.payRecords.size();
    }

    public Object getItem(int position) {
        if (this.isChargeList)
            return this.activity.chargeRecords.get(position);

        return this.activity.payRecords.get(position);
    }

    /**
     * The row position is used as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams"})
    public View getView(int position, View contextView, ViewGroup parent) {
        RecordViewHolder contentVH = null;
        // A new row inflates the layout for its list type and caches its four views in a
        // RecordViewHolder stored as the view's tag. A recycled row just reads that holder back.
        // Inflating with a null parent drops the root layout params from the XML, which is why the
        // InflateParams lint warning is suppressed.
        if (contextView == null) {
            contentVH = new RecordViewHolder(this);
            if (isChargeList)
                contextView = this.inflater
                        .inflate(ResourceUtil.getLayoutId(this.activity.context,
                                "com_lenovo_lsf_pay_traderecord_list_item"), null);
            else
                contextView = this.inflater
                        .inflate(
                                ResourceUtil
                                        .getLayoutId(this.activity.context,
                                                "com_lenovo_lsf_pay_activity_traderecord_pay_list_item"),
                                null);
            contentVH.timeText = ((TextView) contextView
                    .findViewById(ResourceUtil.getIdId(this.activity.context,
                                                                      "tv_pay_time")));
            contentVH.iconView = ((ImageView) contextView
                    .findViewById(ResourceUtil.getIdId(this.activity.context,
                                                                       "charge_type_icon")));
            contentVH.amountText = ((TextView) contextView
                    .findViewById(ResourceUtil.getIdId(this.activity.context,
                                                                      "tv_pay_amount")));
            contentVH.nameText = ((TextView) contextView
                    .findViewById(ResourceUtil.getIdId(this.activity.context,
                                                                      "tv_product_name")));
            contextView.setTag(contentVH);
        } else {
            contentVH = (RecordViewHolder) contextView.getTag();
        }

        // Charge rows show the pay name in timeText, the formatted success amount in amountText
        // and the creation date in nameText. They set an icon only when getPayNameResId returns
        // something other than -1.
        if (this.isChargeList) {
            ChargeRecord chargeRecord = (ChargeRecord) this.activity.chargeRecords
                    .get(position);
            contentVH.timeText
                    .setText(chargeRecord.getPayName(this.activity));
            contentVH.amountText.setText(chargeRecord
                    .getFormattedSuccessAmount());
            contentVH.nameText.setText(chargeRecord.getCreateDate());
            int resId = chargeRecord.getPayNameResId(this.activity.context);
            if (resId != -1)
                contentVH.iconView.setBackgroundResource(resId);
        } else {
            // Pay rows show the creation date, the negative amount and the code, and leave
            // iconView untouched.
            DeductRecord deductRecord = (DeductRecord) this.activity.payRecords
                    .get(position);
            contentVH.timeText.setText(deductRecord.getCreateDate());
            contentVH.amountText
                    .setText(deductRecord.getNegativeAmount());
            contentVH.nameText.setText(deductRecord.getCode());
        }
        return contextView;
    }
}
