/*
 * Dismisses the popup held in a DelayedUiRunnable, casting its callback field to PopupWindow on
 * each run.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.PopupWindow;

/**
 * Task to hide the toast popup.
 */
public class PopupDismissRunnable3 implements Runnable
{
    public final DelayedUiRunnable popup;

    public PopupDismissRunnable3(final DelayedUiRunnable toastPopup)
    {
        super();
        popup = toastPopup;
    }

    @Override
    public void run()
    {
        ((PopupWindow)popup.callback).dismiss();
    }
}
