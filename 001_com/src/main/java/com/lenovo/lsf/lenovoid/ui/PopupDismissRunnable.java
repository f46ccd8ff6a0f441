/*
 * When run, dismisses the popup held in the holder's callback field. That field is cast to
 * PopupWindow, so it must hold one by the time this runs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.PopupWindow;

public class PopupDismissRunnable implements Runnable {

        public final PsLoginDelayRunnable  holder;

        public PopupDismissRunnable(PsLoginDelayRunnable holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            ((PopupWindow)holder.callback).dismiss();
        }

    }
