/*
 * All three methods default to empty, so callers override only what they need; PayH5Activity calls
 * onFailed when a wallet link finds no app.
 */
package com.lenovo.intermodal.api;

import android.graphics.Bitmap;

/**
 * Hears how a trade started: its QR code to show, its start, or its failure. Each does nothing
 * unless overridden.
 */
public abstract class PayPlusCallBack {

    public void onBackQR(String url, Bitmap bitmap) {
    }

    public void onSucess(String orderInfo, String mchOrderInfo, String desc) {
    }

    public void onFailed(String code, String orderInfo, String mchOrderInfo) {
    }
}
