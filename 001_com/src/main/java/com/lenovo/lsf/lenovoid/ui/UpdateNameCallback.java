/*
 * Passes AuthCallback events to UpdateAccountNameActivityStepThird. An error forwards its system
 * time and message to startVoiceCodeTask, and finishing dismisses the activity's image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class UpdateNameCallback implements AuthCallback {
    public final UpdateAccountNameActivityStepThird activity;

    public UpdateNameCallback(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String systemTime, String errorMessage) {
        UpdateAccountNameActivityStepThird.startVoiceCodeTask(activity, systemTime, errorMessage);
    }

    @Override
    public void onFinish() {
        UpdateAccountNameActivityStepThird.getImgDialogUtils(activity).dismissDialog();
    }
}
