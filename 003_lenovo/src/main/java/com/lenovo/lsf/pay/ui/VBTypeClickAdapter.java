/*
 * Dialog button listener for the type-choose screen whose button clicks do nothing.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class VBTypeClickAdapter extends DialogButtonListener {
    final VBTypeChooseActivity activity;

    VBTypeClickAdapter(VBTypeChooseActivity a) {
        activity = a;
    }

    @Override
    public void onButtonClick(View v) {
        // NOOP
    }
}
