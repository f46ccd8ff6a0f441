/*
 * Tests the screen that binds or unbinds a third-party sign-in for an account. A local login
 * server sits behind a local lookup server. Before each test, setUp registers an account, takes a
 * ticket for it and stores it as the account's TgtData, so the screen acts for a signed-in user.
 * The tests unbind an existing "qqsns" binding and see a repeat refused, and they follow the bind
 * path through WebViewActivity and back with the page's app link. They also check which links the
 * web view keeps and which it hands to a browser.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;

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
import org.robolectric.shadows.ShadowToast;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class BindThirdActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private OlderLoginServer uss;
    private LookupServer lds;
    private String tgt;

    @Before
    public void setUp() throws Exception {
        uss = new OlderLoginServer();
        // The lookup server maps "russ001" to the login server's address, and ConfigApp points the
        // app at the lookup server, so the app's server calls land on uss.
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
        uss.addAccount("someone@example.com", "secret");
        // getTgtData gives a colon-separated value; only the part before the first colon is kept
        // as the ticket, which the bind test later expects right after "ticket=" in the page URL.
        tgt = ServerApi.getTgtData(context, "someone@example.com", "secret", false).split(":")[0];
        AccountStore.hasUserValue(context, "someone@example.com");
        AccountStore.saveAccountData(context, "TgtData", tgt, "someone@example.com");
    }

    @After
    public void tearDown() {
        // @After runs after failing tests too, so both servers are stopped whatever the outcome.
        uss.stop();
        lds.stop();
    }

    @Test
    public void unbindsTheBoundPartyAndRefusesWhenNoneIsBound() throws Exception {
        // The binding is made directly through the server API so the screen has something to
        // remove; the server records it under the key "qqsns:open-1".
        ServerApi.bindThirdPartyAccount(context, "someone@example.com", null, ServerApi.getAppKey(context, "qqsns").getClientId(),
                "token", "open-1", "2.0", "qqsns", null, false, 0);
        assertEquals("someone@example.com", uss.boundAccount("qqsns:open-1"));

        final Activity screen = open("qqsns_binded");
        button(screen).performClick();
        // Polls until the screen is finishing; only then are its result code and the server's
        // bindings checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(null, uss.boundAccount("qqsns:open-1"));

        final Activity again = open("qqsns_binded");
        button(again).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counting two unBindThird requests shows the second click did reach the server,
                // and the toast shows its refusal was reported to the user.
                return uss.requests("/authenthird/1.0/unBindThird").size() == 2 && ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().contains("went wrong");
            }
        });
        // Unlike the successful unbind, a refused one leaves the screen open.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void bindsThroughTheWebPageWhenTheClientCannotSignIn() throws Exception {
        final Activity screen = open("qqsns_tobind");
        button(screen).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The stored ticket must follow "ticket=" directly and the URL must end with
        // singleAuth=qqsns; the parameters between them are not pinned down.
        assertTrue(url, url.startsWith(uss.url() + "wsdk/ssostatussingle.jhtml?ticket=" + tgt + "&"));
        assertTrue(url, url.endsWith("&singleAuth=qqsns"));
        // the page (fetched as the web view would) sends the web view to the app's link, which returns to the screen
        String answer = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // Keeps the text from "openapp" up to the next quote, the target of the page's url=
        // redirect; (?s) lets .* run across line breaks.
        String link = answer.replaceAll("(?s).*url=(openapp[^\"]*)\".*", "$1");
        // Built from the same Intent the binding screen started, so the web screen gets the same
        // url extra.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = (WebView) shadowOf(web).getContentView();
        // A true return means the web view does not load the openapp link itself; the web screen
        // handles it and finishes.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertTrue(web.isFinishing());
        // Robolectric does not pass results between activities on its own, so the web screen's
        // result code and data are handed to the binding screen here.
        shadowOf(screen).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("qqsns not bound to someone@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theWebPageKeepsTheServiceSiteInTheViewAndOpensAnotherSiteInTheBrowser() {
        Activity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", uss.url() + "wsdk/ssostatussingle.jhtml")).setup().get();
        WebView view = (WebView) shadowOf(web).getContentView();
        // A link under the service's own address returns false, so the web view keeps loading it
        // in place.
        assertTrue(!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, uss.url() + "wsdk/next"));
        // A link to any other host returns true and is passed on as an ACTION_VIEW intent, checked
        // below.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://help.example/faq"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://help.example/faq", browser.getDataString());
    }

    /**
     * Every screen opens for the same user with tid "t-1"; bindType picks the mode, "qqsns_binded"
     * for an existing binding and "qqsns_tobind" for a new one.
     */
    private Activity open(String bindType) {
        return Robolectric.buildActivity(BindThirdActivity.class, new Intent().putExtra("bindType", bindType)
                .putExtra("username", "someone@example.com").putExtra("tid", "t-1")).setup().get();
    }

    private static Button button(Activity screen) {
        // The button is looked up by resource name at run time instead of through a generated id
        // constant.
        return (Button) screen.findViewById(screen.getResources().getIdentifier("bindedthird_btn", "id", screen.getPackageName()));
    }
}
