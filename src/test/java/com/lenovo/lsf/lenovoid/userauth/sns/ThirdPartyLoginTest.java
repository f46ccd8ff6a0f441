/*
 * Checks QqLogin and WeiboLogin against the local OlderLoginServer. Each SDK refuses until the
 * test scripts its next answer; after that the login goes through the server's getappkey and
 * authenthird calls. Host is the activity both logins need, setUp points lookups at the server,
 * and the local waitFor polls the main looper until a condition holds, failing the test if it
 * never does.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.concurrent.Callable;

import localserver.LookupServer;
import localserver.OlderLoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /** The host that the logins need: an activity that keeps the Weibo handler. */
    public static class Host extends Activity implements WeiboSsoCallback {
        SsoHandler ssoHandler;

        @Override
        public SsoHandler updateTitle() {
            return ssoHandler;
        }

        @Override
        public void setWeibo(Weibo weibo) {
            ssoHandler = new SsoHandler(this, weibo);
        }
    }

    private OlderLoginServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new OlderLoginServer();
        lds = new LookupServer().put("russ001", uss.url());
        // Builds a Host that is never started, only to reach the application context; the lookup
        // setting applies to the whole app, so the Hosts built later see it too.
        ConfigApp.pointLookupAt(Robolectric.buildActivity(Host.class).get().getApplicationContext(), lds.url());
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    @Test
    public void qqLoginIsRefusedUntilTheTestLetsItThenLogsInWithTheBoundAccount() throws Exception {
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        // First attempt with no scripted SDK answer: it must end in a toast containing "refused"
        // after one getappkey request and with no authenthird request.
        new QqLogin(host, "app", null, null).login();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
        assertEquals(1, uss.requests("/thirdparty/1.2/user3rd/getappkey").size());
        assertEquals(0, uss.requests("/authenthird/").size());

        // Scripts the SDK's next login; the second attempt must reuse the app key (still one
        // getappkey request), register through thirdLoginBind with regist=1, finish with RESULT_OK
        // and store a TgtData value that the server maps to "qqsns_open-1".
        Tencent.answerNextLogin("open-1", "token-1");
        new QqLogin(host, "app", null, null).login();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.isFinishing();
            }
        });
        assertEquals(1, uss.requests("/thirdparty/1.2/user3rd/getappkey").size());
        assertEquals("1", uss.requests("/authenthird/1.0/thirdLoginBind").get(0).param("regist"));
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("qqsns_open-1", uss.accountOf(AccountStore.getSecureValue(host, "TgtData", "qqsns_open-1")));
    }

    @Test
    public void weiboBindsItsUserToTheAccountOnceAndRefusesASecondAccount() throws Exception {
        final Host first = Robolectric.buildActivity(Host.class).setup().get();
        // With no scripted authorize the bind only shows a toast and leaves sina:uid-9 unbound.
        new WeiboLogin(first, "app", null, null).bind("someone@example.com");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(null, uss.boundAccount("sina:uid-9"));

        SsoHandler.answerNextAuthorize("uid-9", "weibo-token");
        new WeiboLogin(first, "app", null, null).bind("someone@example.com");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.isFinishing();
            }
        });
        assertEquals("someone@example.com", uss.boundAccount("sina:uid-9"));
        assertEquals("someone@example.com", uss.requests("/authenthird/1.0/thirdLoginBind").get(0).param("email"));

        // A second Host binds the same user to another address; the wait needs the second
        // authenthird request and a toast containing "went wrong", then the host must stay open
        // with the first binding unchanged.
        final Host second = Robolectric.buildActivity(Host.class).setup().get();
        SsoHandler.answerNextAuthorize("uid-9", "weibo-token");
        new WeiboLogin(second, "app", null, null).bind("other@example.com");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return uss.requests("/authenthird/").size() == 2 && ShadowToast.getTextOfLatestToast().contains("went wrong");
            }
        });
        assertFalse(second.isFinishing());
        assertEquals("someone@example.com", uss.boundAccount("sina:uid-9"));
    }

    /**
     * Polls up to 200 rounds of 25 ms, idling the main looper each round; one more idle after the
     * loop runs work posted since the last check, and the final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }
}
