/*
 * Checks under Robolectric that opening DispatchActivity starts a lookup of the push server's
 * address without holding up the screen. Each test points the app's lookup setting at a local HTTP
 * server, sets up the activity, then waits for the lookup to take effect. The first test checks
 * the stored address, the sid sent with the query, and that a later queryServerUrl call is served
 * from what was stored. The second test holds the server's answer until setup has returned, so it
 * passes only if setup does not wait for the lookup.
 */
package com.lenovo.lsf.lds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.LookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ConfigApp;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensAndLooksUpThePushServer() throws Exception {
        LookupServer lds = new LookupServer().put("rpsb001", "http://127.0.0.1:2/psb/");
        try {
            ConfigApp.pointLookupAt(context, lds.url());

            DispatchActivity activity = Robolectric.setupActivity(DispatchActivity.class);

            assertFalse(activity.isFinishing());
            // The lookup completes after setupActivity returns, so the test polls until
            // ServerAddress has an entry for rpsb001 instead of asserting at once.
            assertTrue(Device.waitFor(() -> ServerAddress.restore(context, "rpsb001") != null));
            assertEquals("rpsb001", lds.requests("/addr/2.1/query").get(0).param("sid"));
            assertEquals("http://127.0.0.1:2/psb/", PsServerInfo.queryServerUrl(context, "rpsb001"));
            // One request in all: the queryServerUrl call above was answered from the stored
            // address, not by a second lookup.
            assertEquals(1, lds.requests().size());
        } finally {
            lds.stop();
        }
    }

    @Test
    public void opensWithoutWaitingForTheLookupsAnswer() throws Exception {
        // opened is released only once setupActivity has returned. The handler counts
        // answeredOnceOpen down only if it sees that release within its 5-second wait.
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch answeredOnceOpen = new CountDownLatch(1);
        LocalServer lds = new LocalServer();
        lds.route("/addr/", request -> {
            try {
                // If setup blocked on this answer, both sides would wait on each other until the 5
                // seconds ran out, and answeredOnceOpen would stay at 1.
                if (opened.await(5, TimeUnit.SECONDS)) {
                    answeredOnceOpen.countDown();
                }
            } catch (InterruptedException e) { }
            return LocalServer.Response.xml("<Services></Services>");
        });
        try {
            ConfigApp.pointLookupAt(context, lds.url());

            Robolectric.setupActivity(DispatchActivity.class);
            opened.countDown();

            // The 10-second wait covers the handler's own 5 seconds plus the request round trip.
            assertTrue(answeredOnceOpen.await(10, TimeUnit.SECONDS));
        } finally {
            lds.stop();
        }
    }
}
