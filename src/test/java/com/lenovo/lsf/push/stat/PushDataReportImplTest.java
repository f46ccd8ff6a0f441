/*
 * Exercises the push SDK's statistics reporting against a local lookup server and push server
 * under Robolectric. setUp starts the push server and maps the name "rapp001" in the lookup server
 * to its URL, and tearDown stops both. The first test registers, waits for a push token, then runs
 * two day reports and checks that the second one sends no further poll or appinfo report. The
 * second test checks that the installed-app list report names the app's own package.
 */
package com.lenovo.lsf.push.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lenovo.lsf.push.PushSDK;
import com.lenovo.lsf.push.PushTests;

import localserver.LookupServer;
import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDataReportImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LookupServer lookup = new LookupServer();
    private PushServer push;

    @Before
    public void setUp() throws Exception {
        push = PushTests.start(app, lookup);
        lookup.put("rapp001", push.url());
    }

    @After
    public void tearDown() throws Exception {
        PushTests.stop(push, lookup);
    }

    @Test
    public void dayReportSendsTheDeviceAndTheAppVersionOnlyWhenTheyChanged() throws Exception {
        // The version name is set in Robolectric's package info before registering, so the day
        // report has an app version to record.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1";
        PushSDK.register(app, PushTests.registerIntent());
        // Registration is asynchronous; waiting for PushTests.Receiver.pts to fill ensures the SDK
        // holds a push token before any report runs.
        assertTrue(PushTests.await(10, () -> !PushTests.Receiver.pts.isEmpty()));

        PushDataReportImpl.getInstance(app).doDataReport(true);

        assertTrue(PushTests.await(20, () -> !push.reports("/pushservice/2.0/appinfo").isEmpty()));
        // After the first run there is exactly one poll report, and its body is not empty.
        assertEquals(1, push.reports("/pushservice/2.0/poll").size());
        assertFalse(push.reports("/pushservice/2.0/poll").get(0).isEmpty());
        // The test waits for app_version.txt before the second run, so the version recorded by the
        // first run is in place when the second one starts.
        assertTrue(PushTests.await(5, () -> app.getFileStreamPath("app_version.txt").exists()));

        PushDataReportImpl impl = PushDataReportImpl.getInstance(app);
        impl.doDataReport(true);
        // dataRunning turning false marks the end of the second run; without this wait the counts
        // below could be read before that run sent anything.
        assertTrue(PushTests.await(20, () -> !impl.dataRunning));
        // Both counts stay at 1 because nothing changed between the two runs.
        assertEquals(1, push.reports("/pushservice/2.0/poll").size());
        assertEquals(1, push.reports("/pushservice/2.0/appinfo").size());
    }

    @Test
    public void installedAppsAreReportedToTheAppStore() throws Exception {
        InstallAppListReportImpl.getInstance(app).doInstallAppReport();

        assertTrue(PushTests.await(20, () -> !push.reports("/pushservice/2.0/appListInfo").isEmpty()));
        assertTrue(push.reports("/pushservice/2.0/appListInfo").get(0).contains(app.getPackageName()));
    }
}
