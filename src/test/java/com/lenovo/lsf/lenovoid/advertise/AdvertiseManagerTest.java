package com.lenovo.lsf.lenovoid.advertise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import localserver.AdServer;
import localserver.LocalServer;
import localserver.LookupServer;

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

    @Test
    public void fetchesTheSignedAdsStoresThemAndDownloadsTheirImages() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        long now = System.currentTimeMillis();
        byte[] image = {1, 2, 3, 4};
        AdServer ads = new AdServer().put("3", 1, now - 60000, now + 60000, image, "http://forum.example/", "Forum");
        LookupServer lds = new LookupServer().put("rads001", ads.url());
        try {
            ConfigApp.pointLookupAt(context, lds.url());

            AdvertiseManager.getInstance().getAdvertiseInfo(context, "game1");
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            for (int i = 0; i < 100 && shadowOf(dm).getRequestCount() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, DeviceDownloadManager.deliver(context));
            shadowOf(Looper.getMainLooper()).idle();
            AdvertiseInfo quit = null;
            for (int i = 0; i < 100 && (quit == null || !quit.getPhotoDownLoadSuccess()); i++) {
                Thread.sleep(100);
                quit = LocalAdvertiseData.getAdData(context).getAdvertiseItem("3");
            }

            LocalServer.Request asked = ads.requests("/mobile_adword.xhtml").get(0);
            assertEquals("1-2-3", asked.param("adwordid"));
            assertEquals("game1", asked.param("appid"));
            assertTrue(asked.param("sign").matches("[0-9a-f]{32}"));
            assertTrue(quit.getPhotoDownLoadSuccess());
            assertEquals("http://forum.example/", quit.getWebUrl());
            assertArrayEquals(image, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                    context.getPackageName() + "/advertise_quit.png").toPath()));
        } finally {
            ads.stop();
            lds.stop();
        }
    }
}
