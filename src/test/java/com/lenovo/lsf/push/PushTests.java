/*
 * Shared setting for the push tests. start resets the engine's static singletons, starts a push
 * server that the lookup names for both addresses, and registers a test receiver; stop ends the
 * servers and the engine's threads. Between the two, tests build register intents with
 * registerIntent, poll with await and drain started services with startedServices. The receiver's
 * lists are static and shared across tests, so start clears them.
 */
package com.lenovo.lsf.push;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import localserver.LookupServer;
import localserver.PushServer;

import testutil.ConfigApp;

/** The push tests' setting: the servers, an app receiver, and the engine's singletons reset. */
public final class PushTests {
    /**
     * The app id the push server accepts; it is also the action the receiver is registered for.
     */
    public static final String SID = "10086";

    /** The app's receiver, as a game declares GameSdkReceiver. */
    public static class Receiver extends PushMessageReceiver {
        /**
         * Copy-on-write because the engine adds from its own threads while the test thread reads.
         */
        public static final List<Intent> pts = new CopyOnWriteArrayList<Intent>();
        public static final List<Intent> messages = new CopyOnWriteArrayList<Intent>();

        @Override
        public void onReceivePT(Context context, Intent intent) {
            pts.add(intent);
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            messages.add(intent);
        }
    }

    private PushTests() { }

    /** A push server (also the sign-in paths) that the address lookup names, the receiver set up. */
    public static PushServer start(Context context, LookupServer lookup) throws Exception {
        // Must come first: the singletons would otherwise keep the previous test's context and
        // call its stopped servers.
        resetSingletons();
        PushServer push = new PushServer().addApp(SID);
        // Both lookup names point at the one server, which answers the push paths and the sign-in
        // paths.
        lookup.put("rpsb001", push.url()).put("russ001", push.url());
        ConfigApp.pointLookupAt(context, lookup.url());
        Receiver.pts.clear();
        Receiver.messages.clear();
        // The receiver hears only intents whose action is the SID and that carry this package as a
        // category.
        IntentFilter filter = new IntentFilter(SID);
        filter.addCategory(context.getPackageName());
        context.registerReceiver(new Receiver(), filter, Context.RECEIVER_EXPORTED);
        return push;
    }

    public static Intent registerIntent() {
        Intent intent = new Intent();
        intent.putExtra(PushSDK.APPID, SID);
        intent.putExtra(PushSDK.RECEIVER_NAME, Receiver.class.getName());
        return intent;
    }

    /** Waits up to the seconds for the condition, running the main looper meanwhile. */
    public static boolean await(int seconds, Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time. Each turn runs queued main-looper work, checks the
        // condition, then sleeps 50 ms so background threads advance between checks.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The intents started for services, oldest first. */
    public static List<Intent> startedServices(Context context) {
        List<Intent> out = new ArrayList<Intent>();
        Intent i;
        // Each call removes what it returns, so a second call sees only services started since the
        // first.
        while ((i = shadowOf((android.app.Application) context).getNextStartedService()) != null) {
            out.add(i);
        }
        return out;
    }

    /**
     * Stops the servers and ends the engine's threads (poll, command engine, progress bar,
     * reports): they would wake in a later test and call its servers through the singletons.
     */
    public static void stop(LocalServer... servers) throws InterruptedException {
        for (LocalServer server : servers) {
            server.stop();
        }
        // One 10 second deadline covers all threads together, not each thread.
        long end = System.currentTimeMillis() + 10000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // a command engine sleeps again after an interrupt that it catches: interrupt until it ends
            while (t.getClass().getName().startsWith("com.lenovo.lsf.push.") && t.isAlive()
                    && System.currentTimeMillis() < end) {
                t.interrupt();
                t.join(100);
            }
        }
    }

    /** The engine keeps singletons with the context of the test that made them. */
    public static void resetSingletons() throws Exception {
        String[][] fields = {
            {"com.lenovo.lsf.push.net.PushMessagePollImpl", "impl"},
            {"com.lenovo.lsf.push.net.PushTicketImpl", "impl"},
            {"com.lenovo.lsf.push.net.PushAlarmProxy", "pending"},
            {"com.lenovo.lsf.push.net.PushAlarmProxy", "pendingInstall"},
            {"com.lenovo.lsf.push.dao.PushDAONetAware", "st"},
            {"com.lenovo.lsf.push.dao.SysMsgStatus", "instance"},
            {"com.lenovo.lsf.push.pid.SharedPidDataStore", "instance"},
            {"com.lenovo.lsf.push.stat.PushDataReportImpl", "instance"},
            {"com.lenovo.lsf.push.stat.FeedBackDataImpl", "instance"},
            {"com.lenovo.lsf.push.stat.InstallAppListReportImpl", "instance"},
            {"com.lenovo.lsf.push.download.DownloadController", "instance"},
            {"com.lenovo.lsf.push.download.DownloadStatus", "instance"},
            {"com.lenovo.lsf.push.download.AndroidDownloader", "instance"},
            {"com.lenovo.lsf.push.download.ProgressBarManager", "instance"},
            {"com.lenovo.lsf.common.MultiSIMDeviceInfo", "instance"},
        };
        for (String[] f : fields) {
            // Class.forName loads and initializes the class. set(null, null) works only on static
            // fields, and a renamed field makes every push test fail with NoSuchFieldException.
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
