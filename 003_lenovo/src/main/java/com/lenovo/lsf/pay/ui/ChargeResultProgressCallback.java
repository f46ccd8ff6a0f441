/*
 * Result callback that ignores its result. The Object overload only casts to Integer, so a result
 * of another type throws ClassCastException.
 */
package com.lenovo.lsf.pay.ui;

import com.lenovo.lsf.pay.task.ui.ResultCallback;

class ChargeResultProgressCallback implements ResultCallback {
    final ChargeResultProgressActivity activity;

    ChargeResultProgressCallback(ChargeResultProgressActivity a) {
        activity = a;
    }

    public void onResult(Integer resultCode) {
        // The result is ignored.
    }

    @Override
    public void onResult(Object result) {
        onResult((Integer) result);
    }
}
