/*
 * Covers two account settings flows against local servers. One changes the password through a
 * check screen and then a new-password screen. The other renames the account to a phone proved by
 * an SMS code, then signs in again. Both start from the account setUp signs in. The server objects
 * record requests, codes and account data, so the tests can assert what reached them.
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
import static testutil.Screens.signIn;
import static testutil.Screens.type;
import static testutil.Screens.view;
import static testutil.Screens.waitFor;
import static testutil.Screens.waitForFinish;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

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
public class AccountSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountCentreServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new AccountCentreServer();
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
        signIn(context, uss, "13800000007", "Passw0rd1", "lenovoid_example.lenovo.com");
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    @Test
    public void changesThePasswordAfterTheCurrentOneIsCheckedAndRefusesAWrongOne() throws Exception {
        ChangePasswordFirstActivity first = open(ChangePasswordFirstActivity.class,
                new Intent().putExtra("current_account", "13800000007"));
        // A wrong current password must show a toast and start no screen. The toast is awaited
        // because the check runs in the background.
        type(first, "et_common_input", "Wrong0pass");
        click(first, "bt_common_button");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertNull(shadowOf(first).peekNextStartedActivity());
        // The forgot-password link passes the current account on to the next screen.
        click(first, "tv_change_pwd_findPW");
        assertEquals("13800000007", openNext(first, FindPasswordActivity.class).getIntent().getStringExtra("current_account"));

        Thread.sleep(1100); // the screen drops a second click within a second
        // The right password opens the complete screen, where both fields must match.
        type(first, "et_common_input", "Passw0rd1");
        click(first, "bt_common_button");
        ChangePasswordCompleteActivity complete = openNext(first, ChangePasswordCompleteActivity.class);
        type(complete, "et_common_input", "Newpass22");
        type(complete, "et_common_input_confirm", "Newpass22");
        click(complete, "bt_common_button");
        waitForFinish(complete);
        // The complete screen finishes with result code 4. The server record must hold the value
        // encryptPassword gives for the new password.
        assertEquals(4, shadowOf(complete).getResultCode());
        assertEquals(LenovoIdServerApi.encryptPassword(context, "Newpass22"), uss.account("13800000007").password);
    }

    @Test
    public void changesTheAccountNameToOneThatTheSentCodeProves() throws Exception {
        // Taking the first target name in advance makes the screen's existence check refuse it.
        uss.addAccount("13800000008", "taken");
        final UpdateAccountNameActivityStepSecond second = open(UpdateAccountNameActivityStepSecond.class,
                new Intent().putExtra("current_account", "13800000007"));
        type(second, "et_common_input", "13800000008");
        click(second, "bt_common_button");
        // the loading dialog shows at once; the check's answer comes when the screen lets its task go
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return second.captchaTask == null;
            }
        });
        // Once the check is done no loading dialog remains, and a taken name is never sent an SMS
        // code.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(uss.requests("/accounts/1.4/sendSmsCode").isEmpty());

        type(second, "et_common_input", "13800000009");
        click(second, "bt_common_button");
        UpdateAccountNameActivityStepThird third = openNext(second, UpdateAccountNameActivityStepThird.class);
        // uss.code gives the code the server issued to that name, or null if none was sent.
        // Filling the first field of verify_code moves on to the password screen with no button
        // press.
        String code = uss.code("13800000009");
        assertNotNull(code);
        ((EditText) ((LinearLayout) view(third, "verify_code")).getChildAt(0)).setText(code);
        final UpdateAccountNameActivityStepForth forth = openNext(third, UpdateAccountNameActivityStepForth.class);
        type(forth, "et_common_input", "Passw0rd1");
        click(forth, "bt_common_button");
        // the login's task ends by closing the screens (else it ends in the next test, on a gone activity)
        waitForFinish(forth);
        // After the rename the client is signed in under the new name, the old account is gone
        // from the server, and the password carried over.
        assertEquals("13800000009", LoginFlow.getCachedUserId(context));
        assertNull(uss.account("13800000007"));
        assertEquals(LenovoIdServerApi.encryptPassword(context, "Passw0rd1"), uss.account("13800000009").password);
    }
}
