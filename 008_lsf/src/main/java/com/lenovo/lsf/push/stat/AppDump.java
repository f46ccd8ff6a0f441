/*
 * Drains a private file of one entry per line, returning its entries and deleting the file so the
 * next call starts empty.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;

import com.lenovo.lsf.push.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Entries that apps left in a private file of the engine, one a line.
 */
public class AppDump {
    private AppDump() {
    }

    /** Takes the file's non-empty lines and empties it, so each entry is counted once. */
    public static synchronized ArrayList<String> getMsgList(Context context, String fileName) {
        // Synchronized on the class, so two callers in this process cannot both read the file
        // before one of them deletes it; a missing file gives an empty list.
        ArrayList<String> list = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    FileUtil.openFileInput(context, fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed, and blank lines are dropped.
                if (line.trim().length() > 0) {
                    list.add(line.trim());
                }
            }
            reader.close();
            // The file is deleted only after a full read, so a read that fails keeps the file and
            // its entries return on the next call.
            context.deleteFile(fileName);
        } catch (FileNotFoundException e) {
            // nothing left yet
        } catch (IOException e) {
            // what was read is returned
        }
        return list;
    }
}
