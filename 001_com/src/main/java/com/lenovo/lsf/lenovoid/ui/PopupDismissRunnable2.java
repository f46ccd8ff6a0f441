/*
 * Dismisses the popup held in a RegistByPhoneDelayTask's task field when run. That field must hold
 * a PopupWindow for the cast to succeed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.PopupWindow;

public class PopupDismissRunnable2 implements Runnable {
    public final RegistByPhoneDelayTask popupHolder;

    public PopupDismissRunnable2(RegistByPhoneDelayTask registByPhoneDelayTask) {
        this.popupHolder = registByPhoneDelayTask;
    }

    @Override
    public void run() {
        ((PopupWindow) this.popupHolder.task).dismiss();
    }
}
