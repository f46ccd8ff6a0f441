/*
 * Tests the one-key login screen under Robolectric against a local login server, which the app
 * reaches through a lookup server. setUp starts both servers and points the app's config at the
 * lookup server. It allows the realm that every screen requests and marks the SIM as ready. The
 * tests cover the SMS-driven sign-up and sign-in loop, a wrong password, and a missing SIM. Each
 * test ends through the shared finished helper or its own wait on isFinishing, and tearDown stops
 * both servers.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.waitFor;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.lenovo.lsf.lenovoid.db.AccountStore;

import java.util.concurrent.Callable;

import localserver.LookupServer;
import localserver.OlderLoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class OnekeyLoginActivityTest {
    /**
     * The Robolectric application context is shared by the config setup, the system-service
     * shadows and the secure account store reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private OlderLoginServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new OlderLoginServer();
        // Maps "russ001" to the login server's URL, so the app's service lookup resolves to the
        // local server. The login server must exist first because its url() is needed here.
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
        // Allows the realm that each screen names in its "rid" extra.
        uss.allowApp("realm.example", null, null);
        // Every test starts with a ready SIM. withoutASim overrides this after setUp has run.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    @After
    public void tearDown() {
        // @After runs after failed tests too, so both servers are always stopped.
        uss.stop();
        lds.stop();
    }

    @Test
    public void registersByTheSmsThePhoneSendsAndReturnsTheAccountWithItsServiceTicket() throws Exception {
        // Only 13900000000 exists beforehand. The loop therefore covers a new number (13800000000)
        // and an existing one with the same screen.
        uss.addAccount("13900000000", "right");
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (String phone : new String[] {"13800000000", "13900000000"}) {
            // Clears the recorded SMS so the wait below sees only this iteration's message.
            // Without it, the second pass would accept the first pass's SMS at once.
            sms.clearLastSentTextMessageParams();
            final Activity screen = Robolectric.buildActivity(OnekeyLoginActivity.class,
                    new Intent().putExtra("rid", "realm.example")).setup().get();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return sms.getLastSentTextMessageParams() != null;
                }
            });
            // The screen must text the number that the server publishes for SMS login.
            assertEquals(uss.smsNumber(), sms.getLastSentTextMessageParams().getDestinationAddress());
            // Hands the SMS text to the server as if it came from this phone. This is the step
            // that lets the waiting screen finish.
            uss.smsArrived(phone, sms.getLastSentTextMessageParams().getText());
            finished(screen);
            Intent result = shadowOf(screen).getResultIntent();
            assertEquals(phone, result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            // The returned auth token carries ":" followed by the server's TTL.
            assertTrue(result.getStringExtra(AccountManager.KEY_AUTHTOKEN).contains(":" + OlderLoginServer.TTL));
            // The ticket stored under "TgtData" for this phone must map back to the same account
            // on the server.
            assertEquals(phone, uss.accountOf(AccountStore.getSecureValue(context, "TgtData", phone)));
            // then the new player signs in with the password the notification showed, the other with his own
            String ticker = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(12345678)
                    .tickerText.toString();
            // Passing the ticker as the assertion message shows the actual text if the prefix is
            // wrong.
            assertTrue(ticker, ticker.startsWith("Your password: "));
            String shown = ticker.substring("Your password: ".length());
            // A second screen signs in directly. The existing account uses its own password
            // "right", and the new one uses the password the notification showed. finished then
            // asserts RESULT_OK.
            finished(Robolectric.buildActivity(OnekeyLoginActivity.class, new Intent().putExtra("rid", "realm.example")
                    .putExtra("username", phone).putExtra("password", phone.equals("13900000000") ? "right" : shown)).setup().get());
        }
    }

    @Test
    public void aWrongPasswordEndsTheScreenWithTheServiceError() throws Exception {
        uss.addAccount("13900000000", "right");
        // The account exists, but the password does not match, so only the login path is
        // exercised.
        final Activity screen = Robolectric.buildActivity(OnekeyLoginActivity.class, new Intent()
                .putExtra("rid", "realm.example").putExtra("username", "13900000000").putExtra("password", "wrong"))
                .setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("USS-0101", shadowOf(screen).getResultIntent().getStringExtra("errorCode"));
        // The wrong password must not fall through to the SMS registration request.
        assertEquals(0, uss.requests("/accounts/1.4/user/new/sms").size());
    }

    @Test
    public void withoutASimTheScreenEndsWithItsErrorAndSignsNothingIn() throws Exception {
        uss.addAccount("13900000000", "right");
        // Overrides the ready SIM that setUp set.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Activity screen = Robolectric.buildActivity(OnekeyLoginActivity.class, new Intent()
                .putExtra("rid", "realm.example").putExtra("username", "13900000000").putExtra("password", "right"))
                .setup().get();
        // Instead of polling, the test sleeps and then idles the main looper so the screen's
        // pending main-thread work runs before the checks.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals("USS-0x0301", shadowOf(screen).getResultIntent().getStringExtra("errorCode"));
        // No request of any kind reaches the server without a SIM.
        assertEquals(0, uss.requests().size());
    }

    /** Waits for the screen to finish; asserts that it signed in. */
    private void finished(final Activity screen) throws Exception {
        // This is shared by both sign-ins in the first test. A screen that ends with any other
        // result code fails the assertion below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
