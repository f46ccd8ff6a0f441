/*
 * Tests real-name registration and the password guide's identity check for a user signed in during
 * setUp on a local account server. The real-name test refuses a short number with a dialog and no
 * SMS request. It then enters a full number and the code sent to it, and checks that the server
 * records that number against the signed-in account. The guide test walks from the guide through
 * both identity screens by the safe phone to the safe-question web page. It checks the page's URL
 * and then finishes the page by a simulated callback from it.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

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

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class RealnameAndIdentityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountCentreServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new AccountCentreServer();
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
        // Every test runs as this signed-in account on this realm.
        signIn(context, uss, "13800000006", "Passw0rd1", "lenovoid_example.lenovo.com");
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    @Test
    public void registersTheRealNameWithTheCodeSentToThePhoneNamed() throws Exception {
        RealnameAuthActivity first = open(RealnameAuthActivity.class, new Intent());
        // "139" is too short. The screen shows a dialog and sends no "/accounts/1.4/sendSmsCode"
        // request.
        type(first, "et_common_input", "139");
        click(first, "bt_common_button");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(uss.requests("/accounts/1.4/sendSmsCode").isEmpty());

        Thread.sleep(1100); // the screen drops a second click within a second
        type(first, "et_common_input", "13900000001");
        click(first, "bt_common_button");
        // openNext builds the screen that the first one started.
        RealnameAuthSecondActivity second = openNext(first, RealnameAuthSecondActivity.class);
        String code = uss.code("13900000001");
        assertNotNull(code);
        ((EditText) ((LinearLayout) view(second, "verify_code")).getChildAt(0)).setText(code);
        waitForFinish(second);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The server keeps the real-name number keyed by the signed-in account.
        assertEquals("13900000001", uss.realNames.get("13800000006"));
    }

    @Test
    public void thePasswordGuideLeadsThroughTheIdentityCheckToTheSafeQuestionPage() throws Exception {
        PwdGuideActivity guide = open(PwdGuideActivity.class, new Intent().putExtra("current_account", "13800000006"));
        click(guide, "next_btn");
        IdAuthActivty identity = openNext(guide, IdAuthActivty.class);
        // Choosing the safe phone sends the code to the account's own number, read below.
        click(identity, "rl_info_safephone");
        IdAuthActivtySecond second = openNext(identity, IdAuthActivtySecond.class);
        String code = uss.code("13800000006");
        assertNotNull(code);
        ((EditText) ((LinearLayout) view(second, "verify_code")).getChildAt(0)).setText(code);
        final SafeQuestionActivity page = openNext(second, SafeQuestionActivity.class);
        final WebView web = view(page, "webview");
        // The page loads its URL after it opens, so the test waits for the first load.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the user's service token starting "st".
        assertTrue(url, url.startsWith(uss.url() + "wauthen2/sdk/select?select=question&lpsust=st"));
        // The secret is the first SDK code the server issued, and the verify code is the one just
        // entered.
        assertTrue(url, url.contains("&secret=" + uss.sdkCodes.get(0) + "&verifycode=" + code + "&primarytype=1"));

        // the page tells the app that the questions were saved
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, context.getPackageName() + ".h5info://code=200");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
