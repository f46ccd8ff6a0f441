/*
 * Checks which screen the older account SDK's settings page forwards to, for three states of the
 * local accounts. opened() calls showAccountPage, builds the PsUserSettingActivity it starts, and
 * returns the intent that page starts next, which always carries the realm. A user signed in
 * through the older SDK gets MyAccountActivity, a user signed in through the login layer gets
 * AccountInfoActivity, and no user gets PsLoginActivity. The servers are fields, so each test gets
 * fresh ones, and tearDown stops them.
 */
package com.lenovo.lsf.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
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
import testutil.GameApp;
import testutil.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class PsUserSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only tests that point the lookup at this service use it; the login-layer test signs in
     * without it.
     */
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
        // showAccountPage starts the settings page from the application context, so that intent is
        // read from the application's shadow, while the page's own start is read from the page's
        // shadow.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(PsUserSettingActivity.class.getName(), settings.getComponent().getClassName());
        PsUserSettingActivity page = Robolectric.buildActivity(PsUserSettingActivity.class, settings).setup().get();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("game.realm", next.getStringExtra("rid"));
        return next;
    }

    @Test
    public void theOlderSdksUserGetsItsAccountPage() throws Exception {
        // The lookup must point at the older service before the sign-in below can reach it.
        ConfigApp.pointLookupAt(app, lds.put("russ001", olderUss.url()).url());
        olderUss.addAccount("13700000000", "secret1");
        assertEquals("13700000000", LenovoIDSdkInnerService.loginUser(app, "13700000000", "secret1", true, false, null).getUsername());
        Intent mine = opened();
        assertEquals(MyAccountActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("13700000000", mine.getStringExtra("account"));
    }

    /**
     * The login layer keeps accounts.db at a later version; the older SDK reads its user from it,
     * whom the login chain signed in: the account centre's hub.
     */
    @Test
    public void theLoginLayersUserGetsTheAccountCentresHub() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameApp.setUp(game, "lenovo.open.appid", "game.realm");
        // player.stop() is in finally, so it runs even when an assertion fails.
        SignedIn player = new SignedIn(game, "game.realm", "13800000001", "secret1");
        try {
            Intent mine = opened();
            assertEquals(AccountInfoActivity.class.getName(), mine.getComponent().getClassName());
            assertEquals("13800000001", mine.getStringExtra("current_account"));
        } finally {
            player.stop();
        }
    }

    @Test
    public void noUserGetsTheLoginScreen() throws Exception {
        // The lookup maps no service and no account is signed in, so the page sends the user to
        // log in.
        ConfigApp.pointLookupAt(app, lds.url());
        assertEquals(PsLoginActivity.class.getName(), opened().getComponent().getClassName());
    }
}
