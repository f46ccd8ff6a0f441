/*
 * A single-method interface, so a lambda or an anonymous class can serve as the listener.
 */
package com.lenovo.lsf.lenovoid;

/**
 * Receives the result of the quit screen (LenovoIDApi.quit): "1" when the player quits.
 */
public interface OnQuitListener {
    public void onFinished(String result);
}
