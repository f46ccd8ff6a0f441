/*
 * Drives the pay SDK's initialisation against a local PayServer, with a player signed in whose
 * account server backs the pay hosts. setUp resets three PayConfig flags, because
 * PayConfig.getInstance() is shared across tests and would otherwise carry state from earlier
 * ones. The tests cover full init (plugin info, then cashier settings carrying the player's
 * token), singleInit without APK login (plugin info only), and the real-name registration that a
 * server demand forces on the player.
 */
package com.lenovo.pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.click;
import static testutil.Screens.openNext;
import static testutil.Screens.type;
import static testutil.Screens.view;
import static testutil.Screens.waitForFinish;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.upgrade.PayConfig;

import localserver.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import testutil.GameApp;
import testutil.PayHosts;
import testutil.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class PayInitTest {
    private Activity activity;
    private PayServer server;
    private SignedIn player;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameApp.setUp(activity, "lenovo.open.appid", "app1");
        player = new SignedIn(activity, "app1", "13800000001", "secret1");
        server = PayHosts.start(player.uss);
        PayConfig.getInstance().setPluginInfoLoaded(false);
        PayConfig.getInstance().setChecked(false);
        PayConfig.getInstance().setRealAuthPassed(false);
    }

    @After
    public void tearDown() {
        player.stop();
        PayHosts.stop(server);
    }

    @Test
    public void initLoadsThePluginInfoThenTheCashierSettingsWithThePlayersToken() throws Exception {
        // The token for the cashier realm is the value init must send as authName in the
        // mobile_cache request.
        final String token = LenovoIDApi.getStData(activity, SignedIn.CASHIER_REALM);
        LenovoPayApi.init(activity, "app1");
        // The whole JSON fragment "authName":"<token>" is matched, so a request carrying any other
        // token does not satisfy the wait.
        PayHosts.waitFor(() -> server.requests("/mobile_cache.xhtml").stream()
                .anyMatch(r -> r.body.contains("\"authName\":\"" + token + "\"")));
        // the analytics' own fetch of the player's id
        PayHosts.waitFor(() -> LenovoIDApi.getUserId(activity, token, SignedIn.CASHIER_REALM)
                .equals(ReflectionHelpers.getStaticField(GameStats.class, "lenovoId")));

        assertTrue(PayConfig.getInstance().isPluginInfoLoaded());
        // Plugin info loading fills in the LSF package name that PayConfig reports.
        assertEquals("com.lenovo.lsf", PayConfig.getInstance().getLsfPackage());
        assertTrue(server.requests("/mobile_plugin_info.xhtml").get(0).body.contains("\"openappid\":\"app1\""));
    }

    @Test
    public void singleInitWithoutApkLoginLoadsOnlyThePluginInfo() throws Exception {
        LenovoPayApi.singleInit(activity, "app1", false);
        PayHosts.waitFor(() -> PayConfig.getInstance().isPluginInfoLoaded());

        // With apkLogin false, no mobile_cache request is ever made, even after the plugin info
        // has loaded.
        assertTrue(server.requests("/mobile_cache.xhtml").isEmpty());
    }

    @Test
    public void whenTheServerAsksAPlayerWithoutARealNameRegistersOne() throws Exception {
        // setForceRealAuth makes the server demand real-name authentication, and init answers by
        // starting RealnameAuthActivity.
        server.setForceRealAuth(true);
        LenovoPayApi.init(activity, "app1");
        PayHosts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toRegister = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealnameAuthActivity.class.getName(), toRegister.getComponent().getClassName());
        ActivityController<RealnameAuthActivity> register = Robolectric.buildActivity(RealnameAuthActivity.class,
                toRegister).setup();
        // The authentication check goes to the account server with the cashier realm; isChecked
        // true with isRealAuthPassed false shows that the check ran and failed.
        assertEquals(SignedIn.CASHIER_REALM, player.uss.requests("/user/ifUserAuthenticated").get(0).param("realm"));
        assertTrue(PayConfig.getInstance().isChecked());
        assertFalse(PayConfig.getInstance().isRealAuthPassed());

        // Enters a phone number and submits it; the second screen then takes the code that the
        // account server issued for that same number.
        type(register.get(), "et_common_input", "13900000001");
        click(register.get(), "bt_common_button");
        RealnameAuthSecondActivity code = openNext(register.get(), RealnameAuthSecondActivity.class);
        ((EditText) ((LinearLayout) view(code, "verify_code")).getChildAt(0)).setText(player.uss.code("13900000001"));
        waitForFinish(code);
        // Robolectric does not pass results between activities, so the second screen's result code
        // is handed to the first by hand; isRealAuthPassed becomes true only after this and
        // destroy.
        shadowOf(register.get()).receiveResult(code.getIntent(), shadowOf(code).getResultCode(), new Intent());
        register.destroy();
        assertTrue(PayConfig.getInstance().isRealAuthPassed());
    }
}
