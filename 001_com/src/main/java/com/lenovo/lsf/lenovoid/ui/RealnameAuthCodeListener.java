/*
 * Starts real-name authentication as soon as a six-character code is entered and the device has a
 * network connection, passing getAuthName and the code to startAuthTask.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;

public class RealnameAuthCodeListener implements CaptchaInputListener {

    public final RealnameAuthSecondActivity activity;

    public RealnameAuthCodeListener(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged(String code, boolean actionDown) {
            // For example, a five-character code, or actionDown false, does nothing; the network
            // check runs only once the length is exactly 6.
            if (actionDown && !"".equals(code) && code.length() == 6) {
                    if (!UssDataHelper.isNetworkAvailable(activity)) {
                            UssDataHelper.showNetworkErrorToast(activity);
                        } else {
                            RealnameAuthSecondActivity.startAuthTask(activity, RealnameAuthSecondActivity.getAuthName(activity), code);
                        }
            }
    }

}
