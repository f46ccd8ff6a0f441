/*
 * Makes Robolectric's download shadow actually fetch files. The shadow keeps the queued requests
 * and their status; query reshapes its cursor into id, status and reason; deliver walks that
 * cursor, downloads each request not yet handled, sets its status and sends the completion
 * broadcast with its id.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The device's download service for tests (use with @Config(shadows = DeviceDownloadManager.class)):
 * Robolectric's DownloadManager keeps the queue; this one answers queries with a cursor whose
 * columns read as on a device, and deliver() does the downloads: it fetches each queued URL, writes
 * its destination file and broadcasts ACTION_DOWNLOAD_COMPLETE.
 */
@Implements(DownloadManager.class)
public class DeviceDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // The parent cursor supplies id and status; the reason column is always 0, so readers see
        // no failure reason even for a failed request.
        Cursor c = super.query(query);
        MatrixCursor out = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID,
                DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON});
        while (c.moveToNext()) {
            out.addRow(new Object[] {c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)),
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)), 0});
        }
        c.close();
        return out;
    }

    /** Downloads each queued request once; returns how many were delivered. */
    public static int deliver(Context context) throws Exception {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        Cursor c = dm.query(new DownloadManager.Query());
        int n = 0;
        while (c.moveToNext()) {
            // Columns are read by position, relying on query's order: 0 is the id, 1 the status.
            long id = c.getLong(0);
            ShadowRequest request = shadowOf(shadow.getRequest(id));
            // A status set by an earlier deliver is nonzero (successful or failed), so only
            // requests still at 0 are fetched, and each is fetched once.
            if (c.getInt(1) != 0) {
                continue;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            // Any response other than 200 counts as failed and writes no file; the broadcast still
            // goes out so listeners learn of it.
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(request.getDestination().getPath());
                in.transferTo(out);
                out.close();
                in.close();
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            n++;
        }
        c.close();
        return n;
    }
}
