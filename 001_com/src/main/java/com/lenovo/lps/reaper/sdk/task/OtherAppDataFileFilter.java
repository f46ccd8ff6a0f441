/*
 * Accepts files by name prefix, logging the path of each file it is asked about.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.File;
import java.io.FileFilter;

public class OtherAppDataFileFilter implements FileFilter {

    public OtherAppDataFileFilter(DispatchOtherAppDataTask dispatchOtherAppDataTask) {
    }

    @Override
    public boolean accept(File file) {
        Logger.debug("DispatchOtherAppDataTask", "file under other app dir: " + file.getAbsolutePath());
        // Accepted names include those starting with lenovo_game.db14, which no later check
        // matches.
        if (file.getName().startsWith("lenovo_reaper.db14") || file.getName().startsWith("lenovo_game.db14")) {
            return true;
        }

        if (file.getName().startsWith("lenovo_reaper.db3")) {
            // db3
            return true;
        }

        if (file.getName().startsWith("lenovo_reaper.db6")) {
            return true;
        }
        if (file.getName().startsWith("lenovo_reaper.db11")) {
            return true;
        }

        // This prefix also matches every lenovo_reaper name tested above, so any name beginning
        // with it is accepted.
        if (file.getName().startsWith("lenovo_reaper.db")) {
            return true;
        }
        return false;
    }

}
