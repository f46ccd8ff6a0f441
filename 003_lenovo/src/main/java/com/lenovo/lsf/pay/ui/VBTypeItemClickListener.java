/*
 * Item click listener for the charge type list. It passes the clicked position to the activity's
 * onChargeTypeSelected and ignores the view and row id.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class VBTypeItemClickListener implements OnItemClickListener {
    final VBTypeChooseActivity activity;

    VBTypeItemClickListener(VBTypeChooseActivity a) {
        activity = a;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.onChargeTypeSelected(position);
    }
}
