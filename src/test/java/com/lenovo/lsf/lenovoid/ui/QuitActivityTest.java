/*
 * Tests the quit screen that a game opens through the API's quit call. The quit helper stores one
 * quit ad with the given time window. It copies an image to the path the ad is read from, calls
 * quit with a listener that records its argument in result, and builds the quit activity from the
 * intent that quit started. The tests check the ad's button text and image inside its window, the
 * forum link as given, and the defaults outside the window. They also check that back finishes
 * without calling the listener.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;

import com.lenovo.gamecenterAnalyticsTracker.gmAnalyticsTracker;
import com.lenovo.intermodal.R;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnQuitListener;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseInfo;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseList;
import com.lenovo.lsf.lenovoid.advertise.LocalAdvertiseData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuitActivityTest {
    /**
     * A one-element array lets the anonymous listener write its result. It stays null if
     * onFinished is never called.
     */
    private final String[] result = new String[1];
    /**
     * The field is not final so a test can change the link before calling quit.
     */
    private String webUrl = "http://forum.example/";

    /** The game asks to quit; the quit screen shows the stored quit ad while it runs. */
    private QuitActivity quit(long adStart, long adEnd) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertiseInfo ad = new AdvertiseInfo();
        ad.setAdId("3");
        ad.setStartTime(adStart);
        ad.setEndTime(adEnd);
        ad.setWebUrl(webUrl);
        ad.setButtonName("Forum");
        ad.setPhotoDownLoadSuccess(true);
        AdvertiseList ads = new AdvertiseList();
        ads.AddAdvertiseItem(ad);
        LocalAdvertiseData.setAdData(game, ads);
        // The ad image lives under external storage in a folder named after the game's package.
        File image = new File(Environment.getExternalStorageDirectory(), game.getPackageName() + "/advertise_quit.png");
        image.getParentFile().mkdirs();
        // The file's content is the default drawable. The tests therefore tell the two apart by
        // the drawable's source resource id, not by its pixels.
        Files.copy(Paths.get("src/main/res/drawable/com_lenovo_lsf_advertise_default.png"), image.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        LenovoIDApi.quit(game, new OnQuitListener() {
            @Override
            public void onFinished(String r) {
                result[0] = r;
            }
        });
        // Robolectric does not launch the started activity, so the test builds the quit screen
        // from that intent itself.
        return Robolectric.buildActivity(QuitActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheCurrentAdAndQuitsWithALogoutEvent() throws Exception {
        long now = System.currentTimeMillis();
        // The ad window runs from one minute before now to one minute after, so the ad is current.
        QuitActivity screen = quit(now - 60000, now + 60000);
        assertEquals("Forum", ((Button) screen.findViewById(R.id.btn_forum)).getText().toString());
        assertNotEquals(R.drawable.com_lenovo_lsf_advertise_default,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_advertise)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.btn_quit).performClick();
        // The listener receives "1" when the quit button is pressed.
        assertEquals("1", result[0]);
        assertTrue(screen.isFinishing());
        List<String> events = gmAnalyticsTracker.getInstance(screen).events;
        // The last analytics event must be the logout.
        assertTrue(events.get(events.size() - 1).startsWith("User/Logout"));
    }

    @Test
    public void theForumButtonOpensTheAdsLinkAsGiven() throws Exception {
        // A path, query and mixed case check that the link reaches the started activity unchanged.
        webUrl = "http://forum.example/Board?id=AbC";
        long now = System.currentTimeMillis();
        QuitActivity screen = quit(now - 60000, now + 60000);

        screen.findViewById(R.id.btn_forum).performClick();
        assertEquals(webUrl, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void keepsTheDefaultsOutsideTheAdsTimeAndStaysOnBack() throws Exception {
        long now = System.currentTimeMillis();
        // The window opens a minute from now, so the ad is not yet current.
        QuitActivity screen = quit(now + 60000, now + 120000);
        assertEquals(screen.getString(R.string.com_lenovo_lsf_quit_forum),
                ((Button) screen.findViewById(R.id.btn_forum)).getText().toString());
        assertEquals(R.drawable.com_lenovo_lsf_advertise_default,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_advertise)).getDrawable()).getCreatedFromResId());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back finishes the screen without calling the quit listener.
        assertNull(result[0]);
    }
}
