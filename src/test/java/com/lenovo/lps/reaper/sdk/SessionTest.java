/*
 * Checks, under Robolectric, how the reaper engine turns page visits into page-view events and
 * sessions. Each test starts from Engine.reset(), drives either a real ReaperActivity lifecycle or
 * AnalyticsTracker calls, then reads back the events Engine.flushed() returns and the session rows
 * held by AnalyticsTracker2's session DAO. pageViews narrows the flushed events to the
 * __PAGEVIEW__ category that page tracking writes.
 */
package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void newEngine() {
        // Clears engine state before every test, so events and sessions from an earlier test are
        // never counted here.
        Engine.reset();
    }

    /**
     * Keeps only page-view events, in the order flushed() gives them; the list is empty when no
     * page was tracked.
     */
    private static List<Event> pageViews() {
        List<Event> out = new ArrayList<Event>();
        for (Event e : Engine.flushed()) {
            if (e.getCategory().equals("__PAGEVIEW__")) {
                out.add(e);
            }
        }
        return out;
    }

    @Test
    public void anActivityVisitIsOnePageViewInOneSession() {
        // setup() runs the lifecycle from create through resume, which records the resume side of
        // the visit; the pause side comes from the next line.
        ActivityController<ReaperActivity> page = Robolectric.buildActivity(ReaperActivity.class).setup();
        page.pause().stop().destroy();

        List<Event> views = pageViews();
        // One visit gives exactly two page-view records, one from resume and one from pause.
        assertEquals(2, views.size());
        // Records are picked by value, not position, so the check holds whatever order flushed()
        // returns: 2.0 marks the resume record and 3.0 the pause record.
        Event resumed = views.get(0).getValue() == 2.0 ? views.get(0) : views.get(1);
        Event paused = views.get(0).getValue() == 3.0 ? views.get(0) : views.get(1);
        assertEquals("ReaperActivity", resumed.getAction());
        assertEquals("1", resumed.getParamValue(2)); // PAGE_QUEUE_NO
        assertEquals("ReaperActivity", paused.getParamName(1));
        assertTrue(Long.parseLong(paused.getParamValue(1)) >= 0); // time on the page
        // Both records must belong to the single stored session.
        List<Session> sessions = AnalyticsTracker2.getInstance().eventStore.sessionDao.loadAll();
        assertEquals(1, sessions.size());
        assertEquals(sessions.get(0).getSessionId(), (int) resumed.getSessionId());
    }

    @Test
    public void aPauseWithoutResumeHasNoDuration() {
        // Only initialize is called, with no activity, so no resume was ever tracked for "cart".
        AnalyticsTracker.getInstance().initialize(org.robolectric.RuntimeEnvironment.getApplication());
        AnalyticsTracker.getInstance().trackPagePause("cart");

        List<Event> views = pageViews();
        assertEquals(1, views.size());
        // With no matching resume, the duration param is "-1" rather than an elapsed time.
        assertEquals("-1", views.get(0).getParamValue(1));
    }

    @Test
    public void aNewSessionStartsAfterTheSessionInterval() {
        AnalyticsTracker.getInstance().smartInitialize(org.robolectric.RuntimeEnvironment.getApplication());
        AnalyticsTracker.getInstance().trackPageResume("home");
        // Waits until the first resume is stored, so the visit count can be read before the clock
        // moves.
        Engine.await();
        assertEquals(1, (int) AnalyticsTracker2.getInstance().eventStore.sessionDao.loadAll().get(0).getVisits());
        // Moving the shadow clock 31 seconds puts the next resume past the session interval, so it
        // is counted as a second visit on the same stored session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        AnalyticsTracker.getInstance().trackPageResume("home");

        assertNotNull(Engine.find("__PAGEVIEW__", "home"));
        Session session = AnalyticsTracker2.getInstance().eventStore.sessionDao.loadAll().get(0);
        assertEquals(2, (int) session.getVisits());
    }
}
