/*
 * Drives activities by resource id names. open builds and resumes a screen, and openNext waits for
 * the intent a screen started, checks its class and opens it. view, type and click find views by
 * name. signIn prepares the account, the package's signature and its realms, then logs in through
 * the password login, and waitFor runs the main looper between checks.
 */
package testutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.concurrent.Callable;

import localserver.SignInServer;

import org.robolectric.Robolectric;

/** Drives a screen by its own views, looked up by the id names that the code uses. */
public final class Screens {
    private Screens() { }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned screen is
        // ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one asked to start (with or without a result). */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) throws Exception {
        final Activity a = from;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        // Pops the intent so a later call sees the next start. The intent must name its class
        // explicitly; otherwise getComponent is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(screen.getName()));
        return open(screen, next);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity screen, String idName) {
        // An unknown name gives id 0, so findViewById finds nothing and the assertion reports the
        // name.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View v = screen.findViewById(id);
        assertNotNull(idName, v);
        return (V) v;
    }

    public static void type(Activity screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }

    public static void click(Activity screen, String idName) {
        view(screen, idName).performClick();
        // Idling runs the work that the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 20 seconds (head-room for a loaded machine) for the condition, running the main looper. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The looper is idled without moving its clock. The final check is asserted, so a timeout
        // fails the test.
        while (System.currentTimeMillis() < end && !done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /**
     * Makes the account on the server (with the password as the account centre sends it) and signs
     * it in with the account centre's password login; the app may get service tokens for the given
     * realms through the login chain.
     */
    public static void signIn(Context context, SignInServer uss, String name, String password, String... realms)
            throws Exception {
        uss.addAccount(name, LenovoIdServerApi.encryptPassword(context, password));
        // Called without meta-data, so it clears the app's meta-data and signs the app; the
        // signature is read only after this.
        GameApp.setUp(context);
        byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        for (String realm : realms) {
            // Each realm allows this package with the public key taken from the app's signing
            // certificate.
            uss.allowApp(realm, context.getPackageName(), Utility.getPublicKey(cert));
        }
        assertTrue(!UserAuthHelper.loginWithPassword(context, name, password, 0, false, null).errFlag);
    }

    public static void waitForFinish(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }
}
