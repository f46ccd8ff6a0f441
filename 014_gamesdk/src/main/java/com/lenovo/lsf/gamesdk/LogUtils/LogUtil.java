/*
 * Debug logger that sends each message to logcat and also appends it, with a timestamp, to a file
 * on external storage. Every public method ends in write2SDCard. All but e2cp drop null or empty
 * messages and check DEBUG, which is fixed at true.
 */
package com.lenovo.lsf.gamesdk.LogUtils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "gamesdk";
    private static final boolean DEBUG = true;

    /**
     * fromTag and tag are ignored; the message is logged at info level under TAG with a "+++++++"
     * prefix.
     */
    public static void e(String fromTag, String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (DEBUG) {
               Log.i(TAG, "+++++++" + msg);
                write2SDCard(TAG, msg);
            }
        }
    }

    /**
     * Logs at error level and skips the empty-message and DEBUG checks, so a null msg is written
     * as the text null.
     */
    public static void e2cp(String fromTag, String tag, String msg) {
        Log.e(TAG, "+++++++" + msg);
        write2SDCard(TAG, msg);
    }

    /**
     * Uses the caller's tag for both the logcat entry and the file line.
     */
    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (DEBUG) {
                Log.i(tag, msg);
                write2SDCard(tag, msg);
            }
        }
    }

    public static void e(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (DEBUG) {
                Log.i(TAG, "+++++++" + msg);
                write2SDCard(TAG, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (DEBUG) {
                Log.d(tag, msg);
                write2SDCard(tag, msg);
            }
        }
    }

    private static void write2SDCard(String tag, String msg) {
        String status = Environment.getExternalStorageState();
        // Writes only when external storage is MEDIA_MOUNTED; otherwise the message reaches logcat
        // alone.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File mainpath = Environment.getExternalStorageDirectory();
                // mkdir creates only the single hidden .lenovogamesdk level under the storage
                // root, and debuginfo.log is created inside it.
                File filepath = new File(mainpath.getAbsolutePath()
                        + File.separator + "." + "lenovogamesdk");
                File myfile = new File(mainpath.getAbsolutePath()
                        + File.separator + "." + "lenovogamesdk"
                        + File.separator + "debuginfo.log");
                if (!filepath.exists()) {
                    filepath.mkdir();
                    myfile.createNewFile();
                } else {
                    if (!myfile.exists()) {
                        myfile.createNewFile();
                    }
                }
                String message = "";
                // The stream is opened in append mode, so each call adds one line to the end of
                // the existing log.
                FileOutputStream myout = new FileOutputStream(myfile, true);
                SimpleDateFormat dfm = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Each line reads yyyy-MM-dd HH:mm:ss, then "|", the tag, "| ", the message and
                // CRLF.
                message = dfm.format(new Date());
                message += "|" + tag + "| " + msg + "\r\n";
                byte[] buf;
                // getBytes uses the platform default charset.
                buf = message.getBytes();
                myout.write(buf, 0, buf.length);
                myout.flush();
                myout.close();
            } catch (Exception e) {
            }
        }
    }

    private LogUtil() {
    }
}
