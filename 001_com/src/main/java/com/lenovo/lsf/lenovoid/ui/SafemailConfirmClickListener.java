/*
 * Confirm tap handler for SetSafemailOrBindPhoneNumConfirmActivity. A tap flagged by
 * checkFastClick is dropped and offline shows a network error toast. When isSmsVerifyCode holds it
 * opens the image dialog; any other case starts the load task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class SafemailConfirmClickListener implements View.OnClickListener {

    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SafemailConfirmClickListener(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    @Override
    public void onClick(View view) {
        // The fast-click test comes before the network check, so rapid repeats never reach the
        // toast, the dialog or the task.
        if (!SetSafemailOrBindPhoneNumConfirmActivity.checkFastClick(this.activity)) {
            if (!UssDataHelper.isNetworkAvailable(this.activity)) {
                UssDataHelper.showNetworkErrorToast(this.activity);
            } else if (SetSafemailOrBindPhoneNumConfirmActivity.isSmsVerifyCode(this.activity)) {
                SetSafemailOrBindPhoneNumConfirmActivity.showImgDialog(this.activity);
            } else {
                SetSafemailOrBindPhoneNumConfirmActivity.requestLoadTask(this.activity);
            }
        }
    }
}
