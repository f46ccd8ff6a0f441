/*
 * Checks how stored events are reported to a local AnalyticsServer. It covers dispatchNow sending
 * and then removing events with their fields intact, and dispatch waiting for enough events of a
 * level. It also covers turning reporting off and on, a report server taken from meta-data, and a
 * failed send that keeps events stored. setUp initializes with send type 1, so events stay stored
 * until a test dispatches them. Each test points reports at the server with setLocalServerUrl or
 * meta-data before dispatching, and the server is stopped after the engine is idle.
 */
package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

import java.util.Arrays;
import java.util.Map;

import localserver.AnalyticsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    private final AnalyticsServer server = new AnalyticsServer();

    @Before
    public void initialize() {
        Engine.reset();
        tracker.initialize(context, "token-1", "channel-1");
        tracker.sendType(1); // send when the app starts, not after each event
    }

    @After
    public void stopServer() {
        Engine.await();
        server.stop();
    }

    private void trackTwoEvents() {
        tracker.trackEvent("shop", "buy");
        tracker.trackEvent("shop", "leave");
        // The flush makes sure both events are in the database before the caller counts or
        // dispatches.
        Engine.flushed();
    }

    @Test
    public void dispatchNowSendsTheStoredEventsWithTheirFieldsAndRemovesThem() {
        ParamMap params = new ParamMap();
        // A param put under index 1 arrives as name1 and value1.
        params.put(1, "cave", "cave-3");
        params.putExtra("hero", "ma\\ge");
        // The tab in the label and the backslash in the extra both arrive unchanged.
        tracker.trackEvent("raid", "start", "first\tlevel", 12, params);
        trackTwoEvents();
        tracker.setLocalServerUrl(server.address());
        tracker.dispatchNow();
        tracker.trackEvent("shop", "buy-gem", "pack-500", 500);
        Engine.flushed();
        tracker.dispatchNow();

        assertEquals(0, Engine.stored().size()); // the stand-in read every report
        assertEquals(1, server.requests("/reaper/server/report3").size()); // three of level 1
        assertEquals(2, server.requests("/reaper/server/post3").size()); // the start event, then one
        // Five events arrive: the initialization event, raid/start, shop/buy, shop/leave and then
        // shop/buy-gem.
        assertEquals(5, server.events("token-1").size());
        Map<String, String> raid = arrived("start");
        // The numeric value 12 arrives as "12.0".
        assertEquals(Arrays.asList("raid", "first\tlevel", "12.0", "cave", "cave-3", "hero\3ma\\ge", "channel-1"),
                Arrays.asList(raid.get("category"), raid.get("label"), raid.get("value"), raid.get("name1"),
                raid.get("value1"), raid.get("extra"), raid.get("channel")));
        Map<String, String> gem = arrived("buy-gem");
        assertEquals(Arrays.asList("shop", "pack-500", "500.0"),
                Arrays.asList(gem.get("category"), gem.get("label"), gem.get("value")));
    }

    private Map<String, String> arrived(String action) {
        for (Map<String, String> e : server.events("token-1")) {
            if (e.get("action").equals(action)) {
                return e;
            }
        }
        // A missing action fails the test here instead of returning null.
        throw new AssertionError(action + " did not arrive");
    }

    @Test
    public void dispatchWaitsForEnoughEventsOfALevel() {
        tracker.setLocalServerUrl(server.address());
        trackTwoEvents();
        // dispatchNow sends the three events stored so far, so the store is empty before the next
        // event.
        tracker.dispatchNow();
        Engine.await();
        tracker.trackEvent("shop", "buy");
        Engine.flushed();
        // Counting requests here lets the check below ignore everything sent before.
        int before = server.requests().size();

        tracker.dispatch(); // one event of level 1 waits for five, or for the report interval
        assertEquals(1, Engine.stored().size());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void aDisabledReportSendsNothingUntilEnabled() {
        trackTwoEvents();
        tracker.setLocalServerUrl(server.address());
        // While reporting is disabled, dispatchNow sends nothing and the three stored events stay:
        // the initialization event and the two from trackTwoEvents.
        tracker.disableReport();
        tracker.dispatchNow();
        assertEquals(3, Engine.stored().size());
        assertEquals(0, server.requests().size());

        tracker.enableReport();
        tracker.dispatchNow();
        assertEquals(0, Engine.stored().size());
    }

    @Test
    public void theMetaDataServerTakesTheReports() {
        // This resets again after setUp so that the meta-data is in place before initialize runs a
        // second time.
        Engine.reset();
        // Reports reach the server through this meta-data, with no setLocalServerUrl call.
        Engine.metaData(context, "lenovo:customReaperServer", server.address());
        tracker.initialize(context, "token-1", "channel-1");
        Engine.flushed();
        tracker.dispatchNow();

        assertEquals(0, Engine.stored().size());
        // The initialization event is the first event the server got.
        assertEquals("__INITIAL__", server.events("token-1").get(0).get("category"));
    }

    @Test
    public void aFailedReportKeepsTheEvents() {
        trackTwoEvents();
        // The server is stopped before the URL is set, so the send has nowhere to go.
        server.stop();
        tracker.setLocalServerUrl(server.address());
        tracker.dispatchNow();

        // All three events stay stored after the failure.
        assertEquals(3, Engine.stored().size());
        // The kept event still has its default level 1.
        assertEquals(EventLevel.LV1, Engine.find("shop", "buy").getPrio());
    }
}
