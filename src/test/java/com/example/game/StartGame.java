/*
 * Drives the whole example app, step by step, in one test. The launcher intent starts the splash,
 * each following screen is taken from Device.next through opens, and taps and typing go through
 * the Device helpers. After each step it prints the game's new log lines, in order, using the
 * printed counter. StandIns answers every remote request and is stopped in finally; the last line
 * shows how many requests each one took.
 */
package com.example.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.intermodal.R;
import com.lenovo.pay.mobile.utils.ResourceProxy;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testutil.ExampleHost;
import testutil.Device;
import testutil.StandIns;

/**
 * README's start: the example game on a device under Robolectric, against the stand-ins. The
 * launcher starts the game; the player signs in on the SDK's screens, the floating toolbar comes
 * over the game, the player leaves the cashier unpaid and quits. Prints each screen that opens,
 * the toolbar, and each result that the game prints.
 * Run: mvn -B -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index of the first game log line not yet printed; it only grows, so each line is printed
     * once.
     */
    private int printed;

    /** Prints what the game printed since the last call. */
    private void gamePrinted() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExampleGame");
        // The shadow log keeps lines for the whole test, so starting from printed skips the lines
        // already shown.
        for (; printed < logs.size(); printed++) {
            System.out.println("  the game prints: " + logs.get(printed).msg);
        }
    }

    /** The screen that opens next from the given one. */
    private ActivityController<? extends Activity> opens(Activity from) throws Exception {
        ActivityController<? extends Activity> screen = Device.next(from);
        gamePrinted();
        System.out.println("screen: " + screen.get().getClass().getName());
        return screen;
    }

    /** Waits for the floating toolbar's handle over the game and prints it. */
    private void toolbar() throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The toolbar is a view added to the window manager, not an activity, so it is found by
        // its class name among the views held there.
        Callable<View> handle = () -> windows.getViews().stream()
                .filter(v -> v.getClass().getName().contains("PopupToolBar")).findFirst().orElse(null);
        // The boolean from Device.waitFor is asserted, so a toolbar that never appears fails the
        // test with a message instead of a null dereference below.
        Assert.assertTrue("no toolbar over the game", Device.waitFor(() -> handle.call() != null));
        gamePrinted();
        System.out.println("toolbar: " + handle.call().getClass().getName()
                + " over the game (the game centre's links, a token for haowan.lenovo.com)");
    }

    private void player(String does) {
        gamePrinted();
        System.out.println("  the player " + does);
    }

    @Test
    public void run() throws Exception {
        ExampleHost.install(app);
        StandIns servers = new StandIns(app);
        try {
            System.out.println("stand-ins: lookup " + servers.lookup.url() + ", sign-in " + servers.signIn.url()
                    + ", push " + servers.push.url() + ", pay " + servers.pay.url() + ", ads " + servers.ads.url()
                    + ", analytics " + servers.analytics.address() + ", game centre " + servers.games.url());
            // Uses the package's launcher intent, so the test starts whatever activity the
            // manifest marks as launcher rather than a named class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            System.out.println("screen: " + splash.get().getClass().getName() + " (the launcher's)");
            Activity game = opens(splash.get()).get();
            Device.closed(splash);

            Activity first = opens(game).get();
            player("chooses the account login");
            Device.tap(first, R.id.layout_other_login);
            Activity login = opens(first).get();
            player("types " + StandIns.PLAYER + " and the password and taps login");
            Device.type(login, R.id.at_account, StandIns.PLAYER);
            Device.type(login, R.id.et_password, StandIns.PASSWORD);
            Device.tap(login, R.id.b_login);
            Device.closed(opens(login));
            Device.closed(opens(game));
            toolbar();
            // The purchase opens a transaction screen, which in turn opens the cashier.
            ActivityController<? extends Activity> transaction = opens(game);
            ActivityController<? extends Activity> cashier = opens(transaction.get());
            // Waiting for the balance request makes sure the cashier has asked the pay server
            // before the player backs out.
            Device.waitFor(() -> servers.pay.requests("/mobile_check_balance.xhtml").size() > 0);
            player("has no coins and leaves the cashier (Back, then confirms)");
            // Back on the cashier shows a confirm dialog instead of closing; the click on its
            // btn_confirm, looked up by name through ResourceProxy, confirms leaving.
            cashier.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().findViewById(ResourceProxy.getId(cashier.get(), "btn_confirm")).performClick();
            Device.closed(cashier);
            Device.closed(transaction);
            gamePrinted();

            player("presses Back in the game");
            game.onBackPressed();
            Activity quit = opens(game).get();
            player("taps quit");
            Device.tap(quit, R.id.btn_quit);
            gamePrinted();
            // isFinishing shows whether the quit callback's call to finish ran.
            System.out.println("the game " + (game.isFinishing() ? "has ended" : "still runs"));
            System.out.println("requests taken: sign-in " + servers.signIn.requests().size() + ", push "
                    + servers.push.requests().size() + ", pay " + servers.pay.requests().size() + ", ads "
                    + servers.ads.requests().size() + ", analytics " + servers.analytics.requests().size()
                    + ", game centre " + servers.games.requests().size());
        } finally {
            servers.stop();
        }
    }
}
