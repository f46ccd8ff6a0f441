/*
 * Walks the device identity chain against the local push server: a new pid and password, a TGT got
 * with them, then an ST for the pushservice realm got with the TGT. The second test checks that a
 * TGT request refused for a wrong password clears the pid stored in SharedPidDataStore.
 */
package com.lenovo.lsf.push.pid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.lsf.push.PushTests;

import localserver.LookupServer;
import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LookupServer lookup = new LookupServer();
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        server = PushTests.start(app, lookup);
    }

    @After
    public void tearDown() throws Exception {
        PushTests.stop(server, lookup);
    }

    @Test
    public void aNewPidGetsATgtAndTheTgtAnSt() {
        GetPidHttpRequest pid = new GetPidHttpRequest(app);
        assertTrue(pid.execute());

        Ticket tgt = new GetTgtHttpRequest(app, pid.getPid(), pid.getPassword()).getTicket();
        Ticket st = new GetSTHttpRequest(tgt.getValue(), "pushservice", app).getTicket();

        assertTrue(tgt.getValue().startsWith("TGT-" + pid.getPid()));
        // The server's tickets start with their type, the pid and, for an ST, the realm; the ST
        // lives 3600 seconds.
        assertTrue(st.getValue().startsWith("ST-" + pid.getPid() + "-pushservice"));
        assertEquals(3600, st.getTtl());
    }

    @Test
    public void aRefusedPasswordForgetsTheStoredPid() {
        GetPidHttpRequest pid = new GetPidHttpRequest(app);
        assertTrue(pid.execute());
        SharedPidDataStore store = SharedPidDataStore.getInstance(app);
        // The store keeps the same pid but now holds a password the server refuses.
        store.setPidAndPassword(pid.getPid(), "wrong");

        assertNull(new GetTgtHttpRequest(app, pid.getPid(), "wrong").getTicket());
        // Index 0 of the stored pair is the pid, which the refusal empties.
        assertEquals("", store.getPidAndPassword()[0]);
    }
}
