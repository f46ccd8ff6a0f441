/*
 * Drives the floating toolbar of FloatWindowCtrl over a game activity after a real sign-in against
 * local servers. setUp registers the game's package and signing key with the sign-in server for
 * three realms and adds an account. It puts the game centre server into proxy mode and runs the
 * logging-in screen until it finishes, so each test starts signed in. Most tests get the toolbar
 * through openedBar, which waits for the handle in the window manager and taps it to get the
 * popup's items. They then check item links and icons, hiding when another app is in front, and
 * docking when the handle is dragged to the edge.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.waitFor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.intermodal.R;
import com.lenovo.lsf.lenovoid.api.GameCenterItem;
import com.lenovo.lsf.lenovoid.toolbar.AppCheckService;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import localserver.GameCenterServer;
import localserver.LookupServer;
import localserver.SignInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testutil.ConfigApp;
import testutil.GameApp;

/** The floating toolbar: FloatWindowCtrl after a login, with the links of the game centre's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowCtrlTest {
    private static final String PHONE = "13800000001";
    private final SignInServer uss = new SignInServer();
    private final LookupServer lds = new LookupServer().put("russ001", uss.url());
    private final GameCenterServer games = new GameCenterServer();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameApp.setUp(game, "lenovo.open.appid", "game.example");
        ConfigApp.pointLookupAt(game, lds.url());
        // 64 is PackageManager.GET_SIGNATURES; the public key of the first signature is what the
        // sign-in server is given for each realm.
        String signature = Utility.getPublicKey(game.getPackageManager()
                .getPackageInfo(game.getPackageName(), 64).signatures[0].toByteArray());
        for (String realm : new String[] {"game.example", "cashier.lenovomm.com", "haowan.lenovo.com"}) {
            uss.allowApp(realm, game.getPackageName(), signature);
        }
        uss.addAccount(PHONE, "secret1");
        // The proxy mode set here is undone by clearProxy in tearDown.
        games.beProxy();
        // the user logs in on the logging-in screen, as the login screen starts it
        final Activity logging = Robolectric.buildActivity(StartLoginingGameActivity.class, new Intent(game,
                StartLoginingGameActivity.class).putExtra("rid", "game.example").putExtra("username", PHONE)
                .putExtra("password", "secret1").putExtra("startgametype", 1)).setup().get();
        // The logging-in screen finishing marks the login done before any test starts.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return logging.isFinishing();
            }
        });
    }

    @After
    public void tearDown() {
        GameCenterServer.clearProxy();
        games.stop();
        uss.stop();
        lds.stop();
    }

    /** The floating handle that the toolbar puts over the game, or null. */
    private View handle() {
        // The handle is added straight to the window manager, not to an activity layout, so it is
        // found among the views the shadow window manager holds, by a class name containing
        // "PopupToolBar".
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.getClass().getName().contains("PopupToolBar")) {
                return v;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x) {
        // Every event has down time 0, meta state 0 and y fixed at 100; only x varies, which is
        // enough for horizontal drags.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    private static View item(ViewGroup bar, String label) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            // Each item is a group whose first child is its icon ImageView and second its label
            // TextView; iconOf relies on the same layout.
            if (label.equals(((TextView) item.getChildAt(1)).getText().toString())) {
                return item;
            }
        }
        // An absent label fails the test with that label as the message.
        throw new AssertionError(label);
    }

    /** Starts the toolbar after the login, waits for its handle and taps it; returns the items. */
    private ViewGroup openedBar() throws Exception {
        FloatWindowCtrl.getInstance().init(game, "game.example");
        FloatWindowCtrl.getInstance().startFloatWindow();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return handle() != null;
            }
        });
        tap(handle());
        // The tap opens a popup window whose content view holds the items; the latest popup
        // recorded by the application shadow is taken.
        return (ViewGroup) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View handle) {
        touch(handle, MotionEvent.ACTION_DOWN, 100);
        touch(handle, MotionEvent.ACTION_UP, 100);
        // Idling the main looper runs whatever the touch events posted, such as showing the popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int iconOf(View item) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so icon
        // changes are compared as resource ids.
        return shadowOf(((ImageView) ((ViewGroup) item).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheGameCentreItemsThatOpenTheirPagesAndHidesWhenTheGameIsNotInFront() throws Exception {
        // With a "gamekey" link for this package, the bar shows three items, one labelled "Gifts".
        games.link(game.getPackageName(), "gamekey", "http://gifts.example/game?id=1");
        ViewGroup items = openedBar();
        View handle = handle();
        assertEquals(3, items.getChildCount());
        item(items, "Gifts").performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // the gift page gets the game centre's token of the user
        String st = page.getData().toString().replace("http://gifts.example/game?id=1&lpsust=", "");
        // Asking the sign-in server for the token's owner confirms it was issued for the signed-in
        // phone number.
        InputStream owner = new URL(uss.url() + "verifyst/1.2/getuserinfo?realm=haowan.lenovo.com&lpsust=" + st).openStream();
        assertTrue(new String(owner.readAllBytes(), "UTF-8").contains("\"Username\":\"" + PHONE + "\""));
        owner.close();

        // A task list whose top and base activity belong to another package makes the game look
        // not in front.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        other.baseActivity = other.topActivity;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
        // Starting AppCheckService with show=true makes it look at the front task; with another
        // app there the handle is taken away.
        Robolectric.buildService(AppCheckService.class, new Intent().putExtra("show", true)).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return handle() == null;
            }
        });
        // The handle captured earlier must itself be detached, not merely missing from the window
        // manager's list.
        assertFalse(handle.isAttachedToWindow());
    }

    @Test
    public void aNewItemLosesItsMarkOnceOpenedAndOpensTheSamePageAgain() throws Exception {
        games.link(game.getPackageName(), "gamekey", "http://gifts.example/game?id=1");
        View gifts = item(openedBar(), "Gifts");
        // A newly linked item starts with the gift icon that carries the update mark.
        assertEquals(R.drawable.com_lenovo_toolbar_icon_gift_update, iconOf(gifts));
        gifts.performClick();
        String page = shadowOf(game).getNextStartedActivity().getDataString();
        // One click switches it to the plain gift icon.
        assertEquals(R.drawable.com_lenovo_toolbar_icon_gift, iconOf(gifts));
        gifts.performClick();
        // A second click opens exactly the same URL, token included.
        assertEquals(page, shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGameCentreItemGivesTheSameLinkEachTime() {
        GameCenterItem gifts = new GameCenterItem();
        gifts.setUrl("http://gifts.example/game?id=1");
        gifts.setToken("st1");
        // The first result is thrown away; the assertion then needs the second call to carry a
        // single lpsust parameter, so repeated calls must not append the token again.
        gifts.getUrlWithToken();
        assertEquals("http://gifts.example/game?id=1&lpsust=st1", gifts.getUrlWithToken());
    }

    @Test
    public void draggedToTheEdgeTheHandleDocksThereAndATapBringsItBack() throws Exception {
        games.link(game.getPackageName(), "form", "http://forum.example/game");
        openedBar();
        ImageView handle = (ImageView) handle();
        // Down at x=100, move to 60, up at 5: a drag to the left that ends near the screen edge.
        touch(handle, MotionEvent.ACTION_DOWN, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 60);
        touch(handle, MotionEvent.ACTION_UP, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The handle's window x ends at 0, docked on the left edge, and it shows the left-side
        // hidden image.
        assertEquals(0, ((WindowManager.LayoutParams) handle.getLayoutParams()).x);
        assertEquals(R.drawable.com_lenovo_toolbar_left_hide_main_btn, shadowOf(handle.getDrawable()).getCreatedFromResId());
        // A tap on the docked handle brings back the main button image with its update mark.
        tap(handle);
        assertEquals(R.drawable.com_lenovo_toolbar_main_btn_update, shadowOf(handle.getDrawable()).getCreatedFromResId());
    }
}
