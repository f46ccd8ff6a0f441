/*
 * Tests that the web-view action opens the home page activity and that its script bridge passes
 * the page a service token. The test sets up a game app and starts a sign-in server behind a
 * lookup server. It registers this package and its signing key for the realm and signs a player
 * in. It then resolves the action, builds the page and calls the bridge's token request. It polls
 * until the web view loads a javascript: URL, then pulls the token out of it. Both servers are
 * stopped in finally even if an assertion fails.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import localserver.LookupServer;
import localserver.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testutil.ConfigApp;
import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
public class HomeHtmlActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadsThePageOfTheActionAndTheBridgeHandsThePageTheUsersToken() throws Exception {
        GameApp.setUp(context, "lenovo.open.appid", "game1");
        SignInServer uss = new SignInServer();
        LookupServer lds = new LookupServer().put("russ001", uss.url());
        try {
            ConfigApp.pointLookupAt(context, lds.url());
            uss.addAccount("player", "secret1");
            // The first signing certificate's bytes give the public key registered with the server
            // below.
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            uss.allowApp("haowan.lenovo.com", context.getPackageName(), Utility.getPublicKey(cert));
            // A false errFlag means the login succeeded.
            assertTrue(!NormalSingleUserAuthHelper.loginUser(context, "player", "secret1", true, false, null).errFlag);
            // This records the username the way the login screen does when it ends, so the bridge
            // has a current user.
            DataCache.getInstance().setCommenData(context, "login_in_new_username", "player"); // as the login screen ends

            Intent intent = new Intent("com.lenovo.lsf.lenovoid.action.ACTION_START_WEB_VIEW")
                    .setPackage(context.getPackageName()).putExtra("key_html_content_url", "http://game.example/home");
            // Resolving through the package manager checks that the action is routed to this
            // activity.
            assertEquals(HomeHtmlActivity.class.getName(),
                    context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            HomeHtmlActivity page = Robolectric.buildActivity(HomeHtmlActivity.class, intent).setup().get();
            ViewGroup frame = page.findViewById(page.getResources().getIdentifier("base_html_web_view_frame_layout", "id",
                    context.getPackageName()));
            // The web view is the first child of the page's frame.
            ShadowWebView web = shadowOf((WebView) frame.getChildAt(0));
            assertEquals("http://game.example/home", web.getLastLoadedUrl());

            ((HomeJsInterface) web.getJavascriptInterface("GCHomeAPIForJs")).requestLenovoIdToken();
            // Polls up to 400 times at 25 ms, which is about 10 s. It idles the main looper each
            // time so posted loads run.
            for (int i = 0; i < 400 && !web.getLastLoadedUrl().startsWith("javascript:"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The regex strips the wrapper: javascript:onReceiveLenovoIdToken("st1") yields st1. A
            // URL that does not match stays unchanged, and the prefix check then fails.
            String token = web.getLastLoadedUrl().replaceAll("^javascript:onReceiveLenovoIdToken\\(\"(.*)\"\\)$", "$1");
            // Exactly one request reached the service-token endpoint.
            assertEquals(1, uss.requests("/authen/1.2/st/").size());
            assertTrue(token, token.startsWith("st"));
        } finally {
            uss.stop();
            lds.stop();
        }
    }
}
