/*
 * Closes the shared dialog through DialogUtil on every outcome (dismiss, success or failure). It
 * ignores the activity passed to its constructor.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class CountryCodeH5Callback implements ResultCallback {
    public CountryCodeH5Callback(CountryCodeH5Activity activity){

    }

    @Override
    public void onDismiss() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onSuccess() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onFailure() {
        DialogUtil.dismissDialog();
    }
}
