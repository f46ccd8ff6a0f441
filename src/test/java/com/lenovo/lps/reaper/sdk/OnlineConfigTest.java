/*
 * Robolectric tests of the analytics SDK's online configuration against a local AnalyticsServer.
 * Each test sets the JSON that the server returns for the app key token-1, makes the tracker fetch
 * it, waits for the engine's background work with Engine.await, and checks what the configuration
 * changed: kept values, event levels and blocked events, the dispatch threshold, the alternate
 * server group and the analysis records. The @Before method resets the engine, fakes a connected
 * Wi-Fi network and points configuration requests at the local server before initializing the
 * tracker; @After waits for pending work before stopping the server.
 */
package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.AnalyticsServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    private final AnalyticsServer server = new AnalyticsServer();

    @Before
    public void initialize() {
        Engine.reset();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)); // statis is sent on wifi
        // Set before initialize, so the tracker starts out with the local server as its
        // configuration address.
        Engine.metaData(context, "lenovo:customConfigServer", server.address());
        tracker.initialize(context, "token-1", "channel-1");
        Engine.await();
    }

    @After
    public void stopServer() {
        // Waiting first lets queued background requests end against a live server rather than a
        // stopped one.
        Engine.await();
        server.stop();
    }

    @Test
    public void theServersConfigurationIsFetchedAndKept() {
        server.setConfig("token-1", "{\"AppUpdateInterval\":\"60\",\"greeting\":\"hello\"}");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();

        assertEquals("hello", tracker.getOnlineConfiguration("greeting"));
        assertTrue(tracker.getOnlineConfigurationUpdateTimeInMills() > 0);
        LocalServer.Request asked = server.requests("/reaper/server/config2").get(0);
        assertEquals("POST", asked.method);
        assertEquals("token-1", asked.param("appkey"));
        // The limit of -1 keeps trailing empty fields, so the count of 12 holds even when the last
        // fields are empty.
        String[] body = asked.body.split("\t", -1); // sdk, id type, id, app version name and code, channel, ...
        assertEquals(12, body.length);
        // Field 0 must be the SDK version and field 5 the channel passed to initialize.
        assertEquals(Arrays.asList(SdkSettings.getInstance().getSdkVersion(), "channel-1"), Arrays.asList(body[0], body[5]));
    }

    @Test
    public void withAnalysisSendEachReportIsRecordedAndTheRecordsReachStatis() {
        server.setConfig("token-1", "{\"AnalysisSend\":\"true\"}");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();
        tracker.setLocalServerUrl(server.address());
        // Five rounds of one flushed event and one dispatch give five reports, and so five
        // analysis records.
        for (int i = 0; i < 5; i++) {
            tracker.trackEvent("raid", "start");
            Engine.flushed();
            tracker.dispatchNow();
        }
        Engine.await();
        SdkSettings.getInstance().prefs.putString("lastReportTime", "0"); // four hours without a report
        tracker.trackEvent("raid", "end");
        Engine.flushed();

        List<Map<String, String>> sent = server.analyses("token-1"); // one a report, sent once there are five
        assertTrue(sent.size() >= 5);
        // The first record describes a report answered with status 200 that carried one event,
        // tagged with the device's uuid.
        assertEquals(Arrays.asList("200", "1", "2", SdkSettings.getInstance().getUuid()), Arrays.asList(sent.get(0).get("status"),
                sent.get(0).get("count"), sent.get(0).get("networkType"), sent.get(0).get("uuid")));
        // The store holds no analysis record once the records have reached the server.
        assertEquals(0, AnalyticsTracker2.getInstance().eventStore.countAnalyses());
    }

    @Test
    public void theConfigurationIsNotAskedAgainBeforeItsInterval() {
        server.setConfig("token-1", "{\"AppUpdateInterval\":\"60\"}");
        // The unforced update is called twice, with a tracked event in between; the single request
        // counted shows the second call and the event did not ask again within the interval of 60.
        tracker.updateOnlineConfiguration();
        Engine.await();
        tracker.updateOnlineConfiguration();
        tracker.trackEvent("shop", "buy");
        Engine.await();

        assertEquals(1, server.requests("/reaper/server/config2").size());
    }

    @Test
    public void theServersEventRulesSetTheLevelAndBlockEvents() {
        // Priority entries read level, category and action separated by tabs; the not-send rule's
        // third field still lets shop/buy-gem be blocked when it is tracked with the label
        // pack-500.
        server.setConfig("token-1", "{\"EventPriority\":[\"0\\traid\\tstart\"],"
                + "\"EventNotSend\":\"shop\\tbuy-gem\\t#Ignore#\"}");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();
        tracker.trackEvent("raid", "start");
        tracker.trackEvent("raid", "end");
        tracker.trackEvent("shop", "buy-gem", "pack-500", 500);
        tracker.trackEvent("shop", "buy-gold");

        assertEquals(EventLevel.LV0, Engine.find("raid", "start").getPrio());
        // raid/end has no priority rule and is stored with LV1.
        assertEquals(EventLevel.LV1, Engine.find("raid", "end").getPrio());
        assertNull(Engine.find("shop", "buy-gem"));
        assertNotNull(Engine.find("shop", "buy-gold"));
    }

    @Test
    public void aDispatchRuleEndsWithTheConfigurationThatGaveIt() {
        server.setConfig("token-1", "{\"AppUpdateInterval\":\"0\",\"DispatchWifi\":\"1\\t3\"}"); // three of level 1 make a dispatch
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();
        // The empty configuration drops the DispatchWifi rule that the first one gave.
        server.setConfig("token-1", "{}");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();
        tracker.setLocalServerUrl(server.address());
        // Empties the store first, so the counts below start from zero.
        tracker.dispatchNow();
        for (int i = 0; i < 5; i++) {
            tracker.trackEvent("raid", "start");
            Engine.flushed();
            tracker.dispatch();
            // Trace: had the rule of three survived, the third event would have emptied the store;
            // instead the counts run 1, 2, 3, 4 and the fifth event brings it to 0.
            assertEquals(i < 4 ? i + 1 : 0, Engine.stored().size()); // back to the default five
        }
    }

    @Test
    public void aServerOfTheConfiguredGroupTakesThePostOverHttps() {
        // The group's address is the local server's, given as http, while the posts are expected
        // over https.
        server.setConfig("token-1", "{\"CanIp\":\"true\",\"ConfigServerIp\":\"" + server.address().replace("https:", "http:") + "\"}");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();
        try {
            tracker.setLocalServerUrl(server.address());
            tracker.dispatchNow(); // after this report the next one draws its server from the group
            tracker.trackEvent("raid", "start");
            Engine.flushed();
            tracker.dispatchNow();

            assertEquals(0, Engine.stored().size()); // the group's server read it
            List<Map<String, String>> events = server.events("token-1");
            // The last event that the server read is the one tracked in this test.
            assertEquals("start", events.get(events.size() - 1).get("action"));
        } finally {
            // The group is held on the Compressor class itself, so it is cleared here to keep it
            // out of later tests.
            Compressor.setConfigServerIps(null);
        }
    }

    @Test
    public void aBrokenConfigurationChangesNothing() {
        // A body that is not JSON must leave every value unset and the update time at 0.
        server.setConfig("token-1", "not json");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();

        assertNull(tracker.getOnlineConfiguration("greeting"));
        assertEquals(0, tracker.getOnlineConfigurationUpdateTimeInMills());
    }
}
