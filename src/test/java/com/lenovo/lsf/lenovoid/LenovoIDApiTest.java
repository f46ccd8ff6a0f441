package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.intermodal.R;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LookupServer;
import localserver.SignInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testutil.ConfigApp;
import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
public class LenovoIDApiTest {
    private static final String REALM = "game.example";
    private static final String PHONE = "13800000001";
    private final SignInServer uss = new SignInServer();
    private final LookupServer lds = new LookupServer().put("russ001", uss.url());
    private Activity game;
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
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameApp.setUp(game, "lenovo.open.appid", REALM);
        ConfigApp.pointLookupAt(game, lds.url());
        uss.allowApp(REALM, game.getPackageName(), Utility.getPublicKey(
                game.getPackageManager().getPackageInfo(game.getPackageName(), 64).signatures[0].toByteArray()));
        uss.allowApp("cashier.lenovomm.com", game.getPackageName(), Utility.getPublicKey(
                game.getPackageManager().getPackageInfo(game.getPackageName(), 64).signatures[0].toByteArray()));
        uss.addAccount(PHONE, "secret1");
    }

    @After
    public void tearDown() {
        UserAuthManager.getInstance().clean(game);
        uss.stop();
        lds.stop();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The next screen that the activity started, built and resumed. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The welcome screen that the game started: it closes by itself; returns the name it showed. */
    private String welcomed() {
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<KeyLoginActivity> c = Robolectric.buildActivity(KeyLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(c.get().isFinishing());
        c.destroy();
        return ((TextView) c.get().findViewById(R.id.keylogin_name)).getText().toString();
    }

    @Test
    public void initReadsTheMetaDataAndCallsBack() throws Exception {
        final boolean[] done = new boolean[1];
        LenovoIDApi.init(game, REALM, new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                done[0] = true;
            }
        });
        assertTrue(done[0]);
        assertEquals(REALM, com.lenovo.lsf.lenovoid.utility.ConfigManager.getInstance().getRealmID());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(game));
    }

    /** Types into the common login screen and presses login; returns the logging-in screen or null. */
    private StartLoginingGameActivity login(PsLoginCommonActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.at_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        try { Thread.sleep(500); } catch (InterruptedException e) { throw new RuntimeException(e); }
        screen.findViewById(R.id.b_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(screen).getNextStartedActivity();
        return i == null ? null : Robolectric.buildActivity(StartLoginingGameActivity.class, i).setup().get();
    }

    /** Waits until the logging-in screen closes. */
    private void finished(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        LenovoIDApi.init(game, REALM, null);
        LenovoIDApi.showAccountPage(game, REALM, listener);
        PsLoginCommonActivity screen = next(game, PsLoginCommonActivity.class);
        TextView error = (TextView) screen.findViewById(R.id.tv_commonError);

        assertNull(login(screen, "", "secret1"));
        assertEquals(screen.getString(R.string.com_lenovo_lsf_lenovouser_login_error5), error.getText().toString());

        StartLoginingGameActivity logging = login(screen, PHONE, "wrong1");
        finished(logging);
        screen = next(logging, PsLoginCommonActivity.class);
        assertEquals(screen.getString(R.string.com_lenovo_lsf_psauthen_error4),
                ((TextView) screen.findViewById(R.id.tv_commonError)).getText().toString());
        assertNull(result[0]);

        finished(login(screen, PHONE, "secret1"));
        assertEquals(PHONE, welcomed());
        assertEquals(true, result[0]);
        assertEquals(uss.account(PHONE).name, LenovoIDApi.getUserName(game));
    }
}
