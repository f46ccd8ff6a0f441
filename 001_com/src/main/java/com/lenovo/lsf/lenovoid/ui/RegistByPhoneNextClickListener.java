/*
 * Handles a next tap on the second phone-registration step. A repeat reported by checkDoubleClick
 * is ignored, offline shows a network error toast, SMS code mode opens the image captcha dialog,
 * and any other case runs the login task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class RegistByPhoneNextClickListener implements View.OnClickListener {

    public final RegistByPhoneActivitySecondStep activity;

    public RegistByPhoneNextClickListener(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.activity = registByPhoneActivitySecondStep;
    }

    @Override
    public void onClick(View view) {
        // The double-click check comes first, so a repeated tap shows no toast and opens no
        // dialog.
        if (!RegistByPhoneActivitySecondStep.checkDoubleClick(this.activity)) {
            if (!UssDataHelper.isNetworkAvailable(this.activity)) {
                UssDataHelper.showNetworkErrorToast(this.activity);
            } else if (RegistByPhoneActivitySecondStep.isSmsCodeMode(this.activity)) {
                RegistByPhoneActivitySecondStep.showImgDialog(this.activity);
            } else {
                RegistByPhoneActivitySecondStep.runLoginTask(this.activity);
            }
        }
    }
}
