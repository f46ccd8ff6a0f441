/*
 * Sends the pay code's HTTP requests to a local PayServer through the JVM-wide proxy properties.
 * start sets them and stop clears them, so one such server serves the whole JVM at a time.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import localserver.PayServer;
import localserver.SignInServer;

/**
 * Points the pay code's server hosts at a PayServer on this machine: the code keeps its own
 * addresses, and the JVM's HTTP proxy setting takes them to the stand-in (loopback addresses are
 * not proxied).
 */
public final class PayHosts {
    private PayHosts() { }

    /**
     * A PayServer that asks the sign-in service for its payers; also drops the pay login's cached
     * answer, which a cashier would open on if the new one is late.
     */
    public static PayServer start(SignInServer signIn) {
        try {
            // Clears the login helper's static initResponse by reflection, so an answer cached by
            // an earlier test isn't reused.
            Field cached = Class.forName("com.lenovo.pay.service.LoginHelper").getDeclaredField("initResponse");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PayServer server = new PayServer(signIn);
        String port = server.url().replaceAll(".*:(\\d+)/$", "$1");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return server;
    }

    public static void stop(PayServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper until the condition holds (background requests post their answers). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike Device.waitFor, this runs the looper without moving its clock, and it throws
        // after 10 seconds instead of returning.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
