package com.lenovo.lsf.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

import localserver.LookupServer;
import localserver.LsfAccountServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class PsUserSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LsfAccountServer olderUss = new LsfAccountServer();
    private final LookupServer lds = new LookupServer();

    @After
    public void tearDown() {
        olderUss.stop();
        lds.stop();
    }

    /** The older account SDK's showAccountPage opens the settings page; returns the screen that the page opens. */
    private Intent opened() {
        PsAuthenServiceL.showAccountPage(app, "game.realm");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(PsUserSettingActivity.class.getName(), settings.getComponent().getClassName());
        PsUserSettingActivity page = Robolectric.buildActivity(PsUserSettingActivity.class, settings).setup().get();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("game.realm", next.getStringExtra("rid"));
        return next;
    }

    /*
     * The older SDK's accounts.db (version 4) and the login layer's (version 6) are one file: once
     * the login layer has opened it, the older SDK's reads throw, so each route has its own run.
     */
    @Test
    public void theOlderSdksUserGetsItsAccountPage() throws Exception {
        ConfigApp.pointLookupAt(app, lds.put("russ001", olderUss.url()).url());
        olderUss.addAccount("13700000000", "secret1");
        assertEquals("13700000000", LenovoIDSdkInnerService.loginUser(app, "13700000000", "secret1", true, false, null).getUsername());
        Intent mine = opened();
        assertEquals(MyAccountActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("13700000000", mine.getStringExtra("account"));
    }

    @Test
    public void noUserGetsTheLoginScreen() throws Exception {
        ConfigApp.pointLookupAt(app, lds.url());
        assertEquals(PsLoginActivity.class.getName(), opened().getComponent().getClassName());
    }
}
