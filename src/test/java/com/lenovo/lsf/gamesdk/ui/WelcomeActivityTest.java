/*
 * Runs the splash screen twice against a local ad server that is found through a local lookup
 * server. The first start asks for the ad list and downloads the splash image through the shadowed
 * download manager. The second start shows the stored image and starts the game after two seconds.
 * Setup mounts external storage with free space, installs the SDK mark and the game's app id, and
 * clears the downloader singleton.
 */
package com.lenovo.lsf.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.lenovo.intermodal.R;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseInfo;
import com.lenovo.lsf.lenovoid.advertise.LocalAdvertiseData;
import com.lenovo.lsf.lenovoid.download.AndroidDownloader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import localserver.AdServer;
import localserver.LookupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import testutil.ConfigApp;
import testutil.DeviceDownloadManager;
import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloadManager.class)
public class WelcomeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdServer ads = new AdServer();
    /**
     * Maps the ad lookup key to the ad server's address.
     */
    private final LookupServer lds = new LookupServer().put("rads001", ads.url());

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free space for the storage directory so the download is not refused for lack
        // of room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ConfigApp.pointLookupAt(context, lds.url());
        GameApp.setUp(context, "lenovo.gamesdk.new", "1", "lenovo.open.appid", "game1");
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

    @Test
    public void fetchesTheSplashAdShowsItNextTimeAndStartsTheGameAfterTwoSeconds() throws Exception {
        // The 7 by 5 size lets the second start confirm by width that the stored image is shown.
        BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        long now = System.currentTimeMillis();
        // The ad runs from a minute ago to a minute ahead, so it counts as current throughout the
        // test.
        ads.put("1", 1, now - 60000, now + 60000, png.toByteArray(), "http://game.example/", "Play");

        // the first start asks for the ads and the device downloads the splash image
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        int delivered = 0;
        // Polls up to 100 times at 100 ms until the shadowed download manager reports a delivered
        // download.
        for (int i = 0; i < 100 && delivered == 0; i++) {
            Thread.sleep(100);
            delivered = DeviceDownloadManager.deliver(context);
        }
        AdvertiseInfo splashAd = null;
        // The saved ad is marked downloaded only after main-thread work, so the looper is idled
        // while polling.
        for (int i = 0; i < 100 && (splashAd == null || !splashAd.getPhotoDownLoadSuccess()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            splashAd = LocalAdvertiseData.getAdData(context).getAdvertiseItem("1");
        }
        assertEquals("game1", ads.requests("/mobile_adword.xhtml").get(0).param("appid"));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView splash = welcome.findViewById(R.id.splash_iv);
        assertEquals(7, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
        // Drops any start already recorded, so the checks below see only the one the timer makes.
        shadowOf(welcome).getNextStartedActivity();
        // After 1900 ms no start has happened; 100 ms more reaches 2000 ms, and the game's MAIN
        // intent is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent game = shadowOf(welcome).getNextStartedActivity();
        assertEquals("lenovoid.MAIN", game.getAction());
        assertEquals(context.getPackageName(), game.getPackage());
        assertTrue(welcome.isFinishing());
    }
}
