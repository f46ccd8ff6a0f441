/*
 * Callback with a completion signal and an error signal carrying a reason and code.
 */
package com.lenovo.lsf.lenovoid.utility;

public interface AuthCallback {
    public void onFinish();
    public void onError(String why,String errorCode);
}
