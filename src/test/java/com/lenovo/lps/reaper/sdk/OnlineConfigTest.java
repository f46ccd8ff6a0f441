package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
public class OnlineConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    private final AnalyticsServer server = new AnalyticsServer();

    @Before
    public void initialize() {
        Engine.reset();
        Engine.metaData(context, "lenovo:customConfigServer", server.address());
        tracker.initialize(context, "token-1", "channel-1");
        Engine.await();
    }

    @After
    public void stopServer() {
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
    }

    @Test
    public void theConfigurationIsNotAskedAgainBeforeItsInterval() {
        server.setConfig("token-1", "{\"AppUpdateInterval\":\"60\"}");
        tracker.updateOnlineConfiguration();
        Engine.await();
        tracker.updateOnlineConfiguration();
        tracker.trackEvent("shop", "buy");
        Engine.await();

        assertEquals(1, server.requests("/reaper/server/config2").size());
    }

    @Test
    public void theServersEventRulesSetTheLevelAndBlockEvents() {
        server.setConfig("token-1", "{\"EventPriority\":[\"0\\traid\\tstart\"],"
                + "\"EventNotSend\":\"shop\\tbuy-gem\\t#Ignore#\"}");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();
        tracker.trackEvent("raid", "start");
        tracker.trackEvent("raid", "end");
        tracker.trackEvent("shop", "buy-gem", "pack-500", 500);
        tracker.trackEvent("shop", "buy-gold");

        assertEquals(EventLevel.LV0, Engine.find("raid", "start").getPrio());
        assertEquals(EventLevel.LV1, Engine.find("raid", "end").getPrio());
        assertNull(Engine.find("shop", "buy-gem"));
        assertNotNull(Engine.find("shop", "buy-gold"));
    }

    @Test
    public void aBrokenConfigurationChangesNothing() {
        server.setConfig("token-1", "not json");
        tracker.forceUpdateOnlineConfiguration();
        Engine.await();

        assertNull(tracker.getOnlineConfiguration("greeting"));
        assertEquals(0, tracker.getOnlineConfigurationUpdateTimeInMills());
    }
}
