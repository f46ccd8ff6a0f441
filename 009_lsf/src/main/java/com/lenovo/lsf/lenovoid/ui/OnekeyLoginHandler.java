/*
 * Each message counts as one tick whatever its contents. The tick raises the activity's tickCount
 * and has the activity redraw its loading text from that count.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of the one-key login screen: each tick of its timer advances the loading
 * text. Holds the activity weakly, so pending ticks do not keep a finished screen alive.
 */
final class OnekeyLoginHandler extends Handler {
    private final WeakReference<OnekeyLoginActivity> activityRef;

    OnekeyLoginHandler(OnekeyLoginActivity activity) {
        activityRef = new WeakReference<OnekeyLoginActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        OnekeyLoginActivity activity = activityRef.get();
        // Ticks that arrive after the activity was collected, or while it is finishing, are
        // dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.tickCount++;
        activity.updateLoadingText();
    }
}
