/*
 * Dialog button listener for PhoneCardAmountChooseActivity whose click handler is empty. The
 * stored activity is never read here.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class PhoneCardNoopClickListener extends DialogButtonListener {
    final PhoneCardAmountChooseActivity activity;

    PhoneCardNoopClickListener(PhoneCardAmountChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view) {
    }
}
