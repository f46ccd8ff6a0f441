/*
 * Writes debug-level messages to logcat, under the tag "intermodal" unless a tag is given.
 */
package app.pay.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "intermodal";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
