/*
 * Each test starts fresh local servers: a cashier server, a sign-in server, and a lookup that
 * points service names at them. It inits IntermodalClient with a signing key and drives pay from a
 * bare Activity used as the game. Pay results collect in results as "state orderId ext" strings
 * and init answers collect in inits, while waitFor spins the main looper until another thread's
 * answer lands. Screens the SDK starts are caught as intents and built by hand, and their returns
 * are fed back with receiveResult.
 */
package com.lenovo.intermodal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import app.pay.flow.PaySession;
import app.pay.flow.widget.QrCodeDialog;
import app.pay.net.SpHelper;

import com.lenovo.intermodal.R;
import com.lenovo.intermodal.api.IntermodalClient;
import com.lenovo.intermodal.api.PayH5Activity;
import com.lenovo.intermodal.request.PayDkUnLoginRequest;
import com.lenovo.intermodal.request.PayRequest;
import com.lenovo.intermodal.request.PayUnLoginRequest;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pay.api.IPayResultCallback;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.CashierServer;
import localserver.LookupServer;
import localserver.SignInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.ConfigApp;
import testutil.GameApp;
import testutil.Screens;

/** The intermodal cashier from IntermodalClient.pay, which starts PayActionActivity, against a CashierServer. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * One 2048-bit RSA pair for the whole class: its private half goes to doInit, and the server
     * checks signatures with the public half.
     */
    private static final KeyPair KEYS = keys();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<String>();
    /**
     * Records each pay result as one string, so a test compares the whole list; "[1001 M1&1000
     * &Gold]" is one success.
     */
    private final IPayResultCallback callback = (state, orderId, ext) -> results.add(state + " " + orderId + " " + ext);
    private final List<String> inits = new ArrayList<String>();
    private final SignInServer uss = new SignInServer();
    private CashierServer server;
    private LookupServer lds;
    private Activity game;

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(KeyPair keys) {
        // getEncoded gives the private key in PKCS#8 form, and NO_WRAP keeps the Base64 on a
        // single line.
        return Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    @Before
    public void setUp() throws Exception {
        // Clears the static prefs helper, so each test gets a new one instead of the instance left
        // by the test before.
        SpHelper.instance = null;
        server = new CashierServer();
        server.checkSignsWith(KEYS.getPublic());
        // Both cloud-rest names resolve to the cashier server and russ001 to the sign-in server,
        // so every service the SDK looks up is local.
        lds = new LookupServer().put("cloud-rest.example", server.url()).put("cloud-rest.vendor.example", server.url())
                .put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserAuthManager.getInstance().clean(game);
        uss.stop();
        server.stop();
        lds.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds: requests answer from other threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor moves the looper's clock on by 100 ms and runs whatever became due, so
            // posted delays fire; the short sleep gives the server threads time to answer. The
            // whole wait fails after 15 seconds of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private void init(String privateKey) throws Exception {
        // Answers to this call start at index before, so earlier init answers do not satisfy the
        // wait.
        int before = inits.size();
        IntermodalClient.doInit(context, "app1", "mch1", privateKey, new IntermodalClient.InitCallback() {
            @Override
            public void onSuccess() {
                inits.add("ok");
            }

            @Override
            public void onError(int code, String message) {
                inits.add(code + " " + message);
            }
        });
        // On success the wait also needs SP_DK_CHANNEL in the prefs, so the channel data init
        // stores is in place before a pay starts; an error ends the wait at once.
        waitFor(() -> inits.size() > before && (!inits.get(before).equals("ok")
                || SpHelper.getInstance(context).prefs.contains("SP_DK_CHANNEL")));
    }

    private static <T extends PayRequest> T fill(T request) {
        // payAmount is in cents: 1999 shows as "¥19.99".
        request.mchNo("M1").payAmount(1999).goodsName("Gold").goodsCode("G1").payNotify("https://game.example/notify");
        return request;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so the cashier finds that app
        // installed.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Signs 13800000001 in by IntermodalClient.login, through the account SDK's login screens; returns what it heard. */
    private List<String> signedIn() throws Exception {
        GameApp.setUp(game, "lenovo.open.appid", "YOUR_APP_ID");
        // 64 is PackageManager.GET_SIGNATURES, without which signatures would not be filled in.
        String signature = Utility.getPublicKey(game.getPackageManager()
                .getPackageInfo(game.getPackageName(), 64).signatures[0].toByteArray());
        // The sign-in server accepts both app ids for this package and signature.
        uss.allowApp("YOUR_APP_ID", game.getPackageName(), signature);
        uss.allowApp("pay.example", game.getPackageName(), signature);
        uss.addAccount("13800000001", "secret1");
        LenovoIDApi.init(game, "YOUR_APP_ID", null);
        List<String> heard = new ArrayList<String>();
        IntermodalClient.login(game, (success, st) -> heard.add(success + " " + st));
        PsLoginActivity first = Screens.openNext(game, PsLoginActivity.class);
        Thread.sleep(500);
        first.findViewById(R.id.layout_other_login).performClick();
        PsLoginCommonActivity login = Screens.openNext(first, PsLoginCommonActivity.class);
        Screens.type(login, "at_account", "13800000001");
        Screens.type(login, "et_password", "secret1");
        Thread.sleep(500);
        login.findViewById(R.id.b_login).performClick();
        Screens.waitForFinish(Screens.openNext(login, StartLoginingGameActivity.class));
        waitFor(() -> !heard.isEmpty());
        return heard;
    }

    /** Pays through the client; returns the cashier that it starts. */
    private PayActionActivity startCashier(PayRequest request) throws Exception {
        IntermodalClient.pay(game, request, callback);
        // Either a started cashier or an early result ends the wait; when no cashier was started,
        // the assertion below prints the result.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || !results.isEmpty());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull(results.toString(), intent);
        return Robolectric.buildActivity(PayActionActivity.class, intent).setup().get();
    }

    private PayActionActivity chooseAndPay(PayRequest request, int channel) throws Exception {
        PayActionActivity cashier = startCashier(request);
        // The position indexes the adapter's channel list, so 0 is the first channel shown.
        cashier.channelAdapter.getView(channel, null, cashier.channelListView).performClick();
        cashier.chargeButton.performClick();
        // Done when the server holds exactly one trade and the loading dialog is gone.
        waitFor(() -> server.tradeNos().size() == 1 && PaySession.INIT.loadingDialog == null);
        return cashier;
    }

    /** The page or wallet app that the cashier opened to hear from (request code 200). */
    private static ShadowActivity.IntentForResult opened(Activity cashier) {
        ShadowActivity.IntentForResult started;
        // The cashier may start other activities first; only the one with request code 200 is the
        // payment page or app.
        do {
            started = shadowOf(cashier).getNextStartedActivityForResult();
        } while (started != null && started.requestCode != 200);
        assertNotNull(started);
        return started;
    }

    @Test
    public void startLoadsChannelsOnceADayAndShowsThem() throws Exception {
        // The second init must not fetch the channels again, which the single channels request
        // below shows.
        init(key(KEYS));
        init(key(KEYS));
        assertEquals(1, server.requests("/cloud-intermodal-core/api/v1/payment/channels").size());
        assertEquals("[ok, ok]", inits.toString());

        PayActionActivity cashier = startCashier(fill(new PayUnLoginRequest()));
        assertEquals(3, cashier.channelListView.getAdapter().getCount());
        assertEquals("WX_H5", cashier.channelAdapter.selectedChannel.productCode);
        assertEquals("¥19.99", cashier.amountText.getText().toString());
        assertEquals("Goods: Gold", cashier.goodsText.getText().toString());
    }

    @Test
    public void loggedInRequestWithoutLoginEndsInError() throws Exception {
        init(key(KEYS));
        IntermodalClient.pay(game, fill(new PayRequest()), callback);
        waitFor(() -> !results.isEmpty());
        // 1002 is the failure state, and no screen is started for it.
        assertEquals("[1002 M1 Please log in to pay]", results.toString());
        assertTrue(shadowOf(game).peekNextStartedActivity() == null);
    }

    @Test
    public void weixinH5PageThenPaidReportsSuccess() throws Exception {
        init(key(KEYS));
        // Even with the wallet app present, the cashier opens the H5 page for this channel.
        install("com.tencent.mm");
        PayActionActivity cashier = chooseAndPay(fill(new PayUnLoginRequest()), 0);
        ShadowActivity.IntentForResult page = opened(cashier);
        assertEquals(PayH5Activity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(server.url() + "h5/WX_H5/T1", page.intent.getStringExtra("URL"));
        PayH5Activity h5 = Robolectric.buildActivity(PayH5Activity.class, page.intent).setup().get();
        assertEquals(server.url() + "h5/WX_H5/T1", shadowOf(h5.webView).getLastLoadedUrl());

        // The server marks trade T1 paid before the page returns, so the status the cashier reads
        // after the return is paid.
        server.pay("T1");
        shadowOf(cashier).receiveResult(page.intent, Activity.RESULT_OK, null);
        waitFor(() -> !results.isEmpty());
        assertEquals("[1001 M1&1000 &Gold]", results.toString());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void alipayH5PageUnpaidReportsFailure() throws Exception {
        init(key(KEYS));
        PayActionActivity cashier = chooseAndPay(fill(new PayUnLoginRequest()), 1);
        ShadowActivity.IntentForResult page = opened(cashier);
        assertEquals(server.url() + "h5/ALI_H5/T1", page.intent.getStringExtra("URL"));

        // Here the trade is never marked paid, so the same return ends in 1002 and a toast.
        shadowOf(cashier).receiveResult(page.intent, Activity.RESULT_OK, null);
        waitFor(() -> !results.isEmpty());
        assertEquals("[1002 M1&0 &Gold]", results.toString());
        assertEquals("No payment result yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deductionOpensAlipayAppThenPaidReportsSuccess() throws Exception {
        init(key(KEYS));
        install("com.eg.android.AlipayGphone");
        PayDkUnLoginRequest request = fill(new PayDkUnLoginRequest()).userId("u1").userAccount("account1");
        request.deductionPeriod(12);
        request.productId("P1");
        request.contractUrl("https://game.example/contract");
        PayActionActivity cashier = chooseAndPay(request, 0);
        ShadowActivity.IntentForResult wallet = opened(cashier);
        assertEquals(Intent.ACTION_VIEW, wallet.intent.getAction());
        // For a deduction the cashier opens the wallet app through a link that carries the trade
        // number, instead of a page.
        assertEquals("alipays://platformapi/startapp?tradeNo=T1", wallet.intent.getDataString());

        server.pay("T1");
        shadowOf(cashier).receiveResult(wallet.intent, Activity.RESULT_OK, null);
        waitFor(() -> !results.isEmpty());
        assertEquals("[1001 M1&1000 &Gold]", results.toString());
    }

    @Test
    public void qrCodeShownThenPaidReportsSuccess() throws Exception {
        init(key(KEYS));
        PayActionActivity cashier = chooseAndPay(fill(new PayUnLoginRequest()), 2);
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.qrView.getDrawable());

        // No activity result is fed in here; marking the trade paid is enough for the result to
        // arrive while the dialog shows.
        server.pay("T1");
        waitFor(() -> !results.isEmpty());
        assertEquals("[1001 M1&1000 &Gold]", results.toString());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void requestMissingSettingOrFieldEndsInError() throws Exception {
        init(key(KEYS));
        IntermodalClient.pay(game, fill(new PayUnLoginRequest()).goodsCode(""), callback);
        // An empty goodsCode is refused before any request, so the result is already there without
        // waiting.
        assertEquals("[1002 M1 null]", results.toString());

        // After an init with a null key, pay throws instead of reporting through the callback.
        init(null);
        try {
            IntermodalClient.pay(game, fill(new PayUnLoginRequest()), callback);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Check IntermodalClient.doInit() method, The privateKey is null", e.getMessage());
        }
    }

    @Test
    public void requestSignedWithAnotherKeyIsRefused() throws Exception {
        // A new pair's private key is not the one the server checks against, so init hears 40004
        // and the pay that follows finds no channels.
        init(key(keys()));
        assertEquals("[40004 sign error]", inits.toString());
        IntermodalClient.pay(game, fill(new PayUnLoginRequest()), callback);
        waitFor(() -> !results.isEmpty());
        assertEquals("[1002 M1 No pay channels available]", results.toString());
    }

    @Test
    public void initWithTheServerDownHearsAnError() throws Exception {
        // With the cashier server stopped first, init's request fails and init reports -1.
        server.stop();
        init(key(KEYS));
        assertEquals("[-1 authorize request failed]", inits.toString());
    }

    @Test
    public void signedInUserPaysWithTheSessionToken() throws Exception {
        init(key(KEYS));
        assertTrue(signedIn().get(0).startsWith("true "));
        PayActionActivity cashier = chooseAndPay(fill(new PayRequest()), 2);
        // The session carries the uid that the sign-in server gave the account.
        assertEquals(uss.account("13800000001").uid, PaySession.INIT.userId);
        // The session's token is sent in the token header of the trade request.
        assertEquals(PaySession.INIT.token, server.requests(CashierServer.API + "pay/trade").get(0).headers.getFirst("token"));

        server.pay("T1");
        waitFor(() -> !results.isEmpty());
        assertEquals("[1001 M1&1000 &Gold]", results.toString());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void logoutDuringPayEndsTheTicketAndTheNextPayAsksForLogin() throws Exception {
        init(key(KEYS));
        signedIn();
        startCashier(fill(new PayRequest()));
        // The ticket is read before logout, to compare it with the lpsutgt parameter the sign-in
        // server receives.
        String ticket = LenovoIDApi.getTgtData(game);
        List<String> heard = new ArrayList<String>();
        IntermodalClient.logout(game, (success, message) -> heard.add(success + " " + message));
        waitFor(() -> !heard.isEmpty());
        assertEquals("[true ]", heard.toString());
        assertEquals(ticket, uss.requests("/authen/1.2/clientlogout").get(0).param("lpsutgt"));

        // After logout, a logged-in request ends in the same 1002 result as it does before any
        // login.
        IntermodalClient.pay(game, fill(new PayRequest()), callback);
        waitFor(() -> !results.isEmpty());
        assertEquals("[1002 M1 Please log in to pay]", results.toString());
    }
}
