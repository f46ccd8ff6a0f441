/*
 * Tests phone-code login and the last step of password recovery, against a local account server
 * reached through a lookup server. The login test makes a failed click and a wrong-code entry
 * before the correct code. The recovery test starts at the final screen with a code fetched
 * through the server API, and refuses a mismatched confirmation first. Each test waits 1100 ms
 * between clicks so the second click is not dropped. The checks are made on the server's recorded
 * requests, its account table and the cached user id.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.click;
import static testutil.Screens.open;
import static testutil.Screens.type;
import static testutil.Screens.view;
import static testutil.Screens.waitFor;
import static testutil.Screens.waitForFinish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;

import java.util.concurrent.Callable;

import localserver.AccountCentreServer;
import localserver.LookupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginAndFindPasswordTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountCentreServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new AccountCentreServer();
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    @Test
    public void logsInWithTheCodeSentToThePhoneAndRefusesAWrongCode() throws Exception {
        final PsLoginPhoneCodeActivity screen = open(PsLoginPhoneCodeActivity.class, new Intent());
        // "+8612" is too short to be a phone number. The screen shows a dialog and sends nothing
        // under "/accounts1.2".
        type(screen, "et_account", "+8612");
        click(screen, "b_login");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(uss.requests("/accounts1.2").isEmpty());

        Thread.sleep(1100); // the screen drops a second click within a second
        type(screen, "et_account", "+8613800000004");
        click(screen, "b_login");
        // The verify_code container holds the code entry field as its first child.
        final LinearLayout code = view(screen, "verify_code");
        final View send = view(screen, "b_login");
        // The login button disappearing marks the switch to the code entry stage.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return send.getVisibility() == View.GONE;
            }
        });
        // The server records the code under the number without its "+86" prefix.
        String sent = uss.code("13800000004");
        assertNotNull(sent);

        // Keeps the current dialog so the wait below can tell when a new one appears.
        final Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) code.getChildAt(0)).setText(sent.equals("111111") ? "222222" : "111111");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A new dialog plus a cleared sendCodeTask means the wrong code was checked and
                // refused. The wrong code always differs from the sent one: if "111111" was sent,
                // "222222" is typed.
                return ShadowDialog.getLatestDialog() != before && screen.sendCodeTask == null;
            }
        });
        assertFalse(screen.isFinishing());

        ((EditText) code.getChildAt(0)).setText(sent);
        // Typing the right code finishes the screen without a further click.
        waitForFinish(screen);
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("ret", false));
        assertNotNull(uss.account("13800000004"));
        assertEquals("13800000004", LoginFlow.getCachedUserId(context));

        // the code made the account without a password of its own: a half account, unlike one made with one
        String realm = "lenovoid_example.lenovo.com";
        // "2" marks an account made by the code alone. The account added below with its own
        // password reads "1".
        assertEquals("2", LenovoIDApi.showIsHalfAccount(context, realm, uss.serviceToken(realm, "13800000004")));
        uss.addAccount("13800000006", "Own0pass");
        assertEquals("1", LenovoIDApi.showIsHalfAccount(context, realm, uss.serviceToken(realm, "13800000006")));
    }

    @Test
    public void findPasswordEndsWithTheNewPasswordSetAndALoginWithIt() throws Exception {
        // The server stores the encrypted form, matching what the app sends.
        uss.addAccount("13800000005", LenovoIdServerApi.encryptPassword(context, "Oldpass99"));
        // A return of 0 from this request is what the test expects. It also leaves a code on the
        // server for the next step.
        assertEquals(0, LenovoIdServerApi.getVerifyCode(context, "13800000005", 2, "+86", null, null, null));
        String sent = uss.code("13800000005");

        // Opens the final step directly, with the account and code as extras, skipping the earlier
        // recovery screens.
        FindPasswordFinalActivity last = open(FindPasswordFinalActivity.class, new Intent()
                .putExtra("current_account", "13800000005").putExtra("captcha", sent));
        type(last, "et_common_input", "Newpass99");
        // The confirmation differs by its last character, so only a toast appears and no
        // "/accounts/1.4/mpwd" request is made.
        type(last, "et_common_input_confirm", "Newpass9");
        click(last, "bt_common_button");
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(uss.requests("/accounts/1.4/mpwd").isEmpty());

        // Waits past the one-second window in which the screen drops a repeated click.
        Thread.sleep(1100);
        type(last, "et_common_input_confirm", "Newpass99");
        click(last, "bt_common_button");
        waitForFinish(last);
        // The final step finishes with result code 3.
        assertEquals(3, shadowOf(last).getResultCode());
        assertEquals(LenovoIdServerApi.encryptPassword(context, "Newpass99"), uss.account("13800000005").password);
        assertEquals("13800000005", LoginFlow.getCachedUserId(context));
    }
}
