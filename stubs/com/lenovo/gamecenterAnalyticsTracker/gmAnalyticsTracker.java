/*
 * Stand-in for the game centre's analytics tracker (outside SDK that no registry serves): keeps
 * the events that the SDK tracks in memory, in order, instead of reporting them.
 */
package com.lenovo.gamecenterAnalyticsTracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class gmAnalyticsTracker {
    private static gmAnalyticsTracker instance;

    /** The tracked events, each "category/action" and its parameters. */
    public final List<String> events = new ArrayList<String>();

    public static synchronized gmAnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new gmAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void trackEvent(String category, String action, String label, int value,
            gmParamMap params) {
        events.add(category + "/" + action + (params == null ? "" : " " + params.values));
    }
}
