/*
 * Single-method callback that receives an integer result code.
 */
package com.lenovo.pay.api;

public interface IApkLoginResultCallback {
    public abstract void onResult(int result);
}
