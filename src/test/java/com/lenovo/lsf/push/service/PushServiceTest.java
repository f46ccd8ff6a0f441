/*
 * Exercises PushService end to end against local lookup and push servers that PushTests starts.
 * Each test registers through PushSDK and waits for the registration broadcast. It then starts the
 * service itself from the first service intent that registration recorded, since Robolectric
 * records startService calls without running them. Messages posted to the push server are then
 * checked where they land: the registered receiver, the system-message display service, or other
 * broadcast receivers. setUp pins local time at noon; tearDown restores the zone and stops both
 * servers.
 */
package com.lenovo.lsf.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.lenovo.lsf.push.PushSDK;
import com.lenovo.lsf.push.PushTests;
import com.lenovo.lsf.push.net.PushMessagePollImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LookupServer;
import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LookupServer lookup = new LookupServer();
    /**
     * The JVM-wide default zone, kept so tearDown can restore it for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PushServer push;

    @Before
    public void setUp() throws Exception {
        // The engine defers polls in the five minutes after local midnight: keep local time at noon.
        long now = System.currentTimeMillis();
        // The raw offset is noon minus the UTC time of day, so local time reads 12:00 at setUp.
        // For example, at 03:00 UTC (10,800,000 ms into the day) the offset is +9 h, and at 20:00
        // UTC it is -8 h. The offset always lies between -12 h and +12 h, which fits an int.
        TimeZone.setDefault(new java.util.SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "noon"));
        push = PushTests.start(app, lookup);
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        PushTests.stop(push, lookup);
    }

    @Test
    public void pollDeliversAQueuedMessageToTheRegisteredApp() throws Exception {
        PushSDK.register(app, PushTests.registerIntent());
        // Registration completes asynchronously; up to 10 seconds are allowed.
        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        Intent start = PushTests.startedServices(app).get(0);
        push.post(PushTests.SID, "hello game");

        // Start flags 0 and startId 1; the service then polls the push server on its own thread.
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        assertTrue(PushTests.await(20, () -> !PushTests.Receiver.messages.isEmpty()));
        assertEquals("hello game", PushTests.Receiver.messages.get(0).getStringExtra("body"));
    }

    @Test
    public void systemMessagesGoToTheDisplayServiceAndAnRsaBodyThatCannotBeOpenedIsDropped() throws Exception {
        PushSDK.register(app, PushTests.registerIntent());
        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        Intent start = PushTests.startedServices(app).get(0);
        // Two system messages: rsys101 carries a body the engine cannot open, and rsys100 carries
        // Base64 of plain SysMessage XML.
        push.post("rsys101", "bm90IGEgc2lnbmVkIGJvZHk");
        push.post("rsys100", Base64.encodeToString("<SysMessage>new game</SysMessage>".getBytes("UTF-8"), Base64.NO_WRAP));

        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        List<Intent> shown = new ArrayList<Intent>();
        assertTrue(PushTests.await(20, () -> {
            for (Intent i : PushTests.startedServices(app)) {
                if ("com.lenovo.lsf.intent.action.SYSTEM_MSG".equals(i.getAction())) {
                    shown.add(i);
                }
            }
            return !shown.isEmpty();
        }));
        Thread.sleep(500);
        assertEquals(1, shown.size());
        // The display service gets the rsys100 body decoded, and no system message reaches the
        // app's own receiver.
        assertEquals("<SysMessage>new game</SysMessage>", shown.get(0).getStringExtra("body"));
        assertTrue(PushTests.Receiver.messages.isEmpty());
    }

    @Test
    public void aMessageOfAnUnregisteredServiceGoesOnlyToAppsWithTheDeviceReceivePermission() throws Exception {
        PushSDK.register(app, PushTests.registerIntent());
        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        Intent start = PushTests.startedServices(app).get(0);
        PackageInfo other = new PackageInfo();
        other.packageName = "other.example";
        // A second installed package registers for the same action through its own package
        // context, so the test can check that it is left out.
        shadowOf(app.getPackageManager()).installPackage(other);
        // Copy-on-write lists, because onReceive adds to them while the await condition reads
        // them.
        List<Intent> toSdk = new CopyOnWriteArrayList<Intent>();
        List<Intent> toOther = new CopyOnWriteArrayList<Intent>();
        app.registerReceiver(new Collect(toSdk), new IntentFilter("rsvc001"), Context.RECEIVER_EXPORTED);
        app.createPackageContext("other.example", 0).registerReceiver(new Collect(toOther),
                new IntentFilter("rsvc001"), Context.RECEIVER_EXPORTED);
        push.post("rsvc001", "service news");

        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        assertTrue(PushTests.await(20, () -> !toSdk.isEmpty()));
        assertEquals("service news", toSdk.get(0).getStringExtra("body"));
        // Only the test app's receiver gets the message.
        assertTrue(toOther.isEmpty());
    }

    /**
     * Appends every broadcast it receives to the list it was given.
     */
    private static class Collect extends BroadcastReceiver {
        private final List<Intent> into;

        Collect(List<Intent> into) {
            this.into = into;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            into.add(intent);
        }
    }

    @Test
    public void aRefusedTicketIsRenewedAndTheNextPollDelivers() throws Exception {
        PushSDK.register(app, PushTests.registerIntent());
        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        Intent start = PushTests.startedServices(app).get(0);
        // The server refuses the current ticket, so the first poll fails and the engine has to
        // fetch a new ticket.
        push.expireSts();
        push.post(PushTests.SID, "second try");

        ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create();
        service.startCommand(0, 1);
        // the engine skips a start while the refused poll's thread still runs
        assertTrue(PushTests.await(20, () -> push.requests("/pushservice/2.0/poll").size() == 1
                && !PushMessagePollImpl.getImpl(app).pollRunning));
        // A second start, with a new startId, runs the poll that uses the renewed ticket.
        service.startCommand(0, 2);

        assertTrue(PushTests.await(20, () -> !PushTests.Receiver.messages.isEmpty()));
        // Two ticket requests in all; the one after the refusal is the renewal.
        assertEquals(2, push.requests("/authen/1.2/st/get").size());
    }
}
