/*
 * Exercises PushSDK's registration calls and settings against a local push server that a lookup
 * server names. PushTests.start resets the engine and points the lookup at the push server before
 * each test; PushTests.stop ends both servers and the engine's threads afterwards. Registration
 * answers reach the test receiver asynchronously, so each test polls with PushTests.await.
 */
package com.lenovo.lsf.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lenovo.lsf.push.util.PushReg;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import localserver.LookupServer;
import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LookupServer lookup = new LookupServer();
    private PushServer push;

    @Before
    public void setUp() throws Exception {
        push = PushTests.start(app, lookup);
    }

    @After
    public void tearDown() throws Exception {
        PushTests.stop(push, lookup);
    }

    @Test
    public void registerGetsATicketForTheAppAndStartsThePoll() throws Exception {
        PushSDK.register(app, PushTests.registerIntent());

        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        Intent pt = PushTests.Receiver.pts.get(0);
        assertEquals("SUCCESS", pt.getStringExtra("result"));
        // The server's ticket for this app is PT- followed by the SID.
        assertEquals("PT-" + PushTests.SID, pt.getStringExtra("push_ticket"));
        assertEquals("com.lenovo.lsf.intent.internal.START_ALL_SERVICE",
                PushTests.startedServices(app).get(0).getAction());
    }

    @Test
    public void registerOfAnAppTheServerDoesNotKnowTellsTheAppWhy() throws Exception {
        // An APPID the push server was never given in addApp; the request still reaches the
        // server, which answers UNKNOWN_SID.
        Intent intent = PushTests.registerIntent().putExtra(PushSDK.APPID, "777");

        PushSDK.register(app, intent);

        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        assertEquals("UNKNOWN_SID", PushTests.Receiver.pts.get(0).getStringExtra("result"));
    }

    @Test
    public void registerWhileThePushServerIsDownTellsTheAppItFailed() throws Exception {
        // Binds a free port and then closes it, so the lookup names an address where nothing
        // listens and the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        lookup.put("rpsb001", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();

        PushSDK.register(app, PushTests.registerIntent());

        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        assertEquals("UNKNOWN", PushTests.Receiver.pts.get(0).getStringExtra("result"));
        // The engine starts its services even after the failed registration.
        assertEquals("com.lenovo.lsf.intent.internal.START_ALL_SERVICE",
                PushTests.startedServices(app).get(0).getAction());
    }

    @Test
    public void unregisterForgetsTheApp() throws Exception {
        PushSDK.register(app, PushTests.registerIntent());
        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));
        // Drains the services that registration started, so they do not mix with later checks.
        PushTests.startedServices(app);

        PushSDK.unregister(app, new Intent().putExtra(PushSDK.APPID, PushTests.SID));

        // Unregistering finishes off the calling thread; success shows as the registration store
        // becoming empty.
        assertTrue(PushTests.await(10, () -> PushReg.isRegEmpty(app)));
    }

    @Test
    public void settingsAreKeptAndSwitchingPushOffStopsTheService() throws Exception {
        PushSDK.setWifiOnly(app, true);
        PushSDK.setPollMinutes(app, 15);
        PushSDK.setPushStatus(app, false);

        assertTrue(PushSDK.getWifiOnly(app));
        assertEquals(15, PushSDK.getPollMinutes(app));
        assertFalse(PushSDK.getPushStatus(app));
        // startedServices drains as it reads, so the actions are collected across polls; checking
        // only the latest batch could miss the switch-off intent.
        List<String> actions = new ArrayList<String>();
        assertTrue(PushTests.await(10, () -> {
            for (Intent i : PushTests.startedServices(app)) {
                actions.add(i.getAction());
            }
            return actions.contains("com.lenovo.lsf.intent.SWITCH_OFF_SERVICE");
        }));
    }
}
