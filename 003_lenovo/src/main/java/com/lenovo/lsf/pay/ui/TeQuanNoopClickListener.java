/*
 * Dialog button listener for TeQuanTypeChooseActivity whose click handler is empty.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class TeQuanNoopClickListener extends DialogButtonListener {
    final TeQuanTypeChooseActivity activity;

    TeQuanNoopClickListener(TeQuanTypeChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view) {
    }
}
