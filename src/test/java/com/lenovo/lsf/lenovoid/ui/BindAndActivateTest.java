/*
 * Runs the bind and activation screens against local servers with a phone account signed in. It
 * sets a safe mailbox and binds a third-party sign-in, either to a new phone account or to an
 * existing account by password. It also activates an account by phone code or by mail. Most tests
 * first make the screen refuse a bad input, wait out its one-second double-click guard, then retry
 * with good input. The servers record codes, bindings and activations, which the assertions read.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class BindAndActivateTest {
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
    public void bindsASafeMailboxWithTheCodeSentToIt() throws Exception {
        // Registering the mailbox as an existing account makes the first attempt fail as taken.
        uss.addAccount("taken@example.com", "x");
        final SetSafemailOrBindPhoneNumActivity first = open(SetSafemailOrBindPhoneNumActivity.class,
                new Intent().putExtra("current_account", "13800000007").putExtra("toSet", true));
        type(first, "et_common_input", "taken@example.com");
        click(first, "bt_common_button");
        // the loading dialog shows at once; the check's answer comes when the screen lets its task go
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.verifyTask == null;
            }
        });
        // A refused address is never sent a code.
        assertNull(uss.code("taken@example.com"));

        Thread.sleep(1100); // the screen drops a second click within a second
        type(first, "et_common_input", "safe@example.com");
        click(first, "bt_common_button");
        // A free mailbox opens the confirm screen and is sent a code. Filling the first field of
        // verify_code submits it with no button press. The screen finishes with result 6 once the
        // server stores the mailbox as the account's safe contact.
        SetSafemailOrBindPhoneNumConfirmActivity confirm = openNext(first, SetSafemailOrBindPhoneNumConfirmActivity.class);
        String code = uss.code("safe@example.com");
        assertNotNull(code);
        ((EditText) ((LinearLayout) view(confirm, "verify_code")).getChildAt(0)).setText(code);
        waitForFinish(confirm);
        assertEquals(6, shadowOf(confirm).getResultCode());
        assertEquals("safe@example.com", uss.safeContacts.get("13800000007"));
    }

    @Test
    public void bindsTheThirdPartySignInToANewPhoneProvedByItsCodeAndRefusesARegisteredOne() throws Exception {
        Intent start = new Intent().putExtra("rid", "lenovoid_example.lenovo.com")
                .putExtra("thirdPartyName", "qqsns").putExtra("halfName", "13800000007").putExtra("appkey", "key");
        PreAccountBindingActivity pre = open(PreAccountBindingActivity.class, start);
        type(pre, "et_common_input", "13800000007");
        // 13800000007 is already registered, since setUp signed it in, so the screen answers with
        // a dialog and starts no screen.
        click(pre, "bt_common_button");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertNull(shadowOf(pre).peekNextStartedActivity());

        Thread.sleep(1100); // the screen drops a second click within a second
        type(pre, "et_common_input", "13900000001");
        click(pre, "bt_common_button");
        // An unregistered phone opens the registration screen with the number passed as
        // current_account, and the server has already sent it a code.
        AccountBindingRegistActivity regist = openNext(pre, AccountBindingRegistActivity.class);
        assertEquals("13900000001", regist.getIntent().getStringExtra("current_account"));
        String code = uss.code("13900000001");
        assertNotNull(code);

        ((EditText) ((LinearLayout) view(regist, "verify_code")).getChildAt(0)).setText(code);
        AccountBindingRegistFinalActivity last = openNext(regist, AccountBindingRegistFinalActivity.class);
        type(last, "et_common_input", "Abcd1234");
        type(last, "et_common_input_confirm", "Abcd1235");
        // The mismatched confirmation is caught on the screen itself: no register task starts, so
        // nothing reaches the server.
        click(last, "bt_common_button");
        assertNull(last.registerTask);

        Thread.sleep(1100);
        type(last, "et_common_input_confirm", "Abcd1234");
        click(last, "bt_common_button");
        waitForFinish(last);
        // One registration creates the phone account with the encrypted password, records the
        // binding to the new number and signs the client in as it.
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertEquals("qqsns", uss.thirdParties.get("13900000001"));
        assertEquals(LenovoIdServerApi.encryptPassword(context, "Abcd1234"), uss.account("13900000001").password);
        assertEquals("13900000001", LoginFlow.getCachedUserId(context));
    }

    @Test
    public void bindsTheThirdPartySignInToAnAccountByItsPasswordAndRefusesAWrongOne() throws Exception {
        AccountBindingActivity bind = open(AccountBindingActivity.class, new Intent().putExtra("rid", "lenovoid_example.lenovo.com")
                .putExtra("thirdPartyName", "qqsns").putExtra("halfName", "13800000007").putExtra("appkey", "key"));
        type(bind, "account_binging_edit_account", "13800000007");
        type(bind, "account_binging_edit_password", "Wrong0pass");
        click(bind, "account_binding_ok");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // A wrong password yields the login_error2 toast, and no binding is stored on the server.
        assertEquals(bind.getString(bind.getResources().getIdentifier("com_lenovo_lsf_lenovouser_login_error2",
                "string", bind.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertTrue(uss.thirdParties.isEmpty());

        Thread.sleep(1100); // the screen drops a second click within a second
        type(bind, "account_binging_edit_password", "Passw0rd1");
        click(bind, "account_binding_ok");
        waitForFinish(bind);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(shadowOf(bind).getResultIntent().getStringExtra("st").startsWith("st"));
        // With the right password the screen finishes with RESULT_OK, and the binding is recorded
        // against the existing account.
        assertEquals("qqsns", uss.thirdParties.get("13800000007"));
    }

    @Test
    public void activatesThePhoneWithTheCodeSentToItOrAMailboxByItsMailAndRefusesAWrongCode() throws Exception {
        final ActivationbyPhoneActivity activate = open(ActivationbyPhoneActivity.class,
                new Intent().putExtra("current_account", "13800000007"));
        // The activation screen requests a code on its own when it opens. The test waits until the
        // server has issued it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return uss.code("13800000007") != null;
            }
        });
        String code = uss.code("13800000007");
        // The wrong code always differs from the real one: 654321 if the real code is 123456, else
        // 123456.
        type(activate, "ac_verify_code_etext", code.equals("123456") ? "654321" : "123456");
        click(activate, "ac_active");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits both for the verify request to reach the server and for the
                // screen to release its task, so the error dialog is already shown.
                return !uss.requests("/accounts/1.2/v/verifymsisdn").isEmpty() && activate.verifyTask == null;
            }
        });
        TextView tip = ShadowDialog.getLatestDialog().findViewById(
                activate.getResources().getIdentifier("lenovodialog_tip", "id", activate.getPackageName()));
        assertEquals(activate.getString(activate.getResources().getIdentifier("com_lenovo_lsf_string_wrong_captcha",
                "string", activate.getPackageName())), tip.getText().toString());
        // A wrong code activates nothing.
        assertTrue(uss.activated.isEmpty());

        type(activate, "ac_verify_code_etext", code);
        click(activate, "ac_active");
        waitForFinish(activate);
        assertTrue(uss.activated.contains("13800000007"));

        // a mailbox account is sent its activation mail and shown the address
        signIn(context, uss, "mail@example.com", "Passw0rd1");
        // The mail screen shows the address at once and sends the mail in the background. mailTask
        // becoming null marks that as done, after which the server holds a code for the address.
        final ActivationbyMailActivity mail = open(ActivationbyMailActivity.class,
                new Intent().putExtra("current_account", "mail@example.com"));
        assertEquals("mail@example.com", ((TextView) view(mail, "name_mail")).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mail.mailTask == null;
            }
        });
        assertNotNull(uss.code("mail@example.com"));
        // The ok button only closes the screen.
        click(mail, "ac_ok");
        assertTrue(mail.isFinishing());
    }
}
