package com.lenovo.lsf.lenovoid.util;

/**
 * A callback that will be triggered when operating dialogs.
 */
public interface DialogCallback {
    /**
     * The handler of ok button be clicked.
     */
    void onConfirm();

    /**
     * The handler of cancel button be clicked.
     */
    void onCancel();

    /**
     * The handler of back key of mobile phone be pressed.
     */
    void onBackPressed();
}
