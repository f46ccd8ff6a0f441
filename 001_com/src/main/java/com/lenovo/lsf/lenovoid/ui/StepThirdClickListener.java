/*
 * On click, ignores the click when checkRapidClick returns true, and shows a network error toast
 * and stops when offline. Otherwise it opens the image dialog in SMS mode or requests a code
 * directly.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class StepThirdClickListener implements View.OnClickListener {
    public final UpdateAccountNameActivityStepThird activity;

    public StepThirdClickListener(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (UpdateAccountNameActivityStepThird.checkRapidClick(this.activity)) {
            return;
        }
        // The network check runs after the rapid-click guard, so ignored taps never show the
        // offline toast.
        boolean isAvailable = UssDataHelper.isNetworkAvailable(activity);
        if (!isAvailable) {
            UssDataHelper.showNetworkErrorToast(activity);
            return;
        }
        if (UpdateAccountNameActivityStepThird.isSmsMode(this.activity)) {
            UpdateAccountNameActivityStepThird.showImgDialog(activity);
        } else UpdateAccountNameActivityStepThird.requestSendCode(activity);

    }
}
