/*
 * Accepts, from a directory listing, only files whose names begin with one of five database
 * prefixes, logging each candidate; the task passed to the constructor is not kept.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.File;
import java.io.FileFilter;

public class OtherAppFileFilter implements FileFilter {

    public OtherAppFileFilter(UpgradeDispatchTask task) {
    }

    @Override
    public boolean accept(File pathname) {
        
        Logger.debug("UpgradeDispatchTask", "file under other app dir: " + pathname.getAbsolutePath());

        // Matching is by prefix only, so "lenovo_reaper.db14" followed by any suffix is accepted;
        // these prefixes must match the branches that pick a reader in the dispatch task.
        if (pathname.getName().startsWith("lenovo_reaper.db14")) {
            return true;
        } else if (pathname.getName().startsWith("lenovo_game.db14")){
            return true;
        } else if (pathname.getName().startsWith("lenovo_reaper.db3")){
            return true;
        } else if (pathname.getName().startsWith("lenovo_reaper.db6")){
            return true;
        } else if (pathname.getName().startsWith("lenovo_reaper.db11")){
            return true;
        } else {
            return false;
        }
    }

}
