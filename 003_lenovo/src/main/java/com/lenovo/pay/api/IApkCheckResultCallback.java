/*
 * Callback that checkApkCanPay hands to ApkInstallChecker to receive an integer result.
 */
package com.lenovo.pay.api;

public interface IApkCheckResultCallback {
    public abstract void onResult(int result);
}
