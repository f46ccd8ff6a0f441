/*
 * Tests registration by email in three screens and by phone from its second step, against a local
 * account server. Each flow first makes a bad attempt: a malformed address, a mismatched
 * confirmation or a weak password. It checks that no request reached the server, waits past the
 * one-second click guard, and then completes. The checks cover the stored encrypted password, the
 * cached uid, the used code being cleared, the done screen and the registration location.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.click;
import static testutil.Screens.open;
import static testutil.Screens.openNext;
import static testutil.Screens.type;
import static testutil.Screens.view;
import static testutil.Screens.waitForFinish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;

import localserver.AccountCentreServer;
import localserver.LookupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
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
    public void registersByEmailThroughItsThreeStepsAndRefusesAMalformedAddressAndPassword() throws Exception {
        RegistByEmailActivity first = open(RegistByEmailActivity.class, new Intent());
        // 0 is View.VISIBLE. The privacy box is ticked only when the screen shows it.
        if (first.privacyCheckBox.getVisibility() == 0) {
            first.privacyCheckBox.setChecked(true);
        }
        type(first, "accountName", "not-an-address");
        click(first, "commit_login");
        assertNotNull(ShadowDialog.getLatestDialog());
        // The malformed address is refused before any request under "/accounts".
        assertTrue(uss.requests("/accounts").isEmpty());

        Thread.sleep(1100); // the screen drops a second click within a second
        type(first, "accountName", "new@example.com");
        click(first, "commit_login");
        RegistByEmailSecondActivity second = openNext(first, RegistByEmailSecondActivity.class);
        // The server records the code under the email address.
        String code = uss.code("new@example.com");
        assertNotNull(code);

        ((EditText) ((LinearLayout) view(second, "verify_code")).getChildAt(0)).setText(code);
        // Entering the code alone moves on to the third screen.
        RegistByEmailThirdActivity third = openNext(second, RegistByEmailThirdActivity.class);
        type(third, "et_password", "Abcd1234");
        // The confirmation differs in its last character, so no "/accounts/1.4/regLogin" request
        // is made.
        type(third, "et_password_agian", "Abcd1235");
        click(third, "bt_login_next_or_login");
        assertTrue(uss.requests("/accounts/1.4/regLogin").isEmpty());

        Thread.sleep(1100);
        type(third, "et_password_agian", "Abcd1234");
        click(third, "bt_login_next_or_login");
        waitForFinish(third);
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        AccountCentreServer.Account made = uss.account("new@example.com");
        // The server holds the encrypted form of the password.
        assertEquals(LenovoIdServerApi.encryptPassword(context, "Abcd1234"), made.password);
        // The uid the server assigned is cached under "Userid" for the email.
        assertEquals(made.uid, DataCache.getInstance().getUserData(context, "Userid", "new@example.com"));
        // The code is cleared once it has been used.
        assertNull(uss.code("new@example.com"));

        // The done screen gets the third screen's result extras and shows the email from them.
        EmailRegistedDoneActivity done = open(EmailRegistedDoneActivity.class, new Intent().putExtras(shadowOf(third).getResultIntent()));
        assertEquals("new@example.com", ((TextView) view(done, "tv_email")).getText().toString());
        click(done, "b_done");
        assertTrue(done.isFinishing());
    }

    @Test
    public void registersByPhoneWithTheSentCodeAndRefusesAWeakPassword() throws Exception {
        // The code is requested through the server API directly, so the flow starts at the second
        // step.
        LenovoIdServerApi.sendSmsCode(context, "13800000001", null, null);
        String code = uss.code("13800000001");
        RegistByPhoneActivitySecondStep second = open(RegistByPhoneActivitySecondStep.class,
                new Intent().putExtra("current_account", "13800000001"));
        // The register button is hidden on the code step.
        assertFalse(view(second, "b_register").isShown());
        ((EditText) ((LinearLayout) view(second, "verify_code")).getChildAt(0)).setText(code);
        RegistByPhoneActivityThirdStep third = openNext(second, RegistByPhoneActivityThirdStep.class);
        assertEquals("13800000001", third.getIntent().getStringExtra("current_account"));

        // A lowercase-only password is refused with a dialog and no request.
        type(third, "et_common_input", "abcdefgh");
        type(third, "et_common_input_confirm", "abcdefgh");
        click(third, "bt_common_button");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(uss.requests("/accounts/1.4/regLogin").isEmpty());

        Thread.sleep(1100);
        type(third, "et_common_input", "Abcd1234");
        type(third, "et_common_input_confirm", "Abcd1234");
        click(third, "bt_common_button");
        waitForFinish(third);
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        assertNotNull(uss.account("13800000001"));
        // the game reads the location that the registration sent (the screen's "cn")
        String st = uss.serviceToken("lenovoid_example.lenovo.com", "13800000001");
        // The location is read back through the server token by the method getRegistLogcation,
        // spelled as it stands.
        assertEquals("cn", LenovoIDApi.getRegistLogcation(context, st, "lenovoid_example.lenovo.com"));
    }
}
