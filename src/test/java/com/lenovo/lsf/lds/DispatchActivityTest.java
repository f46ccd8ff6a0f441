/*
 * Checks that starting DispatchActivity makes one lookup request, for the sid rpsb001, to the
 * lookup server that ConfigApp points the app at. The activity stays open, and PsServerInfo then
 * returns the looked-up address for that sid from its cache.
 */
package com.lenovo.lsf.lds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import localserver.LookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ConfigApp;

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
            // The first query request's sid param shows which service the activity asked the
            // lookup server about.
            assertEquals("rpsb001", lds.requests("/addr/2.1/query").get(0).param("sid"));
            assertEquals("http://127.0.0.1:2/psb/", PsServerInfo.queryServerUrl(context, "rpsb001"));
            // Only one request reached the server in all, so the queryServerUrl call above was
            // answered without a second lookup.
            assertEquals(1, lds.requests().size());
        } finally {
            // Stopped in finally so the server's port is released even when an assertion fails.
            lds.stop();
        }
    }
}
