/*
 * Captcha input listener for the account-binding registration screen that moves on to the final
 * step once a complete code is entered and the network is reachable.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;

public class BindingCodeListener implements CaptchaInputListener {
    public final AccountBindingRegistActivity activity;

    public BindingCodeListener(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged(String code, boolean changed) {
        // Only a changed, six-character code triggers the next step; e.g. typing the sixth digit
        // of "123456" proceeds, while five digits do nothing.
        if ((changed) && (!"".equals(code)) && (code.length() == 6)) {
            // With no network the user gets an error toast and stays on this screen.
            if (!UssDataHelper.isNetworkAvailable(this.activity)) {
                UssDataHelper.showNetworkErrorToast(this.activity);
                return;
            }
            AccountBindingRegistActivity.startFinalActivity(this.activity, code);
        }
    }
}
