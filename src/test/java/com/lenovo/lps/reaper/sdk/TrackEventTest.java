/*
 * Checks how AnalyticsTracker's trackEvent calls, trackThrowable, setUserId and setParam become
 * stored Event rows. Every test resets the engine, initializes the tracker with a token and
 * channel, and then looks events up with Engine.find by category and action. Engine.await sits
 * between steps whose order matters, so a later setting cannot reach an event that is still
 * queued.
 */
package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.EventLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackEventTest {
    /**
     * The tracker is a singleton, so a user id or param set by one test lasts until something
     * clears it.
     */
    private final AnalyticsTracker tracker = AnalyticsTracker.getInstance();

    @Before
    public void initialize() {
        Engine.reset();
        tracker.initialize(RuntimeEnvironment.getApplication(), "token-1", "channel-1");
    }

    @Test
    public void anEventWithParamsLandsInTheDatabase() {
        ParamMap params = new ParamMap();
        params.put(2, "item", "sword");
        params.putExtra("price", "30");
        // The five-argument call with a ParamMap is stored at LV1; the six-argument call below,
        // with zero and null, is stored at LV0.
        tracker.trackEvent("shop", "buy", "level-3", 30, params);
        tracker.trackEvent("shop", "leave", null, 0, 0, null);

        Event buy = Engine.find("shop", "buy");
        assertEquals("level-3", buy.getLabel());
        assertEquals(30.0, buy.getValue(), 0);
        assertEquals("item", buy.getParamName(2));
        assertEquals("sword", buy.getParamValue(2));
        assertEquals("30", buy.getParamMap().getExtraParams().get("price"));
        assertEquals(EventLevel.LV1, buy.getPrio());
        assertEquals(EventLevel.LV0, Engine.find("shop", "leave").getPrio());
    }

    @Test
    public void anEventWithoutActionIsRefused() {
        // An empty action and a null category are both refused, so only internal events, whose
        // categories start with "__", may appear in the flushed list.
        tracker.trackEvent("shop", "");
        tracker.trackEvent(null, "buy");

        for (Event e : Engine.flushed()) {
            assertTrue(e.getCategory().startsWith("__"));
        }
    }

    @Test
    public void aThrowableIsStoredByItsRootCause() {
        // The root cause, not the wrapper, names the stored event: its class name becomes the
        // action and its message starts the label.
        tracker.trackThrowable(new RuntimeException("wrapped", new IllegalStateException("no key")));

        Event thrown = Engine.find("__THROWABLE__", "java.lang.IllegalStateException");
        assertNotNull(thrown);
        assertTrue(thrown.getLabel().startsWith("no key\n"));
        assertEquals(1.0, thrown.getValue(), 0); // caught, not a crash
    }

    @Test
    public void theUserIdGoesWithLaterEventsUntilCleared() {
        tracker.setUserId(10086L);
        tracker.trackEvent("shop", "buy");
        // Waits until "buy" is stored, so the cleared id set below cannot reach it.
        Engine.await();
        // A negative id clears the user, so "leave" is stored with a null user id.
        tracker.setUserId(-1L);
        tracker.trackEvent("shop", "leave");

        Event buy = Engine.find("shop", "buy");
        assertEquals("10086", buy.getUserId());
        assertEquals("LenovoID", buy.getUserIdClass());
        assertNull(Engine.find("shop", "leave").getUserId());
    }

    @Test
    public void aParamGoesWithTheNextEventOnly() {
        // Slot 1 is filled for the next event only; "close" finds it empty.
        tracker.setParam(1, "from", "banner");
        tracker.trackEvent("shop", "open");
        Engine.await();
        tracker.trackEvent("shop", "close");

        assertEquals("banner", Engine.find("shop", "open").getParamValue(1));
        // A used-up param reads back as an empty string, not null.
        assertEquals("", Engine.find("shop", "close").getParamValue(1));
    }
}
