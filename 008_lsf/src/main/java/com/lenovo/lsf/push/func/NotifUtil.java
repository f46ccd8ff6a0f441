/*
 * Static helpers for building and controlling notifications. A process-wide counter gives each
 * notification and pending intent its own number, and the other methods set the text and click
 * intent or collapse the status bar.
 */
package com.lenovo.lsf.push.func;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.common.ReflectUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Notification helpers of the push engine.
 */
public class NotifUtil {
    /**
     * Seeded from the clock so a restarted process starts from a different number: 1234567 seconds
     * gives 34567, times 10 is 345670, and the first getRequestCode returns 345671.
     */
    private static final AtomicInteger requestCode =
            new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 10);

    private NotifUtil() {
    }

    /** A new number, used as notification id and as pending intent request code. */
    public static int getRequestCode() {
        // Atomic, so concurrent callers in one process never receive the same number.
        return requestCode.incrementAndGet();
    }

    /** A pending intent that starts the service the intent names. */
    public static PendingIntent getServicePending(Context context, Intent intent) {
        // A fresh request code on each call keeps every pending intent distinct, instead of
        // FLAG_UPDATE_CURRENT overwriting the extras of an earlier one whose intent is equal.
        return PendingIntent.getService(context, getRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Gives the notification its title, text and click intent. */
    public static void setLatestEventInfo(Context context, Notification notif, CharSequence title,
            CharSequence content, PendingIntent pending) {
        notif.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notif.extras.putCharSequence(Notification.EXTRA_TEXT, content);
        notif.contentIntent = pending;
    }

    /** Closes the status bar panel. */
    public static void collapseStatusBar(Context context) {
        // The "statusbar" service is fetched by name and collapsePanels is invoked on it by
        // reflection; when the service is absent nothing is done.
        Object statusBar = context.getSystemService("statusbar");
        if (statusBar != null) {
            ReflectUtils.invoke(statusBar, "collapsePanels", new Class[0]);
        }
    }
}
