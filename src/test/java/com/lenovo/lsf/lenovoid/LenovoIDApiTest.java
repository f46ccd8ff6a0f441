/*
 * Drives the account SDK's public calls end to end under Robolectric. setUp runs a WebLoginServer,
 * made reachable through a LookupServer under sid russ001, and allows the test activity's package
 * and signing key for each realm the flows touch. It then adds one account and initialises the
 * API. Each test calls an API method and walks the screens it starts with helpers that poll or
 * idle the main looper, since results and next screens arrive asynchronously. Outcomes land in the
 * shared result array through listener, and ownerOf asks the sign-in server who a returned token
 * belongs to. tearDown clears state that outlives a test and stops both servers.
 */
package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.intermodal.R;
import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.net.ServerInfo;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.ChangePasswordCompleteActivity;
import com.lenovo.lsf.lenovoid.ui.ChangePasswordFirstActivity;
import com.lenovo.lsf.lenovoid.ui.FindPasswordActivity;
import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneConfirmActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.KeyStoreHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import localserver.LookupServer;
import localserver.LsfAccountServer;
import localserver.WebLoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testutil.ConfigApp;
import testutil.GameApp;

/**
 * The login jobs, each from LenovoIDApi, against the sign-in stand-in found through the lookup (with
 * the account centre's and the web login's paths).
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoIDApiTest {
    private static final String REALM = "game.example";
    /**
     * The one account setUp creates. loggedIn signs it in with password secret1, and most
     * assertions compare shown names and token owners with it.
     */
    private static final String PHONE = "13800000001";
    private final WebLoginServer uss = new WebLoginServer();
    /**
     * uss is built first so its URL can be registered as the lookup's answer for russ001. The
     * login code reaches uss by asking lds for that sid.
     */
    private final LookupServer lds = new LookupServer().put("russ001", uss.url());
    private Activity game;
    /**
     * result[0] holds the Boolean success flag and result[1] the returned data, the token when
     * login succeeds. A null result[0] means the listener has not been called since the last
     * reset.
     */
    private final Object[] result = new Object[2];
    private final OnAuthenListener listener = new OnAuthenListener() {
        @Override
        public void onFinished(boolean ok, String data) {
            result[0] = ok;
            result[1] = data;
        }
    };

    @Before
    public void setUp() throws Exception {
        // A plain Activity plays the game. Every screen the SDK starts from it is recorded on its
        // shadow rather than launched.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameApp.setUp(game, "lenovo.open.appid", REALM);
        ConfigApp.pointLookupAt(game, lds.url());
        // The package's first signing certificate is turned by Utility.getPublicKey into the
        // string uss matches apps by. signatures[0] is read, so the package info must be fetched
        // with signatures filled in.
        String signature = Utility.getPublicKey(game.getPackageManager()
                .getPackageInfo(game.getPackageName(), 64).signatures[0].toByteArray());
        // Each realm a flow contacts must be allowed for this package and key, or that flow's
        // requests are refused.
        uss.allowApp(REALM, game.getPackageName(), signature);
        uss.allowApp("cashier.lenovomm.com", game.getPackageName(), signature);
        uss.allowApp("lenovoid_example.lenovo.com", game.getPackageName(), signature); // the account centre's
        uss.allowApp("account-realm.example", game.getPackageName(), signature);
        uss.allowApp("id_realm.example", game.getPackageName(), signature); // the hub's photo upload
        uss.addAccount(PHONE, "secret1");
        // No init callback here; initReadsTheMetaDataAndCallsBack runs init again with one.
        LenovoIDApi.init(game, REALM, null);
        // Cleared after init as well, so the FileProvider roots are rebuilt from this test's data
        // folder.
        forgetFileRoots();
    }

    /** FileProvider keeps the file roots of the first test's data folder (the hub's photo file) in the JVM. */
    private static void forgetFileRoots() throws Exception {
        // Reflection on a private static field: if it is absent, getDeclaredField throws and setUp
        // fails for every test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        forgetFileRoots();
        // the device's SmsManager outlives the test: leave no sent SMS behind for the next one
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // Resets the login manager's state for game before the servers stop, so the next test
        // starts from it afresh.
        UserAuthManager.getInstance().clean(game);
        uss.stop();
        lds.stop();
    }

    /** The screen that the activity starts next, once started: built and resumed. */
    private static <T extends Activity> ActivityController<T> started(final Activity from, Class<T> type) throws Exception {
        // Polls because the next screen may be started only after a network reply.
        // peekNextStartedActivity leaves the intent queued so getNextStartedActivity below can
        // take it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails at once if the flow opened a different screen than the caller expects.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // Robolectric only records the start, so the screen is built from the recorded intent.
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(type, i).setup();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return started(from, type).get();
    }

    /** Waits until the screen closes. */
    private static void closed(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Clicks after the screens' half-second double-click guard. */
    private static void click(Activity screen, int id) throws InterruptedException {
        // Waits past the guard so consecutive clicks are not dropped, then idles the main looper
        // to run whatever the click posted.
        Thread.sleep(500);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The welcome screen that the game starts after a login: it closes by itself; returns its text. */
    private String welcomed() throws Exception {
        // The welcome screen is always started on game, whichever screen did the login.
        ActivityController<KeyLoginActivity> c = started(game, KeyLoginActivity.class);
        // Advances the main looper's clock by 3 seconds so the welcome screen's delayed close
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(c.get().isFinishing());
        c.destroy();
        // Read after destroy, since the views still hold their text. Returns the greeting, a
        // space, then the shown name, which callers check with endsWith(" " + account) or against
        // the whole welcome string.
        return text(c.get(), R.id.keylogin_toast_logined) + " " + text(c.get(), R.id.keylogin_name);
    }

    /** Types into the common login screen and presses login; returns the logging-in screen. */
    private static StartLoginingGameActivity login(PsLoginCommonActivity screen, String account, String password)
            throws Exception {
        type(screen, R.id.at_account, account);
        type(screen, R.id.et_password, password);
        click(screen, R.id.b_login);
        // Success and failure both pass through the logging-in screen, so callers wait for it to
        // close before looking at the outcome.
        return next(screen, StartLoginingGameActivity.class);
    }

    /** Logs PHONE in through the account page. */
    private void loggedIn() throws Exception {
        LenovoIDApi.showAccountPage(game, REALM, listener);
        // The common login opens from game, and the logging-in screen must close once the login is
        // done.
        closed(login(next(game, PsLoginCommonActivity.class), PHONE, "secret1"));
        welcomed();
        // Clears this login's callback so a test that follows sees only its own.
        result[0] = null;
    }

    /** The account that the sign-in service gave the token to, for the realm. */
    private String ownerOf(String st) throws Exception {
        // Queries the sign-in server's user-info endpoint with the token and REALM, bypassing the
        // SDK.
        HttpURLConnection c = (HttpURLConnection) new URL(uss.url() + "verifyst/1.2/getuserinfo?lpsust=" + st
                + "&realm=" + REALM).openConnection();
        // On a non-200 status the error stream is read, so the server's message is kept as the
        // body.
        InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
        String body = new String(in.readAllBytes(), "UTF-8");
        in.close();
        // Takes the text after the first "Username":" up to the next quote; for example
        // {"Username":"13800000001"} gives 13800000001. Without that key the whole body is
        // returned, so a failing assertEquals shows the server's reply.
        return body.contains("\"Username\":\"") ? body.split("\"Username\":\"")[1].split("\"")[0] : body;
    }

    @Test
    public void initReadsTheMetaDataAndCallsBack() throws Exception {
        // Drops the init done in setUp so this init starts from a cleared manager.
        UserAuthManager.getInstance().clean(game);
        final boolean[] done = new boolean[1];
        LenovoIDApi.init(game, REALM, new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                done[0] = true;
            }
        });
        // Checked right after init returns, so the callback must have run before init returned.
        assertTrue(done[0]);
        assertEquals(REALM, ConfigManager.getInstance().getRealmID());
    }

    @Test
    public void withoutTheSettingsAppTheLookupIsAskedOverHttps() throws Exception {
        // Removing that package and the cached lookup values makes the next query fall back to the
        // default lookup address and store it under the key lds.
        shadowOf(game.getPackageManager()).deletePackage("com.lenovo.ChangeServerAddress");
        DataCache.getInstance().delLdsAllValues(game);
        ServerInfo.queryServerUrl(game, "uss");
        assertEquals("https://lds.service.example/", DataCache.getInstance().getLdsValue(game, "lds"));
    }

    @Test
    public void statusAndUserFollowTheLogin() throws Exception {
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(game));
        assertNull(LenovoIDApi.getUserName(game));
        loggedIn();
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(game));
        assertEquals(PHONE, LenovoIDApi.getUserName(game));
        // The id reported for REALM must be the uid the server gave the account.
        assertEquals(uss.account(PHONE).uid, LenovoIDApi.getUserId(game, null, REALM));
    }

    @Test
    public void getStDataGivesTheTokenOrOpensTheLogin() throws Exception {
        LenovoIDApi.getStData(game, REALM, listener);
        // While offline, getStData opens the login screen instead of answering, and the listener
        // is not called.
        next(game, PsLoginActivity.class);
        assertNull(result[0]);

        loggedIn();
        LenovoIDApi.getStData(game, REALM, listener);
        // Once online, the token arrives asynchronously, so the test waits for the callback before
        // checking it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals(true, result[0]);
        assertEquals(PHONE, ownerOf((String) result[1]));
    }

    /** Asked from the application without a SIM, the common login opens in a task of its own. */
    @Test
    public void getStDataFromTheApplicationWithoutASimOpensTheCommonLogin() throws Exception {
        // Started from the Application context, the intent is recorded on the application's
        // shadow, not on game.
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        LenovoIDApi.getStData(game.getApplication(), REALM, listener);
        Intent login = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(PsLoginCommonActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Asked from the application for a realm that needs the player's consent, the consent page opens; left, the caller hears it. */
    @Test
    public void getStDataFromTheApplicationOpensTheConsentPage() throws Exception {
        // A separate LsfAccountServer that asks consent for REALM replaces uss in the lookup.
        // Clearing the cached lookup values makes the SDK fetch the new address.
        LsfAccountServer consenting = new LsfAccountServer();
        consenting.addAccount(PHONE, "secret1");
        consenting.askConsent(REALM);
        lds.put("russ001", consenting.url());
        DataCache.getInstance().delLdsAllValues(game);
        // Logs in directly through the auth helper and stores the user name, so getStData sees a
        // logged-in player without any screens.
        NormalSingleUserAuthHelper.loginUser(game, PHONE, "secret1", true, false, REALM);
        DataCache.getInstance().setCommenData(game, "login_in_new_username", PHONE);
        LenovoIDApi.getStData(game.getApplication(), REALM, listener);
        waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Destroying the page without confirming is leaving it, and the caller must then hear
        // false.
        Robolectric.buildActivity(WebViewActivity.class, page).setup().destroy();
        waitFor(() -> result[0] != null);
        assertEquals(false, result[0]);
        consenting.stop();
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        LenovoIDApi.showAccountPage(game, REALM, listener);
        PsLoginCommonActivity screen = next(game, PsLoginCommonActivity.class);
        assertEquals(screen.getString(R.string.com_lenovo_lsf_ps_login_common_login), text(screen, R.id.b_login));
        // the code views are the phone code login's and the registration's, et_account the phone code login's;
        // the phone code login hides the password row and the password login's at_account and b_register
        for (int id : new int[] {R.id.tv_login_phonecode, R.id.tv_smscode_tips, R.id.verify_code, R.id.ll_coo, R.id.et_account}) {
            assertFalse(screen.findViewById(id).isShown());
        }
        // Built directly without a start intent, only to check which of its views are hidden.
        PsLoginPhoneCodeActivity code = Robolectric.buildActivity(PsLoginPhoneCodeActivity.class).setup().get();
        for (int id : new int[] {R.id.tv_psw, R.id.et_password, R.id.b_showPW, R.id.at_account, R.id.b_register}) {
            assertFalse(code.findViewById(id).isShown());
        }

        // An empty account shows an error on the same screen and starts nothing.
        type(screen, R.id.at_account, "");
        click(screen, R.id.b_login);
        assertEquals(screen.getString(R.string.com_lenovo_lsf_lenovouser_login_error5), text(screen, R.id.tv_commonError));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A wrong password goes through the logging-in screen, which closes and reopens the common
        // login with an error; the listener is not called.
        StartLoginingGameActivity logging = login(screen, PHONE, "wrong1");
        closed(logging);
        screen = next(logging, PsLoginCommonActivity.class);
        assertEquals(screen.getString(R.string.com_lenovo_lsf_psauthen_error4), text(screen, R.id.tv_commonError));
        assertNull(result[0]);

        // The retry on the reopened screen with the right password succeeds and reports the token.
        closed(login(screen, PHONE, "secret1"));
        assertTrue(welcomed().endsWith(" " + PHONE));
        assertEquals(true, result[0]);
        assertEquals(PHONE, ownerOf((String) result[1]));
    }

    @Test
    public void quickLoginLogsInOnceThenUsesTheCachedUser() throws Exception {
        // First quick login: no cached user, so the chooser opens, and layout_other_login leads to
        // the password login.
        LenovoIDApi.getStDataByQuickLogin(game, REALM, listener, true, null);
        PsLoginActivity first = next(game, PsLoginActivity.class);
        click(first, R.id.layout_other_login);
        closed(login(next(first, PsLoginCommonActivity.class), PHONE, "secret1"));
        assertEquals(game.getString(R.string.com_lenovo_lsf_string_welcome_text) + " " + PHONE, welcomed());
        assertEquals(PHONE, ownerOf((String) result[1]));

        result[0] = null;
        // Second call with the user cached: only the logging-in screen opens and closes, and the
        // welcome text is the come-back one.
        LenovoIDApi.getStDataByQuickLogin(game, REALM, listener, true, null);
        closed(next(game, StartLoginingGameActivity.class));
        assertEquals(game.getString(R.string.com_lenovo_lsf_string_welcome_comeback) + " " + PHONE, welcomed());
        assertEquals(true, result[0]);
        assertEquals(PHONE, ownerOf((String) result[1]));
    }

    @Test
    public void oneKeyLoginSendsTheSmsAndLogsInThePhone() throws Exception {
        // SEND_SMS is granted and the last sent SMS cleared, so the wait below sees only this
        // flow's message.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        LenovoIDApi.getStDataByQuickLogin(game, REALM, listener, true, null);
        PsLoginActivity screen = next(game, PsLoginActivity.class);
        click(screen, R.id.layout_quicklogin);
        StartLoginingGameActivity logging = next(screen, StartLoginingGameActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null;
            }
        });
        // The SMS must go to the number the server publishes for one-key login.
        assertEquals(uss.smsNumber(), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The server is told the text came from 13800000002, not PHONE, so the logged-in account
        // must be the sender's number.
        uss.smsArrived("13800000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        closed(logging);
        assertTrue(welcomed().endsWith(" 13800000002"));
        assertEquals("13800000002", ownerOf((String) result[1]));
    }

    @Test
    public void registersByPhoneWithTheVerifyCodeAndRefusesAWrongOne() throws Exception {
        LenovoIDApi.showAccountPage(game, REALM, listener);
        PsLoginCommonActivity login = next(game, PsLoginCommonActivity.class);
        click(login, R.id.b_register);
        RegistByPhoneActivity phone = next(login, RegistByPhoneActivity.class);
        type(phone, R.id.phone_etext, "13800000003");
        click(phone, R.id.regist_btn);
        RegistByPhoneConfirmActivity confirm = next(phone, RegistByPhoneConfirmActivity.class);
        // Types a code sure to differ from the one the server issued: 111111 when the real code is
        // 000000, otherwise 000000.
        type(confirm, R.id.verify_code_etext, "000000".equals(uss.code("13800000003")) ? "111111" : "000000");
        click(confirm, R.id.commit_btn);
        final TextView error = (TextView) confirm.findViewById(R.id.error_msg);
        // The refusal arrives asynchronously, so the test waits for error_msg to be filled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getText().length() > 0;
            }
        });
        assertEquals(confirm.getString(R.string.com_lenovo_lsf_error_uss_0140), error.getText().toString());
        // After the refusal nothing is started; the correct code is then accepted on the same
        // screen.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        type(confirm, R.id.verify_code_etext, uss.code("13800000003"));
        click(confirm, R.id.commit_btn);
        closed(next(confirm, StartLoginingGameActivity.class));
        assertTrue(welcomed().endsWith(" 13800000003"));
        assertEquals("13800000003", ownerOf((String) result[1]));
    }

    @Test
    public void findPasswordTakesTheAccountTypedWithSpaces() throws Exception {
        LenovoIDApi.showAccountPage(game, REALM, listener);
        PsLoginCommonActivity login = next(game, PsLoginCommonActivity.class);
        click(login, R.id.b_findPW);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        // Spaces around the number must not stop the flow from reaching the confirm screen.
        type(find, R.id.et_findpwd_account, " " + PHONE + " ");
        click(find, R.id.btn_findpwd_next);
        next(find, FindPasswordConfirmActivity.class);
    }

    @Test
    public void findsThePasswordAndLogsInWithTheNewOne() throws Exception {
        LenovoIDApi.showAccountPage(game, REALM, listener);
        PsLoginCommonActivity login = next(game, PsLoginCommonActivity.class);
        click(login, R.id.b_findPW);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.et_findpwd_account, PHONE);
        click(find, R.id.btn_findpwd_next);
        FindPasswordConfirmActivity confirm = next(find, FindPasswordConfirmActivity.class);
        type(confirm, R.id.et_findpwd_confirm_verify_code, uss.code(PHONE));
        type(confirm, R.id.et_findpwd_confirm_new_password, "newsecret2");
        click(confirm, R.id.btn_findpwd_confirm_ok_and_login);
        closed(next(confirm, StartLoginingGameActivity.class));
        // The server must hold the new password before the login with it is checked.
        assertEquals("newsecret2", uss.account(PHONE).password);
        assertTrue(welcomed().endsWith(" " + PHONE));
        assertEquals(PHONE, ownerOf((String) result[1]));
    }

    @Test
    public void aRevokedTicketLogsOutAndTellsTheGame() throws Exception {
        loggedIn();
        final boolean[] told = new boolean[1];
        LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener() {
            @Override
            public void onLogoutFinish() {
                told[0] = true;
            }
        });
        // Revokes the ticket on the server without the SDK's knowledge. The following getStData
        // must then find it invalid, log out, call the logout listener and open the common login.
        new URL(uss.url() + "authen/1.2/clientlogout?lpsutgt=" + LenovoIDApi.getTgtData(game)).openStream().close();
        LenovoIDApi.getStData(game, REALM, listener, true);
        next(game, PsLoginCommonActivity.class);
        assertTrue(told[0]);
        assertNull(result[0]);
    }

    @Test
    public void setLogoutLeavesThePlayerOfflineAndTellsTheListener() throws Exception {
        loggedIn();
        final boolean[] told = new boolean[1];
        LenovoIDApi.setLogoutFinishListener(() -> told[0] = true);
        String tgt = LenovoIDApi.getTgtData(game);
        assertTrue(LenovoIDApi.setLogout(game));
        // The logout listener is called through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told[0]);
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(game));
        // The server must have received the ticket held before logout.
        assertEquals(tgt, uss.requests("/authen/1.2/clientlogout").get(0).param("lpsutgt"));
        LenovoIDApi.getStData(game, REALM, listener);
        // After logout, getStData opens the login screen again.
        next(game, PsLoginActivity.class);
    }

    /** The login chain kept the password plain; the account centre's check sends it double-MD5. */
    @Test
    public void checkAccountTakesTheRightPasswordOnlyInTheAccountCentresForm() throws Exception {
        loggedIn();
        String st = LenovoIDApi.getStData(game, REALM);
        // A null return means the check passed; a wrong password gives the server's error code
        // instead.
        assertNull(LenovoIDApi.checkAccount(game, PHONE, "secret1", st, REALM));
        assertEquals("USS-0101", LenovoIDApi.checkAccount(game, PHONE, "wrong1", st, REALM));
        // The first check request must state the encoding type the server verified the password
        // in.
        assertEquals("1", uss.requests("/authen/1.2/user/checkLgState").get(0).param("passwordEncryptionType"));
    }

    @Test
    public void theAccountPageOpensTheHubOnThePlayersAccount() throws Exception {
        loggedIn();
        uss.realNames.put(PHONE, "13900000001");
        uss.safeQuestions.add(PHONE);
        LenovoIDApi.showAccountPage(game, REALM, (OnThirdLoginListener) null);
        final AccountInfoActivity hub = next(next(game, PsUserSettingActivity.class), AccountInfoActivity.class);
        assertEquals(PHONE, hub.getIntent().getStringExtra("current_account"));
        // The hub loads the safe-question flag and the real-name state asynchronously, so the test
        // waits until both show.
        waitFor(() -> hub.hasSafeQuestion && text(hub, R.id.tv_realname_state).equals(
                hub.getString(R.string.com_lenovo_lsf_realname_finish)));
    }

    @Test
    public void qrScanSendsTheWebLoginCodeWithThePlayersTicket() throws Exception {
        loggedIn();
        // Without a code, loginByQrScan returns null and starts the scanner for the current
        // account.
        assertNull(LenovoIDApi.loginByQrScan(game));
        Intent scanner = shadowOf(game).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(PHONE, scanner.getStringExtra("current_account"));

        String code = uss.newWebLogin();
        // With a code, the confirm screen must carry it, and the server must record it as scanned
        // by PHONE.
        LenovoIDApi.loginByQrScan(game, code, listener);
        assertEquals(code, next(game, WebLoginConfirmActivity.class).qrCodeValue);
        assertEquals("scanned " + PHONE, uss.webLogin(code));
    }

    @Test
    public void theBindAndActivationPagesWorkOnThePlayersAccount() throws Exception {
        loggedIn();
        assertNull(LenovoIDApi.showBindPage(game));
        // The bind page must open on the logged-in account.
        assertEquals(PHONE, next(game, SetSafemailOrBindPhoneNumActivity.class).getIntent().getStringExtra("current_account"));
        assertNull(LenovoIDApi.showActivePage(game));
        ActivationbyPhoneActivity activate = next(game, ActivationbyPhoneActivity.class);
        // The activation page requests its code when it opens, so the test waits until the server
        // has issued one.
        waitFor(() -> uss.code(PHONE) != null);
        type(activate, R.id.ac_verify_code_etext, uss.code(PHONE));
        click(activate, R.id.ac_active);
        closed(activate);
        assertTrue(uss.activated.contains(PHONE));
    }

    @Test
    public void theRealNamePageRegistersThePlayersRealNameAndItsStateShows() throws Exception {
        loggedIn();
        assertTrue(LenovoIDApi.showRealNamePage(game, REALM));
        RealnameAuthActivity first = next(game, RealnameAuthActivity.class);
        type(first, R.id.et_common_input, "13900000001");
        click(first, R.id.bt_common_button);
        RealnameAuthSecondActivity second = next(first, RealnameAuthSecondActivity.class);
        ((EditText) ((LinearLayout) second.findViewById(R.id.verify_code)).getChildAt(0)).setText(uss.code("13900000001"));
        // Filling the code into the first child of verify_code must be enough for the second
        // screen to submit and close, with no click.
        closed(second);
        assertEquals("13900000001", uss.realNames.get(PHONE));
        // state[0] of 1 and state[1] holding the registered number show the real name as done.
        String[] state = LenovoIDApi.showRealNameState(game, REALM, LenovoIDApi.getStData(game, REALM));
        assertEquals("1", state[0]);
        assertEquals("13900000001", state[1]);
    }

    /** The hub keeps the nick name and user id under the keystore's key; its next open shows the kept name before the server's new one. */
    @Test
    public void theHubKeepsTheNickNameAndUserIdSecurely() throws Exception {
        // from no key: none on the device, none kept by KeyStoreHelper, no keydata; init makes it
        UserAuthManager.getInstance().clean(game);
        // Deleting the device key, resetting KeyStoreHelper's static fields and clearing keydata
        // leave no key anywhere, so the init below must create one.
        KeyStore device = KeyStore.getInstance("AndroidKeyStore");
        device.load(null);
        device.deleteEntry("com.lenovo.lsf.keystore_alias");
        KeyStoreHelper.instance = null;
        KeyStoreHelper.keyStore = null;
        KeyStoreHelper.keyAlias = null;
        game.getSharedPreferences("keydata", 0).edit().clear().commit();
        LenovoIDApi.init(game, REALM, null);
        loggedIn();
        uss.nickNames.put(PHONE, "Nick1");
        LenovoIDApi.showAccountPage(game, REALM, (OnThirdLoginListener) null);
        final AccountInfoActivity hub = next(next(game, PsUserSettingActivity.class), AccountInfoActivity.class);
        // Waits for the first hub's load to finish so Nick1 is stored before the server switches
        // to Nick2.
        waitFor(() -> hub.loadInfoTask == null);
        uss.nickNames.put(PHONE, "Nick2");
        LenovoIDApi.showAccountPage(game, REALM, (OnThirdLoginListener) null);
        AccountInfoActivity again = next(next(game, PsUserSettingActivity.class), AccountInfoActivity.class);
        // The second hub shows the stored Nick1 first, not the server's newer Nick2.
        assertEquals("Nick1", text(again, R.id.tv_alias));
        // After init created the key, the stored encryption type must be 1.
        assertEquals(1, UssDataHelper.getEncryptType(game));
    }

    @Test
    public void showRegisterPageOpensThePhoneRegistration() throws Exception {
        LenovoIDApi.showRegisterPage(game, REALM);
        RegistByPhoneActivity phone = next(game, RegistByPhoneActivity.class);
        type(phone, R.id.phone_etext, "13800000004");
        click(phone, R.id.regist_btn);
        RegistByPhoneConfirmActivity confirm = next(phone, RegistByPhoneConfirmActivity.class);
        type(confirm, R.id.verify_code_etext, uss.code("13800000004"));
        click(confirm, R.id.commit_btn);
        closed(next(confirm, StartLoginingGameActivity.class));
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(game));
        assertEquals("13800000004", ownerOf(LenovoIDApi.getStData(game, REALM)));
    }

    /** The hub sends the chain's plain password double-MD5, and the new one too: the chain then signs in with it plain. */
    @Test
    public void theHubChangesTheChainPlayersPasswordAndTheChainSignsInWithTheNewOne() throws Exception {
        loggedIn();
        // Built directly with the account extra, not reached through the hub.
        ChangePasswordFirstActivity first = Robolectric.buildActivity(ChangePasswordFirstActivity.class,
                new Intent(game, ChangePasswordFirstActivity.class).putExtra("current_account", PHONE)).setup().get();
        type(first, R.id.et_common_input, "secret1");
        click(first, R.id.bt_common_button);
        ChangePasswordCompleteActivity complete = next(first, ChangePasswordCompleteActivity.class);
        type(complete, R.id.et_common_input, "Newpass22");
        type(complete, R.id.et_common_input_confirm, "Newpass22");
        click(complete, R.id.bt_common_button);
        closed(complete);
        // Logs out so the next login has to use the new password.
        assertTrue(LenovoIDApi.setLogout(game));
        LenovoIDApi.showAccountPage(game, REALM, listener);
        // The chain's login screen signs in with the new password typed plain.
        closed(login(next(game, PsLoginCommonActivity.class), PHONE, "Newpass22"));
        assertTrue(welcomed().endsWith(" " + PHONE));
        assertEquals(PHONE, ownerOf((String) result[1]));
    }

    @Test
    public void getUkiFullnameGivesThePlayersNames() throws Exception {
        loggedIn();
        uss.fullNames.put(PHONE, new String[] {"Ann", "Lee"});
        final UkiInfo[] got = new UkiInfo[1];
        // The names arrive through the callback on another turn, so the test waits for it.
        LenovoIDApi.getUkiFullname(game, info -> got[0] = info, REALM);
        waitFor(() -> got[0] != null);
        assertEquals("Ann Lee", got[0].getFirstName() + " " + got[0].getLastName());
    }

    @Test
    public void theHubUploadsTheCroppedPhotoThatGetUkiInfoThenGives() throws Exception {
        loggedIn();
        final Drawable[] changed = new Drawable[1];
        // The callback's Drawable is set once the hub has finished the photo change, which the
        // wait below relies on.
        LenovoIDApi.setPhotoCallBack(game, photo -> changed[0] = photo, null);
        AccountInfoActivity hub = Robolectric.buildActivity(AccountInfoActivity.class,
                new Intent(game, AccountInfoActivity.class).putExtra("current_account", PHONE)).setup().get();
        // Drains the activities the hub started for result when it was created, so the next one
        // taken is the picker the click starts.
        while (shadowOf(hub).getNextStartedActivityForResult() != null) { } // the login's screens
        click(hub, R.id.account_logo);
        // Opening the dialog and choosing the gallery are separate clicks; the pause keeps the
        // second from being dropped.
        Thread.sleep(500); // the hub drops a second click within half a second
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_info).performClick();
        File picked = new File(game.getExternalCacheDir(), "picked.jpg");
        // A 300 by 300 black JPEG in the external cache folder serves as the picked image.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // Returning the picked file to the gallery request makes the hub start its crop request,
        // which is the next one taken below.
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // No crop app runs, so the picked image is copied to the file the hub expects the crop
        // result in.
        Files.copy(picked.toPath(), hub.cropFile.toPath()); // what the crop app wrote
        // Returning OK to the crop request with no data makes the hub read cropFile and upload it.
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> changed[0] != null);
        assertNotNull(uss.photos.get(PHONE));

        final UkiInfo[] got = new UkiInfo[1];
        LenovoIDApi.getUkiInfo(game, info -> got[0] = info, REALM);
        waitFor(() -> got[0] != null);
        Bitmap avatar = got[0].getAvatar();
        // From a 300 by 300 pick, the avatar read back through getUkiInfo is 200 by 200.
        assertEquals("200x200", avatar.getWidth() + "x" + avatar.getHeight());
    }
}
