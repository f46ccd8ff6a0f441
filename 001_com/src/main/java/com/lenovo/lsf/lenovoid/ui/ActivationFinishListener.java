/*
 * Closes the ActivationbyPhoneActivity held by its owning ActivationVerifyTask whatever the dialog
 * outcome: onSuccess, onFailure and onDismiss each call finish on it, so no callback leaves the
 * screen open.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class ActivationFinishListener implements ResultCallback{

    public final ActivationVerifyTask owner;
    
    public ActivationFinishListener(ActivationVerifyTask owner) {
            this.owner = owner;
    }
    
    @Override
    public void onSuccess() {
            ((ActivationbyPhoneActivity) owner.activity).finish();
    }

    @Override
    public void onFailure() {
            ((ActivationbyPhoneActivity) owner.activity).finish();
    }

    @Override
    public void onDismiss() {
            ((ActivationbyPhoneActivity) owner.activity).finish();
    }
    
}
