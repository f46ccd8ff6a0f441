/*
 * Forwards authentication callbacks to IdAuthActivtySecond. An error's code and info go to
 * startCheckTask, and onFinish dismisses the activity's dialog. It holds no state besides the
 * activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class IdAuthCallbackImpl implements AuthCallback {

    public final IdAuthActivtySecond activity;

    public IdAuthCallbackImpl(
            IdAuthActivtySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String code, String info) {
        IdAuthActivtySecond.startCheckTask(activity, code, info);
    }

    @Override
    public void onFinish() {
        IdAuthActivtySecond.getDialogUtils(activity).dismissDialog();
    }

}
