/*
 * Drives AdvertiseManager against a local ad server found through the lookup, with downloads
 * delivered by hand through DeviceDownloadManager. round asks for the ads, delivers queued
 * downloads until the expected count is reached, idles the main looper, then polls
 * LocalAdvertiseData until the slot's photo is marked downloaded. The tests check the request's
 * params and sign, the stored ad's fields and the image file on external storage, and that a
 * higher version replaces both.
 */
package com.lenovo.lsf.lenovoid.advertise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.download.AndroidDownloader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import localserver.AdServer;
import localserver.LocalServer;
import localserver.LookupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import testutil.ConfigApp;
import testutil.DeviceDownloadManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloadManager.class)
public class AdvertiseManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One timestamp per test, so each ad is valid from a minute before the test starts to a minute
     * after.
     */
    private final long now = System.currentTimeMillis();
    private final AdServer ads = new AdServer();
    private final LookupServer lds = new LookupServer().put("rads001", ads.url());

    @Before
    public void setUp() throws Exception {
        // External storage is reported mounted and StatFs is given block counts for it, so the
        // image downloads have a place to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ConfigApp.pointLookupAt(context, lds.url());
        // the downloader is the process's singleton: each test's application gets its own
        Field downloader = AndroidDownloader.class.getDeclaredField("instance");
        downloader.setAccessible(true);
        downloader.set(null, null);
    }

    @After
    public void tearDown() {
        ads.stop();
        lds.stop();
    }

    /** The manager asks the server; the device then delivers the downloads it queued. */
    private AdvertiseInfo round(String slot, int downloads) throws Exception {
        AdvertiseManager.getInstance().getAdvertiseInfo(context, "game1");
        int delivered = 0;
        // Up to 100 rounds of 100 ms, about ten seconds, each delivering whatever the device has
        // queued so far; the loop stops once the expected count is reached.
        for (int i = 0; i < 100 && delivered < downloads; i++) {
            Thread.sleep(100);
            delivered += DeviceDownloadManager.deliver(context);
        }
        // A round can deliver several downloads at once, so more than expected also fails here.
        assertEquals(downloads, delivered);
        // Idled so that work posted on the main looper when the downloads finished runs before the
        // store is polled.
        shadowOf(Looper.getMainLooper()).idle();
        AdvertiseInfo ad = null;
        // Polls for up to ten seconds more until the slot's stored ad reports its photo
        // downloaded, returning whatever was last read.
        for (int i = 0; i < 100 && (ad == null || !ad.getPhotoDownLoadSuccess()); i++) {
            Thread.sleep(100);
            ad = LocalAdvertiseData.getAdData(context).getAdvertiseItem(slot);
        }
        return ad;
    }

    private byte[] quitImage() throws Exception {
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                context.getPackageName() + "/advertise_quit.png").toPath());
    }

    @Test
    public void fetchesTheSignedAdsStoresThemAndDownloadsTheirImages() throws Exception {
        // Slot 3 at version 1, valid around now, with a three-byte image and a web URL.
        ads.put("3", 1, now - 60000, now + 60000, new byte[] {1, 2, 3}, "http://forum.example/", "Forum");

        AdvertiseInfo quit = round("3", 1);

        LocalServer.Request asked = ads.requests("/mobile_adword.xhtml").get(0);
        // The ad word ids are sent joined by dashes.
        assertEquals("1-2-3", asked.param("adwordid"));
        assertEquals("game1", asked.param("appid"));
        // The sign is checked for form only: 32 lowercase hex digits, the length of an MD5 digest
        // in hex.
        assertTrue(asked.param("sign").matches("[0-9a-f]{32}"));
        assertTrue(quit.getPhotoDownLoadSuccess());
        assertEquals("http://forum.example/", quit.getWebUrl());
        assertArrayEquals(new byte[] {1, 2, 3}, quitImage());
    }

    @Test
    public void aNewerVersionReplacesTheStoredAdAndItsImage() throws Exception {
        ads.put("3", 1, now - 60000, now + 60000, new byte[] {1}, "http://old.example/", "Old");
        round("3", 1);
        // The same slot at version 2 with a new image and URL; the next round must deliver exactly
        // one new download.
        ads.put("3", 2, now - 60000, now + 60000, new byte[] {2}, "http://new.example/", "New");

        AdvertiseInfo quit = round("3", 1);

        assertEquals("2", quit.getVersion());
        assertTrue(quit.getPhotoDownLoadSuccess());
        assertEquals("http://new.example/", quit.getWebUrl());
        assertArrayEquals(new byte[] {2}, quitImage());
    }
}
