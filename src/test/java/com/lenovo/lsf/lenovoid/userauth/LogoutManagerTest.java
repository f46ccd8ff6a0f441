/*
 * Checks logout and init of LogoutManager, and the cached-token test of UserAuthHelper2. The
 * logout test first signs in against a local account centre server. It then registers a listener,
 * logs out and waits for exactly one callback. Finally it checks that the server got the ticket
 * and that both caches forgot the user. init must call its listener after an encryption type is
 * stored, and isCachedStValid is probed with times around the present.
 */
package com.lenovo.lsf.lenovoid.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.LoginResult;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.AccountCentreServer;
import localserver.LookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ConfigApp;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LogoutManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logoutDropsTheSessionEndsTheTicketAndTellsTheListenerThroughTheStatusReceiver() throws Exception {
        AccountCentreServer uss = new AccountCentreServer();
        LookupServer lds = new LookupServer().put("russ001", uss.url());
        try {
            ConfigApp.pointLookupAt(context, lds.url());
            uss.addAccount("13800000002", LenovoIdServerApi.encryptPassword(context, "Abcd1234"));
            LoginResult login = UserAuthHelper.loginWithPassword(context, "13800000002", "Abcd1234", 0, false, null);
            // The message is printed if the login failed; on success it holds the ticket, which
            // the logout request is later expected to carry as lpsutgt.
            assertFalse(login.getMessage(), login.errFlag);
            assertEquals("13800000002", LoginFlow.getCachedUserId(context));

            final AtomicInteger told = new AtomicInteger();
            // init is given a null finish listener here; the logout listener is set after init.
            LogoutManager.getInstance().init(context, null);
            LogoutManager.getInstance().setLogoutListener(new OnLogoutFinishListener() {
                public void onLogoutFinish() {
                    told.incrementAndGet();
                }
            });
            UserAuthHelper.logout(context, "13800000002", false);
            // The condition is exactly one call, so a doubled notification before the check would
            // keep it false and fail the wait.
            Screens.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return told.get() == 1;
                }
            });
            assertEquals(login.getMessage(), uss.requests("/authen/1.2/clientlogout").get(0).param("lpsutgt"));
            assertNull(LoginFlow.getCachedUserId(context));
            assertNull(DataCache.getInstance().getUserData(context, "TgtData", "13800000002"));
        } finally {
            // LogoutManager is reached through getInstance, so release runs in finally, and a
            // failed assertion cannot leave it set up for the next test.
            LogoutManager.getInstance().release(context);
            uss.stop();
            lds.stop();
        }
    }

    @Test
    public void initTellsTheListenerOnceTheEncryptionTypeIsSet() {
        final boolean[] typeSet = new boolean[1];
        try {
            LogoutManager.getInstance().init(context, new OnInitFinishListener() {
                public void onInitFinish() {
                    // Records whether "encrypt_type" is already in the "keydata" preferences at
                    // the moment the listener runs.
                    typeSet[0] = context.getSharedPreferences("keydata", Context.MODE_PRIVATE).contains("encrypt_type");
                }
            });
            // Checked straight after init returns, which holds only if the listener was called
            // before init returned.
            assertTrue(typeSet[0]);
        } finally {
            LogoutManager.getInstance().release(context);
        }
    }

    @Test
    public void aCachedTokenIsDroppedTwoHoursBeforeItsEndOrWhenTheClockWentBack() {
        android.text.format.Time clock = new android.text.format.Time();
        clock.setToNow();
        // now is in seconds, the unit the cached times are given in.
        long now = clock.toMillis(false) / 1000;
        // Cached 60 s ago with a lifetime of 86400 s, the token has 86340 s left, more than the
        // 7200 s margin, so it is kept.
        assertTrue(UserAuthHelper2.isCachedStValid("st", "86400", String.valueOf(now - 60)));
        // A lifetime of 7230 s cached 60 s ago leaves 7170 s, under the two-hour margin of 7200 s,
        // so the token is dropped.
        assertFalse(UserAuthHelper2.isCachedStValid("st", String.valueOf(7200 + 30), String.valueOf(now - 60)));
        // A cached time 600 s in the future means the clock went back, so the token is dropped.
        assertFalse(UserAuthHelper2.isCachedStValid("st", "86400", String.valueOf(now + 600)));
        // A null token is never valid, whatever its times.
        assertFalse(UserAuthHelper2.isCachedStValid(null, "86400", String.valueOf(now - 60)));
    }
}
