/*
 * Robolectric tests that drive PopWindowApi against two local HTTP servers: a lookup server that
 * maps a key to an ad server, and the ad server, which each test seeds with ads, images, V-coins
 * and activation codes. Each test runs fetch so that initForGameSDK pulls the ads, hands the
 * queued downloads over through the DeviceDownloadManager shadow, and then opens the popup or quit
 * activity from the recorded intent to check its views, toasts and listener output. Every listener
 * callback is stored in results, and assertions read the newest entry. setUp and tearDown reset
 * the downloader singleton and stop both servers, so no test sees another's state.
 */
package com.lenovo.pop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.download.AndroidDownloader;
import com.lenovo.pop.advertise.AdvertiseServerApi;
import com.lenovo.pop.advertise.AdvertiseStorage;
import com.lenovo.pop.ui.FlexibleActivity;
import com.lenovo.pop.ui.QuiteActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.AdServer;
import localserver.LookupServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import testutil.ConfigApp;
import testutil.DeviceDownloadManager;
import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloadManager.class)
public class PopWindowApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the fetch loops read this list while the API may call the listener from
     * outside the test thread.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final OnAuthenListener listener = new OnAuthenListener() {
        @Override
        public void onFinished(boolean ret, String data) {
            // Each entry has the form "<ret> <data>", for example "true 1-2-5", so assertions
            // compare whole strings.
            results.add(ret + " " + data);
        }
    };
    private AdServer ads;
    private LookupServer lds;
    private Activity game;

    /** The downloader is a process singleton bound to the first app and listener: each test starts and leaves without one. */
    private static void dropDownloader() throws Exception {
        // The field is static, so set(null, null) clears it; if the field is renamed,
        // getDeclaredField throws and every test fails in setUp.
        Field instance = AndroidDownloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        dropDownloader();
        // Marks external storage as mounted and registers 100000 total, free and available blocks,
        // so any storage check made before a download finds room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Registers the game with the value game1, the game id that the activation-code test
        // passes later.
        GameApp.setUp(context, "lenovo.open.appid", "game1");
        ads = new AdServer();
        // The lookup server maps "rads001" to the ad server's URL, and ConfigApp points the app at
        // the lookup server, so the API reaches the ad server only through it.
        lds = new LookupServer().put("rads001", ads.url());
        ConfigApp.pointLookupAt(context, lds.url());
        // setup() takes the activity to resumed, and shadowOf(game) then records every intent the
        // API starts from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        dropDownloader();
        // Both servers are stopped even if a test failed, so the next test starts on fresh
        // servers.
        ads.stop();
        lds.stop();
    }

    private JSONObject ad(String slot, long begin, long end) throws Exception {
        // Times are epoch milliseconds, and the id is "ad" plus the slot, so slot "2" gets id
        // "ad2".
        return new JSONObject().put("adwordid", slot).put("id", "ad" + slot).put("beginTime", begin).put("endTime", end);
    }

    private byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 4×4 PNG, so the image the app downloads decodes into a bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs initForGameSDK and plays the device's download service until the ads are stored and the listener told. */
    private void fetch(int downloads) throws Exception {
        PopWindowApi.initForGameSDK(game, "user1", listener);
        int delivered = 0;
        // Waits up to 200 × 50 ms = 10 s until `downloads` files have been delivered; deliver
        // returns how many it handed over in that call, and with 0 the loop never runs.
        for (int i = 0; i < 200 && delivered < downloads; i++) {
            Thread.sleep(50);
            delivered += DeviceDownloadManager.deliver(context);
        }
        // Waits up to another 10 s until the list is stored and the listener has answered; a
        // timeout does not throw, so the later assertions fail instead.
        for (int i = 0; i < 200 && (AdvertiseStorage.loadAdvertiseList(context) == null || results.isEmpty()); i++) {
            Thread.sleep(50);
        }
        // Runs anything the API posted to the main looper before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForToast() throws Exception {
        // Toasts are posted to the main looper, so each 25 ms round idles it; the wait gives up
        // after 5 s.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheLoginAdOnceADayAndTheSplashImage() throws Exception {
        long now = System.currentTimeMillis();
        // Begins a minute ago and ends in a minute, so the ad is active at display time.
        ads.put("1", ad("1", now - 60000, now + 60000).put("imgurl", ads.image("splash.png", png())));
        ads.put("2", ad("2", now - 60000, now + 60000).put("imgurl", ads.image("login.png", png()))
                .put("weburl", "http://game.example/Event"));
        // Two images to download, one per ad.
        fetch(2);

        // The first request to the ad endpoint carries the slot list "1-2-5" and the user id.
        assertEquals("1-2-5", ads.requests("/mobile_adword.xhtml").get(0).param("adwordid"));
        assertEquals("user1", ads.requests("/mobile_adword.xhtml").get(0).param("userid"));
        ImageView splash = new ImageView(game);
        PopWindowApi.showImage(game, splash, "1");
        assertTrue(splash.getDrawable() instanceof BitmapDrawable);

        // The slot "2" ad opens FlexibleActivity, with the ad id passed as the "adId" extra.
        PopWindowApi.popWindowForGameSDK(game, "user1", "name1", "st1", listener, false);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(FlexibleActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("2", shown.getStringExtra("adId"));
        FlexibleActivity pop = Robolectric.buildActivity(FlexibleActivity.class, shown).setup().get();
        // This ad has no watch button shown.
        assertEquals(View.GONE, pop.findViewById(pop.getResources().getIdentifier("btn_watch", "id", context.getPackageName())).getVisibility());

        // A second call on the same day starts no activity and reports false with the once-a-day
        // message.
        PopWindowApi.popWindowForGameSDK(game, "user1", "name1", "st1", listener, false);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("false 同一天只显示一次", results.get(results.size() - 1));
        // Closing the popup opens the ad's weburl as the data of the started intent.
        pop.findViewById(pop.getResources().getIdentifier("btn_close", "id", context.getPackageName())).performClick();
        assertEquals("http://game.example/Event", shadowOf(pop).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAdOutsideItsWindowIsNotShown() throws Exception {
        long now = System.currentTimeMillis();
        // The window starts in an hour, so the image still downloads but the ad is outside its
        // time range when shown.
        ads.put("2", ad("2", now + 3600000, now + 7200000).put("imgurl", ads.image("login.png", png())));
        fetch(1);
        // The listener reports success together with the requested slot list.
        assertEquals("true 1-2-5", results.get(0));

        PopWindowApi.popWindowForGameSDK(game, "user1", "name1", "st1", listener, false);
        assertNull(shadowOf(game).getNextStartedActivity());
        // With no usable ad the listener gets false and the image-failure message.
        assertEquals("false 图片下载失败", results.get(results.size() - 1));
    }

    @Test
    public void quitShowsTheQuitAdThenQuitsOrStays() throws Exception {
        long now = System.currentTimeMillis();
        JSONArray apps = new JSONArray().put(new JSONObject().put("name", "Racer").put("packageName", "com.game.racer")
                .put("versionCode", 3));
        JSONArray icons = new JSONArray().put(new JSONObject().put("url", ads.image("racer.png", png())));
        // "data" and "imgList" are stored as JSON text, not arrays, and hold one app and its icon.
        ads.put("5", ad("5", now - 60000, now + 60000).put("data", apps.toString()).put("imgList", icons.toString()));
        // One download, for the single icon.
        fetch(1);

        PopWindowApi.quit(game, listener, false);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(QuiteActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<QuiteActivity> quit = Robolectric.buildActivity(QuiteActivity.class, shown).setup();
        GridView grid = quit.get().findViewById(quit.get().getResources().getIdentifier("applist", "id", context.getPackageName()));
        // One grid entry for each app in "data".
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, quit.get().findViewById(quit.get().getResources().getIdentifier("btn_watch", "id", context.getPackageName())).getVisibility());
        // The quit-close button reports "true MSG_USER_OPEN_POP" and finishes the activity.
        quit.get().findViewById(quit.get().getResources().getIdentifier("btn_close_quit", "id", context.getPackageName())).performClick();
        assertEquals("true MSG_USER_OPEN_POP", results.get(results.size() - 1));
        assertTrue(quit.get().isFinishing());

        // Each quit call starts a new QuiteActivity, which is built from the next recorded intent.
        PopWindowApi.quit(game, listener, false);
        QuiteActivity closed = Robolectric.buildActivity(QuiteActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        closed.findViewById(closed.getResources().getIdentifier("btn_close", "id", context.getPackageName())).performClick();
        assertTrue(closed.isFinishing());

        PopWindowApi.quit(game, listener, false);
        // Pressing back reports false with MSG_USER_BACK_POP.
        Robolectric.buildActivity(QuiteActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals("false MSG_USER_BACK_POP", results.get(results.size() - 1));
    }

    @Test
    public void bindsVcoinsOnceAndActivationCodesOfAKnownAdOnly() throws Exception {
        long now = System.currentTimeMillis();
        // The ad server gives 10 V-coins for activity "spring" and the code CODE-1 for ad "ad7".
        ads.vcoins("spring", 10).activationCodes("ad7", "CODE-1");
        // adtype 1 with no imgurl, so fetch expects no downloads.
        ads.put("2", ad("2", now - 60000, now + 60000).put("adtype", 1).put("appAdwordId", "ad7")
                .put("vbActivityId", "spring"));
        fetch(0);
        PopWindowApi.popWindowForGameSDK(game, "user1", "name1", "st1", listener, true);
        Intent shown = shadowOf(game).getNextStartedActivity();
        int button = context.getResources().getIdentifier("btn_close", "id", context.getPackageName());

        // The same intent is opened twice: the first click binds the coins, the second is told
        // they were already granted.
        for (String expected : new String[] {"You got 10 V-coins", "You have got these V-coins already"}) {
            // Cleared each round so waitForToast waits for this click's toast rather than the
            // previous one.
            ShadowToast.reset();
            Robolectric.buildActivity(FlexibleActivity.class, shown).setup().get().findViewById(button).performClick();
            waitForToast();
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        // The bind request sends the st1 token as authName.
        assertEquals("st1", ads.requests("/vb_code_bind.xhtml").get(0).param("authName"));

        ShadowToast.reset();
        // The known ad gets its code, which is copied to the clipboard.
        AdvertiseServerApi.bindActivationCode(game, "game1", "st1", "ad7", listener);
        waitForToast();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getText().toString());
        ShadowToast.reset();
        // The unknown ad8 gets the failure toast, yet a second, signed request is still sent.
        AdvertiseServerApi.bindActivationCode(game, "game1", "st1", "ad8", listener);
        waitForToast();
        assertEquals("Could not get an activation code", ShadowToast.getTextOfLatestToast());
        assertNotNull(ads.requests("/activation_code_bind.xhtml").get(1).param("sign"));
    }
}
