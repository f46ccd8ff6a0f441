/*
 * Runs one download through DownloadController against Robolectric's DownloadManager, playing the
 * device's part by hand. The test finds the queued request and marks it running with a size, then
 * writes the file, marks it successful and broadcasts completion. The Adapter records how the
 * download ended in a static list that setUp clears. The test waits for the progress notification
 * while the download runs and for its removal after success.
 */
package com.lenovo.lsf.push.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.lenovo.lsf.push.PushTests;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LookupServer;
import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {
    /** The display service's adapter: it hears how each download ends. */
    public static class Adapter implements IDownloadAdapter {
        /**
         * Copy-on-write because the controller's threads add events while the test thread polls.
         */
        static final List<String> events = new CopyOnWriteArrayList<String>();

        @Override
        public void downloadSuccess(Context context, String fbid) {
            events.add("success " + fbid);
        }

        @Override
        public void downloadFailed(Context context, String fbid, String error) {
            events.add("failed " + fbid + " " + error);
        }

        @Override
        public void reportError(Context context, String fbid, String error) {
            events.add("error " + fbid + " " + error);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LookupServer lookup = new LookupServer();
    private PushServer push;

    @Before
    public void setUp() throws Exception {
        push = PushTests.start(app, lookup);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external files directory, where the download is written, registered block
        // counts, so free-space queries on it have figures to return.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        Adapter.events.clear();
    }

    @After
    public void tearDown() throws Exception {
        PushTests.stop(push, lookup);
    }

    @Test
    public void aDownloadShowsItsProgressAndTellsTheAdapterWhenItEnds() throws Exception {
        DownloadController controller = DownloadController.instance(app);
        controller.initDownload(new Adapter());
        DownloadRequest request = new DownloadRequest();
        request.fbid = "fb1";
        request.title = "New game";
        request.url = push.url() + "games/new.apk";
        request.filePath = new File(app.getExternalFilesDir(null), "new.apk").getPath();
        request.adapterName = Adapter.class.getName();
        request.showProgress = true;

        // The request must be accepted and reach the DownloadManager as exactly one enqueued
        // request.
        assertTrue(controller.addDownload(request));

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        // The query has no filter, so its first row is the only download enqueued.
        Cursor cursor = dm.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        cursor.close();
        // 1024000 of 2048000 bytes, so half done; with showProgress set, exactly one notification
        // is expected.
        shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(shadowDm.getRequest(id)).setTotalSize(2048000);
        shadowOf(shadowDm.getRequest(id)).setBytesSoFar(1024000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(PushTests.await(10, () -> shadowOf(nm).size() == 1));

        // The device's download manager writes the file (an apk) and says it is complete.
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(request.filePath), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        // Success reaches the adapter only through the completion broadcast.
        assertTrue(PushTests.await(10, () -> Adapter.events.contains("success fb1")));
        // the adapter hears of the success before the worker takes the progress bar away
        CountDownLatch handled = new CountDownLatch(1);
        // The latch's task goes through the same execute as the worker's, so by the time it runs,
        // the worker's earlier removal of the notification has had its turn.
        DownloadUtil.execute(app, handled::countDown);
        assertTrue(handled.await(10, TimeUnit.SECONDS));
        assertEquals(0, shadowOf(nm).size());
    }
}
