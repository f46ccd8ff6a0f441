/*
 * Runs three checks in order on each click: rapid-click, network, then mode. In SMS mode it shows
 * a captcha dialog; otherwise it starts the send-code task directly.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

/**
 * 点击按钮的ClickListener
 */
public class RealnameAuthClickListener implements OnClickListener {
    public final RealnameAuthSecondActivity activity;

    public RealnameAuthClickListener(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click returns before the network check, so no toast is shown for it.
        if (RealnameAuthSecondActivity.checkRapidClick(activity)) {
            return;
        }
        if (!UssDataHelper.isNetworkAvailable(activity)) {
            UssDataHelper.showNetworkErrorToast(activity);
            return;
        }
        if (RealnameAuthSecondActivity.isSmsMode(activity)) {
            RealnameAuthSecondActivity.showCaptchaDialog(activity);
        } else {
            RealnameAuthSecondActivity.startSendCodeTask(activity);
        }
    }
}
