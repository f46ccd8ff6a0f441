/*
 * Callback held by a RegistByPhoneCaptchaTask that writes into that task's second-step activity.
 * onError stores the given account and password on the activity and runs its login task again.
 * onFinish clears both values and dismisses the image dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class RegistPhoneCallback implements AuthCallback {
    public final RegistByPhoneCaptchaTask holder;

    public RegistPhoneCallback(RegistByPhoneCaptchaTask task) {
        this.holder = task;
    }

    @Override
    public void onError(String account, String password) {
        // The values are saved before runLoginTask so the rerun can read them from the activity.
        this.holder.step.savedAccount = account;
        this.holder.step.savedPassword = password;
        RegistByPhoneActivitySecondStep
                .runLoginTask(this.holder.step);
    }

    @Override
    public void onFinish() {
        this.holder.step.savedAccount = null;
        this.holder.step.savedPassword = null;
        RegistByPhoneActivitySecondStep.getImgDialogUtils(this.holder.step)
                .dismissDialog();
    }
}
