/*
 * No-argument callback registered through LenovoIDApi.setLogoutFinishListener, which hands it to
 * UserAuthManager.
 */
package com.lenovo.lsf.lenovoid;

public abstract interface OnLogoutFinishListener {

    public abstract void onLogoutFinish();
}
