/*
 * Stand-in for the support library's FileProvider (no jar of it is served): the content URI that
 * shares a file under the given authority, content://authority/root/path.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path("root" + file.getAbsolutePath()).build();
    }
}
