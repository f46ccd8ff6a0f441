/*
 * Listens to the captcha dialog opened by CheckImgCodeTask on result 160: an error callback stores
 * the two returned values and requests verification again with the same image code, while
 * finishing clears them and closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class IdAuthCallback implements AuthCallback {

    public final CheckImgCodeTask task;

    public IdAuthCallback(CheckImgCodeTask verifyTask) {
        task = verifyTask;
    }

    @Override
    public void onError(String phoneOrMail, String secondaryTarget) {
        IdAuthActivty.setPhoneOrMail(task.activity, phoneOrMail);
        IdAuthActivty.setSecondaryTarget(task.activity, secondaryTarget);
        IdAuthActivty.requestVerify(task.activity, CheckImgCodeTask.getImgCode(task));
    }

    @Override
    public void onFinish() {
        IdAuthActivty.setPhoneOrMail(task.activity, null);
        IdAuthActivty.setSecondaryTarget(task.activity, null);
        IdAuthActivty.getDialogUtils(task.activity).dismissDialog();
    }

}
