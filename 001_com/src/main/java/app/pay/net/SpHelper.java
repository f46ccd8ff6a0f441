/*
 * Creates one instance per process on first use. The first context given wins, and only its
 * application context is kept, so the instance never holds a caller's activity. Both puts save
 * with apply, which writes in the background and reports no failure.
 */
package app.pay.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cashier's preferences (the channel cache and its fetch time).
 */
public class SpHelper {
    public static SpHelper instance;

    public final SharedPreferences prefs;

    public SpHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("intermodal_pay", Context.MODE_PRIVATE);
    }

    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpHelper(context);
        }
        return instance;
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
