/*
 * Exercises PsServerInfo.queryServerUrl. A service name such as uss is turned into a sid such as
 * russ001 and sent to the lookup server. Answers are cached until their time to live runs out.
 * Built-in addresses are returned when the lookup cannot be reached at all. Tests that start a
 * LookupServer stop it in finally, so its port is freed even when an assertion fails.
 */
package com.lenovo.lsf.lds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.ServerSocket;

import localserver.LookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class PsServerInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fallsBackToTheBuiltInAddressWhenNoServerAnswers() throws Exception {
        // Binding port 0 picks a free port. Closing it straight away leaves a port with nothing
        // listening, so the lookup's connection is refused rather than left hanging.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        ConfigApp.pointLookupAt(context, "http://127.0.0.1:" + port + "/");

        // With the lookup unreachable, each service name must still resolve, each to its own
        // built-in address.
        assertEquals("https://uss.appsvc.example/", PsServerInfo.queryServerUrl(context, "uss"));
        assertEquals("http://pbs.appsvc.example/", PsServerInfo.queryServerUrl(context, "rwebdsk"));
    }

    @Test
    public void withoutTheSettingsAppTheLookupIsAskedOverHttps() {
        // No lookup setting is applied here, so the request goes to the default address. Only the
        // logged request URL is checked; the returned value is ignored.
        PsServerInfo.queryServerUrl(context, "uss");
        assertTrue(ShadowLog.getLogsForTag("QueryAddressRequest.getRequest").stream()
                .anyMatch(l -> l.msg.startsWith("url=https://lds.appsvc.example/addr/2.1/query?sid=russ001")));
    }

    @Test
    public void asksTheLookupServerAndCachesItsAnswer() throws Exception {
        LookupServer lds = new LookupServer().put("russ001", "http://127.0.0.1:1/uss/");
        try {
            ConfigApp.pointLookupAt(context, lds.url());

            assertEquals("http://127.0.0.1:1/uss/", PsServerInfo.queryServerUrl(context, "uss"));
            // The second identical call must come from the cache, which the request count of 1
            // below confirms.
            assertEquals("http://127.0.0.1:1/uss/", PsServerInfo.queryServerUrl(context, "uss"));
            assertEquals(1, lds.requests("/addr/2.1/query").size());
            assertEquals("russ001", lds.requests().get(0).param("sid"));
        } finally {
            lds.stop();
        }
    }

    @Test
    public void asksAgainOnceTheCachedAnswerHasExpired() throws Exception {
        LookupServer lds = new LookupServer().put("rpay001", "http://127.0.0.1:1/pay/");
        try {
            ConfigApp.pointLookupAt(context, lds.url());
            // With a time to live of 1, the first answer is no longer valid by the second call.
            // Both calls reach the server, so the second returns the new port and the count is 2.
            lds.setTtl(1);

            assertEquals("http://127.0.0.1:1/pay/", PsServerInfo.queryServerUrl(context, "pay"));
            lds.put("rpay001", "http://127.0.0.1:2/pay/");
            assertEquals("http://127.0.0.1:2/pay/", PsServerInfo.queryServerUrl(context, "pay"));
            assertEquals(2, lds.requests("/addr/2.1/query").size());
        } finally {
            lds.stop();
        }
    }
}
