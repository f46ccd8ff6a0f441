/*
 * Checks how ServerUrls turns a service name into a base address. It asks the local lookup server
 * by service id, keeps the answer for the lookup's TTL, and falls back to a built-in address when
 * the lookup cannot be reached. Each test first points the app's lookup setting at its own server
 * through ConfigApp.
 */
package com.lenovo.lsf.lenovoid.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.net.ServerSocket;

import localserver.LookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void asksTheLookupForEachServiceIdAndKeepsTheAnswerForItsTtl() throws Exception {
        LookupServer lds = new LookupServer().put("russ001", "http://127.0.0.1:1/uss/").put("rpsb001", "http://127.0.0.1:1/psb/");
        try {
            ConfigApp.pointLookupAt(context, lds.url());

            // The repeated call falls inside the TTL, so the cache answers it and the lookup sees
            // one request, asked with sid russ001 for the uss name.
            assertEquals("http://127.0.0.1:1/uss/", ServerUrls.getServerAddress(context, "uss"));
            assertEquals("http://127.0.0.1:1/uss/", ServerUrls.getServerAddress(context, "uss"));
            assertEquals(1, lds.requests("/addr/1.0/query").size());
            assertEquals("russ001", lds.requests().get(0).param("sid"));

            // A TTL of 0 makes every answer expire at once, so each psb call queries again and
            // sees the changed address: one uss request plus two psb requests gives the 3 asserted
            // below.
            lds.setTtl(0);
            assertEquals("http://127.0.0.1:1/psb/", ServerUrls.getServerAddress(context, "psb"));
            lds.put("rpsb001", "http://127.0.0.1:2/psb/");
            assertEquals("http://127.0.0.1:2/psb/", ServerUrls.getServerAddress(context, "psb"));
            assertEquals(3, lds.requests("/addr/1.0/query").size());
            assertEquals("rpsb001", lds.requests().get(2).param("sid"));
        } finally {
            lds.stop();
        }
    }

    @Test
    public void fallsBackToTheBuiltInAddressWhenTheLookupIsDown() throws Exception {
        // Binding port 0 and closing the socket leaves a free port with nothing listening, so the
        // lookup is refused quickly rather than timing out.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        ConfigApp.pointLookupAt(context, "http://127.0.0.1:" + port + "/");

        assertEquals("https://uss.accounts.example/", ServerUrls.getServerAddress(context, "uss"));
        assertEquals("http://pbs.accounts.example/", ServerUrls.getServerAddress(context, "rwebdsk"));
    }
}
