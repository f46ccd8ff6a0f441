/*
 * Callback through which the code entry reports its text after every edit.
 */
package com.lenovo.lsf.lenovoid.ui.widget;

/**
 * Told by LenovoIDVerificationView of each change of the entered code; complete is true once
 * every box holds a character.
 */
public interface CaptchaInputListener {
    void onInputChanged(String code, boolean complete);
}
