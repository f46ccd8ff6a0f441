package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.util.EventLevel;

import localserver.AnalyticsServer;
import localserver.LocalServer;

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
        Engine.flushed();
    }

    @Test
    public void dispatchNowSendsTheStoredEventsAndRemovesThem() {
        trackTwoEvents();
        assertEquals(3, Engine.stored().size()); // with the start event
        tracker.setLocalServerUrl(server.address());
        tracker.dispatchNow();

        assertEquals(0, Engine.stored().size());
        assertTrue(server.requests("/reaper/server/").size() >= 1);
        for (LocalServer.Request r : server.requests()) {
            assertEquals("POST", r.method);
        }
    }

    @Test
    public void dispatchWaitsForEnoughEventsOfALevel() {
        tracker.setLocalServerUrl(server.address());
        trackTwoEvents();
        tracker.dispatchNow();
        Engine.await();
        tracker.trackEvent("shop", "buy");
        Engine.flushed();
        int before = server.requests().size();

        tracker.dispatch(); // one event of level 1 waits for five, or for the report interval
        assertEquals(1, Engine.stored().size());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void aDisabledReportSendsNothingUntilEnabled() {
        trackTwoEvents();
        tracker.setLocalServerUrl(server.address());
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
        Engine.reset();
        Engine.metaData(context, "lenovo:customReaperServer", server.address());
        tracker.initialize(context, "token-1", "channel-1");
        Engine.flushed();
        tracker.dispatchNow();

        assertEquals(0, Engine.stored().size());
        assertTrue(server.requests("/reaper/server/").size() >= 1);
    }

    @Test
    public void aFailedReportKeepsTheEvents() {
        trackTwoEvents();
        server.stop();
        tracker.setLocalServerUrl(server.address());
        tracker.dispatchNow();

        assertEquals(3, Engine.stored().size());
        assertEquals(EventLevel.LV1, Engine.find("shop", "buy").getPrio());
    }
}
