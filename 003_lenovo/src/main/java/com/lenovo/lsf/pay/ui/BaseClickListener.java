/*
 * Click listener that passes every click, with the clicked view, to the base activity's
 * onBackButtonClick.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;
import android.view.View.OnClickListener;

class BaseClickListener implements OnClickListener {

    final BaseActivity activity;

    BaseClickListener(BaseActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.onBackButtonClick(view);
    }
}
