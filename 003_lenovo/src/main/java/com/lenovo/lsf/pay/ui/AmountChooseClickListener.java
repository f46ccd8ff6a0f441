/*
 * Click listener that hands every click to AmountChooseActivity.submitCharge, whichever view was
 * clicked.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class AmountChooseClickListener implements View.OnClickListener {
    final AmountChooseActivity activity;

    AmountChooseClickListener(AmountChooseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitCharge();
    }
}
