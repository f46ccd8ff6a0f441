/*
 * Checks the ways the tracker can be initialized. It can take an explicit token and channel, take
 * them from manifest meta-data, take a token with an int argument, or take a device ID. Before
 * initialization, tracked events are dropped and countEvent reports -1. Every test starts from
 * Engine.reset, so no tracker state carries over between tests.
 */
package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.DeviceInfo;
import com.lenovo.lps.reaper.sdk.db.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AnalyticsTracker tracker = AnalyticsTracker.getInstance();

    @Before
    public void newEngine() {
        Engine.reset();
    }

    @Test
    public void initializeWithTokenAndChannelRecordsTheStart() {
        assertFalse(tracker.isTrackerInitialized());
        tracker.initialize(context, "token-1", "channel-1");

        assertTrue(tracker.isTrackerInitialized());
        assertEquals("token-1", tracker.getApplicationToken());
        assertEquals("channel-1", tracker.getChannel());
        // initialize records an event with category "__INITIAL__" and action "initial". find
        // flushes before reading, so the event is in the database by then.
        assertNotNull(Engine.find("__INITIAL__", "initial"));
        // the start event's task may run before the token is set (initialize sets it after):
        // an event tracked from here on carries both
        tracker.trackEvent("game", "start");
        // find both flushes and waits, so the event from trackEvent has reached the database and
        // carries the account and channel.
        Event event = Engine.find("game", "start");
        assertEquals("token-1", event.getAccount());
        assertEquals("channel-1", event.getAppChannel());
    }

    @Test
    public void initializeReadsTokenAndChannelFromMetaData() {
        // These keys play the role of the manifest entries that the one-argument initialize reads.
        Engine.metaData(context, "lenovo:applicationToken", "token-2");
        Engine.metaData(context, "lenovo:channel", "channel-2");
        tracker.initialize(context);

        assertEquals("token-2", tracker.getApplicationToken());
        assertEquals("channel-2", tracker.getChannel());
    }

    @Test
    public void initializeWithTokenKeepsTheChannel() {
        // No channel is passed here, and the channel reads back as "All".
        tracker.initialize(context, "token-3", 5);

        assertEquals("token-3", tracker.getApplicationToken());
        assertEquals("All", tracker.getChannel());
    }

    @Test
    public void initializeWithDeviceIdNamesTheDevice() {
        // The ID and its type passed at initialization come back unchanged through getDeviceInfo.
        tracker.initializeWithDeviceID(context, "device-1", "imei");

        DeviceInfo info = tracker.getDeviceInfo(context);
        assertEquals("device-1", info.getDeviceId());
        assertEquals("imei", info.getDeviceIdType());
    }

    @Test
    public void nothingIsTrackedBeforeInitialize() {
        tracker.trackEvent("shop", "open");
        // -1 marks a tracker that is not initialized, which is different from a count of zero.
        assertEquals(-1, tracker.countEvent());

        tracker.initialize(context, "token-4", "channel-4");
        Engine.flushed();
        // The event tracked before initialize is not stored even after initialization and a flush,
        // so it is dropped rather than queued.
        assertEquals(null, Engine.find("shop", "open"));
    }
}
