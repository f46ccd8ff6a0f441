/*
 * Handles results for a captcha send task on the phone registration screen. An error supplies a
 * country name and area code, which are stored on the activity before the verify code request is
 * repeated. Finishing resets both values and dismisses the activity's dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class RegistByPhoneCallback implements AuthCallback {

    public final CaptchaSendTask holder;

    public RegistByPhoneCallback(CaptchaSendTask holder) {
        this.holder = holder;
    }

    @Override
    public void onError(String countryName, String areaCode) {
        // Both values are stored before requestVerifyCode is called, and onFinish resets them to
        // null.
        RegistByPhoneActivity.setCountryName(holder.activity, countryName);
        RegistByPhoneActivity.setAreaCode(holder.activity, areaCode);
        RegistByPhoneActivity.requestVerifyCode(holder.activity);
    }

    @Override
    public void onFinish() {
        RegistByPhoneActivity.setCountryName(holder.activity, null);
        RegistByPhoneActivity.setAreaCode(holder.activity, null);
        RegistByPhoneActivity.getDialogUtils(holder.activity).dismissDialog();
    }

}
