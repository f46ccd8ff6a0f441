/*
 * Drives the signed-in account screens end to end against local account-centre and lookup servers.
 * It covers the info screen, its web info page, the profile page and logout. setUp signs a phone
 * account in and gives it a real-name record, so the screen's real-name check has something to
 * report. tearDown stops both servers so their ports do not carry into the next test.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.click;
import static testutil.Screens.open;
import static testutil.Screens.openNext;
import static testutil.Screens.signIn;
import static testutil.Screens.view;
import static testutil.Screens.waitFor;
import static testutil.Screens.waitForFinish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountCentreServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new AccountCentreServer();
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
        signIn(context, uss, "13800000007", "Passw0rd1", "lenovoid_example.lenovo.com", "account-realm.example");
        uss.realNames.put("13800000007", "13800000077");
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    @Test
    public void showsTheSignedInAccountOpensItsWebInfoAndLogsOut() throws Exception {
        final AccountInfoActivity info = open(AccountInfoActivity.class, new Intent());
        // The account name is masked to its first three and last four digits: 13800000007 shows as
        // 138****0007.
        assertEquals("138****0007", ((TextView) view(info, "tv_account")).getText().toString());
        final TextView realName = view(info, "tv_realname_state");
        // The real-name state comes from a background request, so the test polls the label until
        // the text appears instead of reading it once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Real name verified".equals(realName.getText().toString());
            }
        });

        click(info, "tv_account_h5_info");
        AccountH5InfoActivity h5 = openNext(info, AccountH5InfoActivity.class);
        final WebView web = view(h5, "webview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        // The web info URL must target the account server and carry an lpsust ticket. It must end
        // with the newest sdk code the server handed out, which is why the last entry of sdkCodes
        // is used.
        assertTrue(url, url.startsWith(uss.url()) && url.contains("wauthen2/sdk/select?select=accountinfo&lpsust="));
        assertTrue(url, url.endsWith("&secret=" + uss.sdkCodes.get(uss.sdkCodes.size() - 1)));

        // the profile page, started as the account settings start it: its WebView gets the page with the account's ticket
        MyselfInformationActivity me = open(MyselfInformationActivity.class,
                new Intent().putExtra("current_account", "13800000007"));
        final WebView page = view(me, "wv_myself_information");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        String profile = shadowOf(page).getLastLoadedUrl();
        assertTrue(profile, profile.startsWith(uss.url() + "wsdk/userInfosingle.jhtml?ticket=tgt"));
        ((MyselfInformationActivity.SdkJsInterface) shadowOf(page).getJavascriptInterface("LenovoID")).accountInfoSuccess();
        // Reporting success through the page's JavaScript interface must close the profile screen.
        assertTrue(me.isFinishing());

        Thread.sleep(600); // the screen drops a second click within half a second
        click(info, "bt_logout");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's ok button is found by resource name at runtime, like every other
        // view in these tests.
        View ok = confirm.findViewById(info.getResources().getIdentifier("lenovodialog_ok", "id", info.getPackageName()));
        ok.performClick();
        waitForFinish(info);
        // After logout the cached user id is gone. The ticket the logout request sent must equal
        // the one in the profile URL, which ties both flows to one session.
        assertNull(LoginFlow.getCachedUserId(context));
        assertTrue(profile, profile.contains("?ticket=" + uss.requests("/authen/1.2/clientlogout").get(0).param("lpsutgt") + "&"));
    }
}
