/*
 * Forwards each click on the view it is attached to into ActivationbyMailActivity.onOkClick,
 * passing along the bound activity and the clicked view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

public class ActivationClickListener implements View.OnClickListener {
    public final ActivationbyMailActivity activity;

    public ActivationClickListener(ActivationbyMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivationbyMailActivity.onOkClick(this.activity, view);
    }
}
