/*
 * Receives the OK, cancel and back events from DialogUtil's dialogs.
 */
package com.lenovo.lsf.pay.ui2;

public interface DialogCallback
{
    void onOk();

    void onCancel();

    void onBack();
}
