/*
 * Routes authentication results back into the second real-name step. An error's code and message
 * are passed to startVoiceCodeTask, and finishing dismisses the activity's dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class RealnameAuthCallback2 implements AuthCallback {
    public final RealnameAuthSecondActivity activity;

    public RealnameAuthCallback2(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errCode, String error) {
        RealnameAuthSecondActivity.startVoiceCodeTask(activity, errCode, error);
    }

    @Override
    public void onFinish() {
        RealnameAuthSecondActivity.getDialogUtils(activity).dismissDialog();
    }
}
