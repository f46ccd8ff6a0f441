package com.lenovo.lsf.open;

import static org.junit.Assert.assertEquals;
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
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.account.KeyLoginActivity;
import com.lenovo.lsf.account.PsLoginActivity;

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
        GameApp.setUp(app, "lenovo.open.appid", "game.realm", "upgrade_switch", "upgrade_shutDown");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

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

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(PsLoginActivity.class.getName(), login.getComponent().getClassName());
        final PsLoginActivity screen = Robolectric.buildActivity(PsLoginActivity.class, login).setup().get();
        EditText account = (EditText) screen.findViewById(id("login_edit_account"));
        EditText password = (EditText) screen.findViewById(id("login_edit_password"));

        account.setText("13800000000");
        password.setText("wrong1");
        screen.findViewById(id("login_button_login")).performClick();
        await(() -> screen.findViewById(id("log_reg_error_text")) != null);
        assertEquals(app.getString(string("lenovouser_login_error2")),
                ((TextView) screen.findViewById(id("log_reg_error_text"))).getText().toString());

        password.setText("secret1");
        screen.findViewById(id("login_button_login")).performClick();
        await(() -> screen.isFinishing());

        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyLoginActivity.class.getName(), welcome.getComponent().getClassName());
        ActivityController<KeyLoginActivity> keyLogin = Robolectric.buildActivity(KeyLoginActivity.class, welcome).setup();
        assertEquals("13800000000", ((TextView) keyLogin.get().findViewById(id("keylogin_name"))).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(keyLogin.get().isFinishing());
        keyLogin.pause().stop().destroy();

        assertEquals("true", result[0]);
        assertEquals("13800000000", uss.accountOfSt(result[1]));
    }

    @Test
    public void takesTheTokenFromTheAccountAppThroughAccountManagerWhenItIsInstalled() throws Exception {
        installAccountApp("V4.2.0");
        Account account = new Account("13900000000", "com.lenovo.lsf.account");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setUserData(account, "LenovoUser#Userid", "10042");
        AccountManager.get(app).setAuthToken(account, "game.realm", "st-from-account-app");

        assertEquals("st-from-account-app", LenovoGameSdk.getStData(game, false));
        assertTrue(uss.requests().isEmpty());
    }

    private void installAccountApp(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.lenovo.lsf";
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.lenovo.lsf";
        info.applicationInfo.dataDir = new java.io.File(app.getCacheDir(), "com.lenovo.lsf").getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private int string(String name) {
        return app.getResources().getIdentifier("com_lenovo_lsf_" + name, "string", app.getPackageName());
    }
}
