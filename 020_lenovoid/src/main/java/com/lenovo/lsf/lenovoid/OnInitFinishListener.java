/*
 * No-argument callback passed to LenovoIDApi.init and forwarded to UserAuthManager.init.
 */
package com.lenovo.lsf.lenovoid;

public interface OnInitFinishListener {
    public void onInitFinish();
}
