/*
 * Handles the send-code click on the phone code login screen through a chain of guards: a double
 * click, no network or an invalid phone number each stop the flow, the last two with a toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PsLoginPhoneCodeClickListener implements View.OnClickListener {

    public final PsLoginPhoneCodeActivity activity;

    public PsLoginPhoneCodeClickListener(PsLoginPhoneCodeActivity phoneCodeActivity) {
        activity = phoneCodeActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.isDoubleClick()) {
            if (!UssDataHelper.isNetworkAvailable(activity)){
                UssDataHelper.showNetworkErrorToast(activity);
            }else {
                String loginName = activity.accountEdit.getText().toString().trim();
                // The trimmed name passes through Utility.stripCountryCode before isValidUserId
                // checks it.
                if (!UssDataHelper.isValidUserId(Utility.stripCountryCode(loginName))){
                    UssDataHelper.showPhoneErrorToast(activity);
                }else {
                    // In smsMode the image dialog opens first and VoiceCodeCallback passes its
                    // values on to startVerifyTask; otherwise the login task starts at once.
                    if (activity.smsMode) {
                        activity.imgDialogUtils.showDialog();
                        activity.imgDialogUtils.setListener(new VoiceCodeCallback(activity));
                    }else {
                        activity.startLoginTask();
                    }
                }
            }
        }
    }
}
