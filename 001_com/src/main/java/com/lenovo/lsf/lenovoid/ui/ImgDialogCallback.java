/*
 * Connects the image code dialog to the second phone registration step. An error callback starts
 * the SMS code task with the given code and message, and onFinish closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

public class ImgDialogCallback
        implements AuthCallback
{
    public final RegistByPhoneActivitySecondStep step;

    public ImgDialogCallback(RegistByPhoneActivitySecondStep step)
    {
        this.step = step;
    }

    public void onError(String code, String msg)
    {
        RegistByPhoneActivitySecondStep.startSmsCodeTask(this.step, code, msg);
    }

    public void onFinish()
    {
        RegistByPhoneActivitySecondStep.getImgDialogUtils(this.step).dismissDialog();
    }
}
