/*
 * Sends a verification code automatically only when the input came from autofill and is exactly
 * six characters long. For such input it shows the network error toast when offline, and otherwise
 * calls startSendTask with the code. Typed input never triggers a send here.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;

public class SafemailCodeListener implements CaptchaInputListener {

    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SafemailCodeListener(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged(String code, boolean isAutofill) {
        if (isAutofill && !"".equals(code) && code.length()==6) {
            if (!UssDataHelper.isNetworkAvailable(activity)) {
                UssDataHelper.showNetworkErrorToast(activity);
            } else {
                SetSafemailOrBindPhoneNumConfirmActivity.startSendTask(activity, code);
            }
        }
    }

}
