package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.AuthCallback;

/**
 *   Forwards callback events to the area code activity of the owning task.
 */
public class AreaCodeCallbackAdapter implements AuthCallback {

    public final IncludeAreaCodeCaptchaTask owner;

    public AreaCodeCallbackAdapter(IncludeAreaCodeCaptchaTask mOwner) {
        owner = mOwner;
    }

    /**
     * Errors are forwarded with the owner task's activity, so that activity must still be set when
     * the callback fires.
     */
    @Override
    public void onError(String code, String msg) {
        owner.activity.startCountryInfoQuery(code, msg);
    }

    @Override
    public void onFinish() {
        owner.activity.imgDialogUtils.dismissDialog();
    }

}
