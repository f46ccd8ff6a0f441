/*
 * Checks that the tracker sends events stored by stand-alone apps on external storage.
 * standAloneGame installs a package and makes its data folder under reaper/ in a folder named by
 * key, package and channel. A test then puts events there, either in an EventDbStorage database or
 * in a raw file in the older header-and-record layout. dispatch initializes the tracker, starts
 * dispatchStandAloneAppData, and polls until the server has a post3 request and the reaper_other
 * folder under the app's files dir holds no pending files. The server's events are looked up by
 * the key in the folder name, key-9.
 */
package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.storage.StorageHeader;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import localserver.AnalyticsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherAppDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AnalyticsServer server = new AnalyticsServer();

    @After
    public void stopServer() {
        Engine.await();
        server.stop();
    }

    @Test
    public void aStandAloneAppsEventsAreSentForIt() throws Exception {
        File data = standAloneGame();
        // The path needs a trailing separator, which is added to the folder path here.
        EventDbStorage theirs = new EventDbStorage(context, data.getPath() + "/");
        theirs.openDatabase();
        theirs.eventDao.insert(new Event("com.example.game", "key-9", "level", "won", null, 1, null, null, null, null));
        dispatch();

        // A single post3 request carries this app's data.
        assertEquals(1, server.requests("/reaper/server/post3").size());
        assertEquals("level won", server.events("key-9").get(0).get("category") + " "
                + server.events("key-9").get(0).get("action"));
        // The event is removed from the stand-alone app's own database after it is sent.
        assertEquals(0, theirs.countEvents());
    }

    @Test
    public void anOlderSdksEventFileIsSentWithItsExtraParams() throws Exception {
        File data = standAloneGame();
        StorageHeader header = new StorageHeader();
        header.writeIndexes[0] = 1; // one event of level 0, in the record after the 4096-byte header
        // The buffer holds the 4096-byte header plus 2048 bytes for the one record.
        ByteBuffer b = ByteBuffer.wrap(new byte[4096 + 2048]);
        // The header is written at the start, and the record starts at offset 4096 whatever the
        // header's length.
        b.put(header.toByteBuffer()).position(4096);
        b.putLong(1).putInt(1).putInt(-1).putInt(0).putLong(0).putLong(0).putLong(0).putLong(1).putInt(1);
        text(text(b, "level"), "won").putInt(-1).putDouble(3).putInt(2).putInt(0).putInt(-1).putInt(-1);
        text(b, "{\"name\":[],\"value\":[],\"extra\":[{\"key\":\"hero\",\"name\":\"mage\"}]}").putInt(-1).putInt(0);
        text(b, "key-9");
        // The raw bytes go into the data folder under this exact file name, with the unused tail
        // of the buffer left as zeros.
        Files.write(new File(data, "lenovo_reaper.db14").toPath(), b.array());
        dispatch();

        Map<String, String> e = server.events("key-9").get(0);
        // The extra param arrives as its key and name joined by the character with code 3, and log
        // reads "KLog".
        assertEquals(Arrays.asList("KLog", "level", "won", "hero\3mage"),
                Arrays.asList(e.get("log"), e.get("category"), e.get("action"), e.get("extra")));
    }

    /**
     * Writes the string length as an int, then each char as two bytes in the buffer's byte order
     * (big-endian unless changed). The buffer is returned so calls can be chained.
     */
    private static ByteBuffer text(ByteBuffer b, String s) {
        b.putInt(s.length());
        for (char c : s.toCharArray()) {
            b.putChar(c);
        }
        return b;
    }

    /** A stand-alone game installed, with its data folder on external storage. */
    private File standAloneGame() {
        // This test class has no @Before, so each test resets the engine here, before anything is
        // installed.
        Engine.reset();
        // External storage must read as mounted, or the folder under it would not be reachable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "1.0";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The package named in the folder is installed so that its package info can be found.
        shadowOf(context.getPackageManager()).installPackage(game);
        File data = new File(Environment.getExternalStorageDirectory(), "reaper/key-9__com.example.game__ch-9__");
        data.mkdirs();
        return data;
    }

    /** Dispatches the stand-alone apps' data and waits until every moved file is sent. */
    private void dispatch() throws InterruptedException {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.initialize(context, "token-1", "channel-1");
        // This keeps the tracker's own events from going out, so the post3 request checked later
        // comes from the stand-alone data.
        tracker.sendType(1); // this app's own events wait
        Engine.await();
        tracker.setLocalServerUrl(server.address());

        tracker.dispatchStandAloneAppData(); // on a thread of its own
        File moved = new File(context.getFilesDir(), "reaper_other");
        // Polls every 50 ms for up to 20 seconds, until a post3 request has arrived and no moved
        // file is still waiting.
        long end = System.currentTimeMillis() + 20000;
        while ((server.requests("/reaper/server/post3").isEmpty() || pending(moved))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // If the deadline passes with files still waiting, the test fails here.
        assertFalse(pending(moved));
    }

    /** Whether a data file still waits in the folder that dispatched files are moved to. */
    private static boolean pending(File moved) {
        // listFiles returns null when reaper_other does not exist, which counts as nothing
        // pending.
        File[] dirs = moved.listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            // Only a subfolder that has entries counts. A plain file in reaper_other returns null
            // from listFiles and is skipped.
            if (dir.listFiles() != null && dir.listFiles().length > 0) {
                return true;
            }
        }
        return false;
    }
}
