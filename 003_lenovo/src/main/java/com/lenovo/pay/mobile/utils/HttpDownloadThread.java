/*
 * run calls download up to tries times, stops at the first success and then posts the final
 * result. download streams the body into a temp file beside the target, posting a progress event
 * each time the whole percent changes. It renames the temp file onto the target only after the
 * stream ends. All events go through one main-looper Handler, so they arrive in posting order on
 * the UI thread.
 */
package com.lenovo.pay.mobile.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one HttpDownloadData to its save path (through a ".tmp" file, so a broken download
 * leaves no file behind) and tells its callback on the main thread.
 */
public class HttpDownloadThread extends Thread {
    private final HttpDownloadData data;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpDownloadThread(HttpDownloadData data) {
        this.data = data;
    }

    @Override
    public void run() {
        int result = HttpDownloadData.DOWNLOAD_FAILED;
        // Math.max guarantees at least one attempt, so tries 0 still downloads once.
        for (int i = 0; i < Math.max(1, data.tries) && result != HttpDownloadData.DOWNLOAD_OK; i++) {
            result = download();
        }
        notifyCallback(result);
    }

    private int download() {
        File target = new File(data.getFileSavePath());
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(data.url).openConnection();
            connection.setConnectTimeout(Constants.HTTP_CONNECT_TIMEOUT);
            connection.setReadTimeout(Constants.HTTP_READ_TIMEOUT);
            // A non-200 answer fails before any file or directory is touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return HttpDownloadData.DOWNLOAD_FAILED;
            }
            // getContentLength returns -1 when the length is unknown; total is then not positive
            // and no progress events are sent.
            long total = connection.getContentLength();
            long done = 0;
            // Creates any missing parent directories; a bare file name has no parent and skips
            // this step.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Events fire only when the integer percent changes. With total 200000, the
                    // first 8192 bytes give 8192*100/200000 = 4, and 16384 bytes give 8. done is a
                    // long, so done*100 cannot overflow an int for large files.
                    if (total > 0 && (int) (done * 100 / total) != data.getDownloadProgress()) {
                        data.setDownloadProgress((int) (done * 100 / total));
                        notifyCallback(HttpDownloadData.DOWNLOAD_PROGRESS);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // The target gets its name only through this rename, so a half-written file is never
            // left under the final name.
            return temp.renameTo(target) ? HttpDownloadData.DOWNLOAD_OK : HttpDownloadData.DOWNLOAD_FAILED;
        } catch (Exception e) {
            // A failed transfer deletes the partial temp file before the next try.
            temp.delete();
            return HttpDownloadData.DOWNLOAD_FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * data.callback is read when the Runnable runs on the main thread, not when it is posted.
     */
    private void notifyCallback(final int errorNo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data.callback != null) {
                    data.callback.finishCallback(data, errorNo);
                }
            }
        });
    }
}
