/*
 * Relays the image-code dialog's outcome to the binding screen. onError stores the two strings as
 * the token value and secret and restarts the check task, while onFinish clears both and dismisses
 * the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

public class AccountBindingCallback2 implements com.lenovo.lsf.lenovoid.utility.AuthCallback {

    public final  CheckImgCodeTask2 owner;

    public AccountBindingCallback2(CheckImgCodeTask2 checkImgCodeTask2)
    {
        owner = checkImgCodeTask2;
    }

    @Override
    public void onError(String s, String s1)
    {
        // Both values are set before startCheckTask so the next check reads them.
        AccountBindingRegistActivity.setTokenValue(owner.activity, s);
        AccountBindingRegistActivity.setTokenSecret(owner.activity, s1);
        AccountBindingRegistActivity.startCheckTask(owner.activity);
    }

    @Override
    public void onFinish()
    {
        AccountBindingRegistActivity.setTokenValue(owner.activity, null);
        AccountBindingRegistActivity.setTokenSecret(owner.activity, null);
        AccountBindingRegistActivity.getImgDialogUtils(owner.activity).dismissDialog();
    }
}
