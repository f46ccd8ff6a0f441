/*
 * Plays the device's part around the app's screens in Robolectric. next waits for a screen to
 * start another, resolves and builds the started screen, and records who is waiting for its
 * result. closed waits for that screen to finish, destroys it and hands its result code and intent
 * to the recorded caller. tap and type act as the player, and waitFor drives the main looper until
 * a condition holds.
 */
package testutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The device's part in the example game's run and its tests: starts the screens that the app asks for, and taps and types as a player. */
public final class Device {
    private Device() { }

    /** The screens started for a result, each with the screen that waits for it. */
    private static final Map<Activity, Caller> callers = new HashMap<Activity, Caller>();

    /**
     * Holds the waiting screen and the request intent that closed uses to answer it; next adds an
     * entry, keyed by the started screen's instance, only for starts with a request code, and
     * closed removes it.
     */
    private record Caller(Activity screen, Intent request) { }

    /** Runs the main looper, its clock keeping up with the real one, until the condition holds (up to 20 seconds). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Each of at most 800 rounds moves the looper's clock 25 ms and also sleeps 25 ms of real
        // time, so background threads get time too; 800 × 25 ms gives the 20 seconds. The last
        // check is returned, not asserted, so the caller decides what a timeout means.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        return condition.call();
    }

    /** Waits until the screen finishes, then destroys it and hands its result back, as the device does. */
    public static void closed(ActivityController<? extends Activity> screen) throws Exception {
        assertTrue(screen.get().getClass().getSimpleName() + " stays open", waitFor(() -> screen.get().isFinishing()));
        // The screen is destroyed before its result goes back, and its caller entry is removed, so
        // each screen is answered at most once.
        screen.pause().stop().destroy();
        Caller caller = callers.remove(screen.get());
        if (caller != null) {
            shadowOf(caller.screen()).receiveResult(caller.request(), shadowOf(screen.get()).getResultCode(),
                    shadowOf(screen.get()).getResultIntent());
        }
    }

    /**
     * The screen that the activity starts next, once it does: resolved as the device resolves it
     * (by its component, or by the package manager from the intent filters), built and resumed.
     */
    public static ActivityController<? extends Activity> next(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // the device's record of each start, with the request code (-1 for none)
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        // Taking the start from both records keeps them in step, so the next call sees the
        // following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing answers " + intent, info);
            name = info.activityInfo.name;
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).setup();
        // A plain startActivity carries request code -1 and gets no caller entry, so closing that
        // screen sends no result.
        if (forResult.requestCode >= 0) {
            callers.put(screen.get(), new Caller(from, intent));
        }
        return screen;
    }

    /** The next screen, which must be of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return type.cast(next(from).get());
    }

    /** Taps the view, after the screens' half-second guard against double taps. */
    public static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(500);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
