/*
 * Exercises LenovoGameApi the way a game calls it: init, automatic login through the SDK's own
 * screens, starting the pay layer, payment, the token lookup, quit, push registration and
 * delivery, and the real-name checks. Servers come from StandIns. Each test starts from cleared
 * process-wide state (the init flag, push singletons, the UserAuthManager instance, config and pay
 * flags), so no result leaks into the next test. Screen flows are driven with testutil.Device
 * helpers that take the next started activity, type, tap and wait for closing. Background results
 * are polled with Device.waitFor, and the sign-in server is asked directly which account a
 * returned token belongs to.
 */
package com.lenovo.lsf.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.common.WorkerThread;
import com.lenovo.intermodal.R;
import com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.QuitActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.RealAuthConstants;
import com.lenovo.lsf.push.PushTests;
import com.lenovo.lsf.push.service.PushService;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.pay.mobile.upgrade.PayConfig;
import com.lenovo.pay.mobile.utils.ResourceProxy;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testutil.ExampleHost;
import testutil.Device;
import testutil.GameApp;
import testutil.StandIns;

/** The SDK's entry as the example game calls it, through the real chain to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LenovoGameApiTest {
    /**
     * Serves both as the realm that doInit sets and as the realm in token queries to the sign-in
     * server.
     */
    private static final String APP_ID = "game.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // the SDK's process-wide state, new for each test
        forgetInit();
        PushTests.resetSingletons();
        // The login manager is a static singleton; nulling it gives each test a fresh one.
        Field login = UserAuthManager.class.getDeclaredField("instance");
        login.setAccessible(true);
        login.set(null, null);
        ConfigManager.getInstance().clean();
        // Resetting these flags makes the plugin info load and the checks run again in each test.
        PayConfig.getInstance().setPluginInfoLoaded(false);
        PayConfig.getInstance().setChecked(false);
        PayConfig.getInstance().setRealAuthPassed(false);
        ExampleHost.install(app);
        servers = new StandIns(app);
        // A plain activity plays the game's screen; the SDK starts its own screens from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        UserAuthManager.getInstance().clean(app);
        servers.stop();
        PushTests.stop();
    }

    /** Lets doInit and doSingleInit run again, as in a new process. */
    private static void forgetInit() throws Exception {
        Field init = LenovoGameApi.class.getDeclaredField("init");
        init.setAccessible(true);
        // init is the static guard that makes later doInit and doSingleInit calls return early;
        // false lets their bodies run again.
        init.set(null, false);
    }

    /** The push registration of the app id, once the push client's worker has run what it was given. */
    private JSONObject registration(String appId) throws Exception {
        // The count-down is queued behind every task already posted to the worker's handler, so
        // its firing means those tasks have run; the wait fails after 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        WorkerThread.getInstance().getHandler().post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Yields null when the app id has no registration, which the other.game check relies on.
        return PushReg.getRegBySid(app, appId);
    }

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** The account that the sign-in service gave the token to, for the app id. */
    private String ownerOf(String st) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.signIn.url() + "verifyst/1.2/getuserinfo?lpsust="
                + st + "&realm=" + APP_ID).openConnection();
        // On a non-200 answer the error stream is read, so a refusal comes back as text instead of
        // an exception.
        String body = new String((c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "UTF-8");
        // Takes the text between "Username":" and the next quote; a body holding "Username":"p1"
        // gives p1, and any other body is returned whole so a failed assertion shows the server's
        // answer.
        return body.contains("\"Username\":\"") ? body.split("\"Username\":\"")[1].split("\"")[0] : body;
    }

    /** doAutoLogin as the game calls it, the player signing in on the SDK's screens; returns what the game was told. */
    private Object[] autoLogin() throws Exception {
        // Slot 0 takes the ok flag and slot 1 the token; both stay null until the callback fires.
        Object[] told = new Object[2];
        LenovoGameApi.doAutoLogin(game, (ok, st) -> {
            told[0] = ok;
            told[1] = st;
        });
        PsLoginActivity first = Device.next(game, PsLoginActivity.class);
        // The first screen is left through the other-login option to reach the account and
        // password form.
        Device.tap(first, R.id.layout_other_login);
        PsLoginCommonActivity login = Device.next(first, PsLoginCommonActivity.class);
        Device.type(login, R.id.at_account, StandIns.PLAYER);
        Device.type(login, R.id.et_password, StandIns.PASSWORD);
        Device.tap(login, R.id.b_login);
        Device.closed(Device.next(login));
        // The game is not told while the SDK's last screen is still open; it is told once that
        // screen closes.
        assertNull(told[0]);
        Device.closed(Device.next(game));
        return told;
    }

    /** The pay layer's settings requests that carried the player's cashier token. */
    private long cashierSettingsWithToken() {
        // Counts the settings requests whose JSON body names the player's cashier token as
        // authName.
        String token = LenovoIDApi.getStData(game, "cashier.lenovomm.com");
        return servers.pay.requests("/mobile_cache.xhtml").stream()
                .filter(r -> r.body.contains("\"authName\":\"" + token + "\"")).count();
    }

    @Test
    public void doAutoLoginSignsThePlayerInStartsThePayLayerAndThenTellsTheGame() throws Exception {
        Object[] told = autoLogin();

        assertEquals(true, told[0]);
        assertEquals(StandIns.PLAYER, ownerOf((String) told[1]));
        // Exactly one such request means the pay layer started once, with the signed-in player's
        // token.
        assertTrue(Device.waitFor(() -> cashierSettingsWithToken() == 1));
    }

    @Test
    public void doAutoLoginTellsTheGameWhenThePayCheckStopsIt() throws Exception {
        // With the companion app installed, the pay check stops doAutoLogin before any login
        // screen, and the game gets false at once.
        GameApp.installCompanion(app);

        Object[] told = new Object[1];
        LenovoGameApi.doAutoLogin(game, (ok, st) -> told[0] = ok);
        assertEquals(false, told[0]);
    }

    @Test
    public void doSingleInitStartsThePayLayerForTheGameAndLogsItInOnlyWhenAPlayerIsOnline() throws Exception {
        LenovoGameApi.doSingleInit(game, APP_ID);
        assertTrue(Device.waitFor(() -> PayConfig.getInstance().isPluginInfoLoaded()));
        assertTrue(servers.pay.requests("/mobile_plugin_info.xhtml").get(0).body.contains("\"openappid\":\"" + APP_ID + "\""));
        // No player is signed in yet, so no settings request is made.
        assertTrue(servers.pay.requests("/mobile_cache.xhtml").isEmpty());
        assertEquals(GameSdkReceiver.class.getName(), registration(APP_ID).optString("receiver_name"));

        autoLogin();
        assertTrue(Device.waitFor(() -> cashierSettingsWithToken() == 1));
        // Once a player is online, running doSingleInit again sends a second settings request
        // carrying the token.
        forgetInit();
        LenovoGameApi.doSingleInit(game, APP_ID);
        assertTrue(Device.waitFor(() -> cashierSettingsWithToken() == 2));
    }

    @Test
    public void doPayPaysFromTheBalanceAndTellsTheGameTheResult() throws Exception {
        autoLogin();
        // With a balance of 1000 and a price of 100, the payment should leave 900.
        servers.pay.setBalance(1000);
        int[] told = new int[1];
        LenovoGameApi.GamePayRequest request = new LenovoGameApi.GamePayRequest();
        request.addParam("appid", APP_ID);
        request.addParam("waresid", 1);
        request.addParam("exorderno", "order-1");
        request.addParam("price", 100);
        request.addParam("cpprivateinfo", "");

        LenovoGameApi.doPay(game, com.example.game.GameActivity.APP_KEY, request, (code, order, info) -> told[0] = code);

        // doPay starts a transaction screen, which in turn starts the cashier.
        ActivityController<? extends Activity> transaction = Device.next(game);
        ActivityController<? extends Activity> cashier = Device.next(transaction.get());
        // The pay layer's ids are looked up by name through ResourceProxy, not through R.
        TextView balance = cashier.get().findViewById(ResourceProxy.getId(cashier.get(), "balance_text"));
        assertTrue(Device.waitFor(() -> balance.getText().toString().contains("100")));
        Thread.sleep(1000);
        Device.tap(cashier.get(), ResourceProxy.getId(cashier.get(), "btn_pay"));
        Device.closed(cashier);
        assertEquals(LenovoGameApi.PAY_SUCCESS, told[0]);
        assertEquals(900, servers.pay.balance());
        // The server's record of the paid goods begins with the exorderno given in the request.
        assertTrue(servers.pay.paidGoods().get(0).startsWith("order-1"));
    }

    @Test
    public void getStDataGivesTheTokenForTheAppId() throws Exception {
        // doInit sets the realm that getStData asks a token for.
        LenovoGameApi.doInit(game, APP_ID);
        autoLogin();
        Object[] told = new Object[2];

        LenovoGameApi.getStData(game, (ok, st) -> {
            told[0] = ok;
            told[1] = st;
        });

        assertTrue(Device.waitFor(() -> told[0] != null));
        assertEquals(true, told[0]);
        assertEquals(StandIns.PLAYER, ownerOf((String) told[1]));
    }

    @Test
    public void doQuitAsksOnTheQuitScreenAndTellsTheGame() throws Exception {
        LenovoGameApi.doInit(game, APP_ID);
        String[] told = new String[1];

        LenovoGameApi.doQuit(game, result -> told[0] = result);

        QuitActivity quit = Device.next(game, QuitActivity.class);
        assertNull(told[0]);
        Device.tap(quit, R.id.btn_quit);
        // The quit button reports "1" to the game before the quit screen finishes.
        assertEquals("1", told[0]);
        assertTrue(quit.isFinishing());
    }

    @Test
    public void doInitStartsTheLoginLayerAndRegistersGameSdkReceiverForPushOnce() throws Exception {
        LenovoGameApi.doInit(game, APP_ID);
        assertEquals(APP_ID, ConfigManager.getInstance().getRealmID());
        // The second doInit returns early because init is already set, so other.game gets no push
        // registration.
        metaData().putString("lenovo.open.appid", "other.game");
        LenovoGameApi.doInit(game, "other.game");

        assertEquals(GameSdkReceiver.class.getName(), registration(APP_ID).optString("receiver_name"));
        assertNull(registration("other.game"));
    }

    @Test
    public void doInitNeedsTheSdkMarkAndTakesTheOldRealmKeyForTheAppId() throws Exception {
        metaData().remove("lenovo.gamesdk.new");
        // doInit throws when the lenovo.gamesdk.new meta-data is absent.
        assertThrows(RuntimeException.class, () -> LenovoGameApi.doInit(game, APP_ID));
        metaData().putString("lenovo.gamesdk.new", "true");
        metaData().remove("lenovo.open.appid");
        // With lenovo.open.appid removed, doInit takes the lenovoid:realm value as the app id, as
        // the registration below shows.
        metaData().putString("lenovoid:realm", "old.realm");

        LenovoGameApi.doInit(game, APP_ID);

        assertEquals(GameSdkReceiver.class.getName(), registration("old.realm").optString("receiver_name"));
        metaData().remove("lenovoid:realm");
        forgetInit();
        // With neither key present, a fresh doInit throws.
        assertThrows(RuntimeException.class, () -> LenovoGameApi.doInit(game, APP_ID));
    }

    @Test
    public void aPushMessageForTheGameReachesGameSdkReceiver() throws Exception {
        // the push client's device identity comes from the push stand-in; the engine defers polls
        // in the five minutes after local midnight: keep local time at noon
        servers.lookup.put("russ001", servers.push.url());
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // The offset is 12 hours minus the time elapsed since UTC midnight, so local time is noon;
        // at 18:00 UTC it is minus six hours, and its range of minus 12 to plus 12 hours fits an
        // int.
        TimeZone.setDefault(new java.util.SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "noon"));
        try {
            LenovoGameApi.doInit(game, APP_ID);
            List<Intent> started = new ArrayList<Intent>();
            String startAll = "com.lenovo.lsf.intent.internal.START_ALL_SERVICE";
            // Collects every service start until one carries the START_ALL action, because that
            // intent is needed below.
            assertTrue(PushTests.await(10, () -> {
                started.addAll(PushTests.startedServices(app));
                return started.stream().anyMatch(i -> startAll.equals(i.getAction()));
            }));
            // The message is queued before the service starts, so its poll finds it.
            servers.push.post(APP_ID, "hello game");

            // Robolectric records service starts without running them, so the service is built
            // from the recorded intent and its start command is run.
            Robolectric.buildService(PushService.class, started.stream()
                    .filter(i -> startAll.equals(i.getAction())).findFirst().get()).create().startCommand(0, 1);

            // GameSdkReceiver logs the body under its tag, and that log shows the message reached
            // it.
            assertTrue(PushTests.await(20, () -> ShadowLog.getLogsForTag("GameSdkReceiver").stream()
                    .anyMatch(l -> l.msg.equals("body=hello game"))));
        } finally {
            // The default time zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theRealNameCheckAnswersForThePlayerBeforeAndAfterTheRealNameScreensRegisterOne() throws Exception {
        String st = (String) autoLogin()[1];
        // A copy-on-write list is used because the answers may arrive on another thread while
        // waitFor reads the size.
        List<Object> told = new java.util.concurrent.CopyOnWriteArrayList<Object>();
        // Every answer adds two entries, so a size of 2 and then 6 counts three answers: the first
        // check, the registration, and the second check.
        LenovoGameApi.IAuthResult tell = (ok, data) -> told.addAll(List.of(ok, data));
        LenovoGameApi.doCheckRealAuth(game, st, APP_ID, tell);
        assertTrue(Device.waitFor(() -> told.size() == 2));
        assertEquals(APP_ID, servers.signIn.requests("/user/ifUserAuthenticated").get(0).param("realm"));

        LenovoGameApi.doRegistRealAuth(game, st, APP_ID, true, tell);
        ActivityController<? extends Activity> register = Device.next(game);
        Device.type(register.get(), R.id.et_common_input, "13900000001");
        Device.tap(register.get(), R.id.bt_common_button);
        ActivityController<? extends Activity> code = Device.next(register.get());
        ((EditText) ((LinearLayout) code.get().findViewById(R.id.verify_code)).getChildAt(0))
                .setText(servers.signIn.code("13900000001"));
        Device.closed(code);
        Device.closed(register);
        LenovoGameApi.doCheckRealAuth(game, st, APP_ID, tell);
        assertTrue(Device.waitFor(() -> told.size() == 6));

        // Before registering, the check fails with an empty name; the registration and the second
        // check both report success with REAL_AUTH_SUCCESS_NOT_SURE.
        assertEquals(List.of(false, RealAuthConstants.REAL_AUTH_FAIL_EMPTY_NAME, true,
                RealAuthConstants.REAL_AUTH_SUCCESS_NOT_SURE, true, RealAuthConstants.REAL_AUTH_SUCCESS_NOT_SURE), told);
        assertEquals("13900000001", servers.signIn.realNames.get(StandIns.PLAYER));
    }

    @Test
    public void isMetaDataExistAnswersFromTheGamesManifest() {
        // The answer comes from the application meta-data that the game's manifest supplies.
        assertTrue(LenovoGameApi.isMetaDataExist("lenovo.gamesdk.new", game));
        assertFalse(LenovoGameApi.isMetaDataExist("lenovo.gamesdk.old", game));
    }
}
