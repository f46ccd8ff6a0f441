/*
 * Wraps private-file access and builds paths under the app's external files folder, where a "push"
 * subfolder holds progress-bar status files and per-message resource folders. Every external path
 * is null when no external files folder is available, so callers must check before using it.
 */
package com.lenovo.lsf.push.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Files of the push engine: private files for its state, and a "push" folder in the app's
 * external files folder for the progress bar status files and the resources of a message.
 */
public class FileUtil {
    private FileUtil() {
    }

    public static FileInputStream openFileInput(Context context, String name)
            throws FileNotFoundException {
        return context.openFileInput(name);
    }

    public static FileOutputStream openFileOutput(Context context, String name)
            throws FileNotFoundException {
        // MODE_PRIVATE replaces any earlier content of the file.
        return context.openFileOutput(name, Context.MODE_PRIVATE);
    }

    /** The app's external files folder, or null when there is none. */
    public static File getExternalDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    /** The path of a file in the push folder, or null without external storage. */
    public static String getPushPath(Context context, String name) {
        File dir = getExternalDir(context);
        if (dir == null) {
            return null;
        }
        File push = new File(dir, "push");
        // Creates the folder when needed; an existing folder is left as it is.
        push.mkdirs();
        return new File(push, name).getPath();
    }

    /** The status file of a progress bar. */
    public static String getProgressBarPath(Context context, String name) {
        // For name "42" this gives push/progress_42 under the external folder, or null without
        // one.
        return getPushPath(context, "progress_" + name);
    }

    /** The folder of a message's resources, ending with a separator. */
    public static String getResDir(Context context, String fbid) {
        String path = getPushPath(context, "res_" + fbid);
        if (path == null) {
            return null;
        }
        new File(path).mkdirs();
        // For fbid "42" this gives a folder ending in push/res_42/, so callers can append file
        // names directly.
        return path + File.separator;
    }
}
