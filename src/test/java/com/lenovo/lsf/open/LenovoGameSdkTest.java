/*
 * Tests the game SDK entry points of LenovoGameSdk and PsAuthenServiceL against a local account
 * server reached through a lookup server. setUp points the app at the lookup server, writes the
 * app's settings through GameApp and builds a blank activity to pass as the game. Whether a
 * package named "com.lenovo.lsf" is registered with the shadow package manager decides the path.
 * Without it the SDK opens its own login screens or installs a bundled copy; with it the token
 * comes through AccountManager. Work that finishes off the main thread is awaited with await,
 * which keeps idling the main looper until a condition holds.
 */
package com.lenovo.lsf.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.account.KeyLoginActivity;
import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.lsf.account.PsLoginActivity;
import com.lenovo.lsf.account.WelcomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LookupServer;
import localserver.LsfAccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import testutil.ConfigApp;
import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
public class LenovoGameSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LsfAccountServer uss;
    private LookupServer lds;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        uss = new LsfAccountServer();
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(app, lds.url());
        // Two tests call GameApp.setUp again without the two upgrade entries, replacing the
        // settings made here.
        GameApp.setUp(app, "lenovo.open.appid", "game.realm", "upgrade_switch", "upgrade_shutDown");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    /**
     * Up to 500 rounds, each idling the main looper and sleeping 20 ms, so roughly 10 s of waiting
     * before the final assertion fails.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void signsInWithTheSdkOwnLoginScreenWhenNoAccountAppIsInstalled() throws Exception {
        uss.addAccount("13800000000", "secret1");
        final String[] result = new String[2];
        LenovoGameSdk.getStData(game, new LenovoGameSdk.OnAuthenListener() {
            @Override
            public void onFinished(boolean success, String msg) {
                result[0] = String.valueOf(success);
                result[1] = msg;
            }
        }, false);

        // With no account app registered, getStData starts PsLoginActivity on the application,
        // taken from the shadow here.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(PsLoginActivity.class.getName(), login.getComponent().getClassName());
        final PsLoginActivity screen = Robolectric.buildActivity(PsLoginActivity.class, login).setup().get();
        EditText account = (EditText) screen.findViewById(id("login_edit_account"));
        EditText password = (EditText) screen.findViewById(id("login_edit_password"));

        account.setText("13800000000");
        password.setText("wrong1");
        screen.findViewById(id("login_button_login")).performClick();
        // A wrong password comes first; the error view is polled for until it exists, since it
        // appears only after the server refuses.
        await(() -> screen.findViewById(id("log_reg_error_text")) != null);
        assertEquals(app.getString(string("lenovouser_login_error2")),
                ((TextView) screen.findViewById(id("log_reg_error_text"))).getText().toString());

        password.setText("secret1");
        screen.findViewById(id("login_button_login")).performClick();
        // With the right password the login screen finishes and starts KeyLoginActivity, which
        // shows the account name.
        await(() -> screen.isFinishing());

        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyLoginActivity.class.getName(), welcome.getComponent().getClassName());
        ActivityController<KeyLoginActivity> keyLogin = Robolectric.buildActivity(KeyLoginActivity.class, welcome).setup();
        assertEquals("13800000000", ((TextView) keyLogin.get().findViewById(id("keylogin_name"))).getText().toString());
        // Advancing the main looper clock by two seconds lets the key-login screen finish by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(keyLogin.get().isFinishing());
        keyLogin.pause().stop().destroy();

        assertEquals("true", result[0]);
        // The listener's message is the token, and the server maps it back to the signed-in
        // account.
        assertEquals("13800000000", uss.accountOfSt(result[1]));
    }

    @Test
    public void loadsTheMainServerTermsOverHttps() throws Exception {
        // The "russ001" address now uses https on a host that is never contacted; only the URL the
        // web view is told to load is checked.
        lds.put("russ001", "https://uss.account-service.example/");
        LenovoGameSdk.getStData(game, (success, msg) -> { }, false);
        PsLoginActivity screen = Robolectric.buildActivity(PsLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(id("login_protocol")).performClick();
        // The terms dialog's "custom" frame holds the WebView as its first child.
        final WebView web = (WebView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(id("custom"))).getChildAt(0);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The expected terms address keeps https and the domain of the configured address but uses
        // the passport host.
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().startsWith("https://passport.account-service.example/wauthen/serviceterms/"));
    }

    @Test
    public void takesTheTokenFromTheAccountAppThroughAccountManagerWhenItIsInstalled() throws Exception {
        // installAccountApp only registers package info with the shadow package manager; no code
        // is installed.
        installAccountApp("V4.2.0");
        Account account = new Account("13900000000", "com.lenovo.lsf.account");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setUserData(account, "LenovoUser#Userid", "10042");
        AccountManager.get(app).setAuthToken(account, "game.realm", "st-from-account-app");

        // The synchronous form of getStData returns the auth token stored for "game.realm", and
        // the server receives no requests.
        assertEquals("st-from-account-app", LenovoGameSdk.getStData(game, false));
        assertTrue(uss.requests().isEmpty());
    }

    @Test
    public void initFinishesAtOnceWhenTheUpgradeIsSwitchedOffAndHandsOnTheLogout() throws Exception {
        final boolean[] done = new boolean[2];
        // With the upgrade entries from setUp, one idle of the main looper is enough for init to
        // finish.
        LenovoGameSdk.init(game, () -> done[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);

        LenovoGameSdk.setLogoutFinishListener(() -> done[1] = true);
        // Status "2" must not call the logout listener; only status "1" does.
        app.sendBroadcast(new Intent("android.intent.action.LENOVOUSER_STATUS").putExtra("status", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(done[1]);
        app.sendBroadcast(new Intent("android.intent.action.LENOVOUSER_STATUS").putExtra("status", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[1]);
    }

    @Test
    public void initInstallsTheBundledAccountAppThroughTheInstallerWhenNoneIsInstalled() throws Exception {
        // Without the upgrade entries, init goes on to look for the account app.
        GameApp.setUp(app, "lenovo.open.appid", "game.realm");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Registers block counts (total, free, available) for the external directory, so storage
        // checks on it see free space.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        final boolean[] done = new boolean[1];
        final List<String> installed = new ArrayList<String>();
        final PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int id) {
                // Records the package of each new session, then where the APK copy sits at that
                // moment.
                installed.add(installer.getSessionInfo(id).getAppPackageName());
                // The copy is installed from the game's own files, not from shared storage.
                installed.add(new File(app.getFilesDir(), "lsf.apk").exists() && !new File(storage, "lsf.apk").exists()
                        ? "from the game's files" : "from shared storage");
            }

            @Override
            public void onFinished(int id, boolean success) {
                installed.add("finished " + success);
            }

            @Override
            public void onBadgingChanged(int id) { }

            @Override
            public void onActiveChanged(int id, boolean active) { }

            @Override
            public void onProgressChanged(int id, float progress) { }
        });

        LenovoGameSdk.init(game, () -> done[0] = true);
        await(() -> done[0]);

        // Exactly one session was made, for "com.lenovo.lsf", from the game's files, and it
        // succeeded.
        assertEquals(Arrays.asList("com.lenovo.lsf", "from the game's files", "finished true"), installed);
        // No copy is left in shared storage afterwards.
        assertFalse(new File(storage, "lsf.apk").exists());
    }

    @Test
    public void welcomeScreenStartsTheGameAfterInitFindsTheAccountAppUpToDate() throws Exception {
        GameApp.setUp(app, "lenovo.open.appid", "game.realm");
        // With version V4.2.0 registered, init finds the account app up to date and opens no
        // installer session.
        installAccountApp("V4.2.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Up to 100 rounds, each moving the main looper clock on by 100 ms, until some activity
        // has been started.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent game = shadowOf(app).getNextStartedActivity();
        // The game is started through the action "lenovoid.MAIN" limited to the app's own package.
        assertEquals("lenovoid.MAIN", game.getAction());
        assertEquals(app.getPackageName(), game.getPackage());
        assertTrue(welcome.isFinishing());
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void oneKeyLoginWithoutUiRefusesAnAppOutsideTheListAndPastTheDailyLimit() throws Exception {
        final String[] result = new String[2];
        Bundle options = new Bundle();
        // Both options together ask for one-key login without any screen.
        options.putBoolean("auto_onekey_login", true);
        options.putBoolean("auto_onekey_login_no_ui_sso", true);
        PsAuthenServiceL.OnAuthenListener listener = (success, msg) -> {
            result[0] = String.valueOf(success);
            result[1] = msg;
        };

        // The listener is called before getStData returns; this app is not on the allowed list, so
        // the call fails with the no-permission message.
        PsAuthenServiceL.getStData(game, "game.realm", listener, false, options);
        assertEquals("false", result[0]);
        assertEquals(app.getString(string("auto_oneKeyLogin_application_no_permissions")), result[1]);

        Calendar today = Calendar.getInstance();
        // The counter key is "LenovoID_" then year, zero-based month and day of month run together
        // with no separators; storing 10 under today's key makes the next call refuse with the
        // over-limit message.
        Settings.System.putInt(app.getContentResolver(), "LenovoID_" + today.get(Calendar.YEAR)
                + today.get(Calendar.MONTH) + today.get(Calendar.DAY_OF_MONTH), 10);
        PsAuthenServiceL.getStData(game, "game.realm", listener, false, options);
        assertEquals(app.getString(string("auto_oneKeyLogin_times_more_than_limit")), result[1]);
        // Neither refusal reached the server.
        assertTrue(uss.requests().isEmpty());
    }

    private void installAccountApp(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.lenovo.lsf";
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.lenovo.lsf";
        // The fake package's data directory lies under the test app's cache directory.
        info.applicationInfo.dataDir = new java.io.File(app.getCacheDir(), "com.lenovo.lsf").getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private int string(String name) {
        // The SDK's string resources carry the "com_lenovo_lsf_" prefix, added here so callers
        // pass the short name.
        return app.getResources().getIdentifier("com_lenovo_lsf_" + name, "string", app.getPackageName());
    }
}
