/*
 * Runs LenovoPayApi.pay from a plain activity through the transaction screen and the cashier,
 * against a local pay server. Tests check the callback result, the server's balance and paid
 * goods, and the requests and signatures sent. setUp signs a player in, offers goods 7 at 600 fen,
 * and has the server verify request signatures with the game's public key. openCashier follows
 * each startActivityForResult by hand and keeps the transaction screen and the intent to the
 * cashier in fields; tests use these to hand the cashier's result back. Other tests cover
 * refusals, recharging, the real-name limit, the plugin download and order validation.
 */
package com.lenovo.pay.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.pay.model.DeductRecord;
import com.lenovo.lsf.pay.ui.RecordActivity;
import com.lenovo.pay.mobile.activity.PayOverLimitActivity;
import com.lenovo.pay.mobile.upgrade.PayConfig;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.ServiceConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.PayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import testutil.GameApp;
import testutil.PayHosts;
import testutil.SignedIn;
import testutil.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Activity game;
    private PayServer server;
    private SignedIn player;
    /**
     * Every result code the pay callback receives, in order of arrival; tests read the first.
     */
    private final List<Integer> results = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameApp.setUp(game, "lenovo.open.appid", "app1");
        player = new SignedIn(game, "app1", "13800000001", "secret1");
        // Goods id 7, priced 600, is the waresid that order uses; game coins, id 0, is the one
        // channel offered.
        server = PayHosts.start(player.uss).addGoods(7, "gems", 600).addChannel(0, "game coins", 1);
        server.checkSignsWith(StandIns.GAME_PUBLIC_KEY);
        // Resets shared PayConfig state, so each test starts with plugin info not loaded.
        PayConfig.getInstance().setPluginInfoLoaded(false);
        // as on a device, the app's own folder (Android/data) lies in shared storage; FileProvider would keep an earlier test's
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        player.stop();
        PayHosts.stop(server);
    }

    /**
     * Builds a game order for goods 7; exOrderNo and price are the fields the validation test
     * varies.
     */
    private static PayRequest order(String exOrderNo, int price) {
        PayRequest request = new PayRequest();
        request.addParam("appid", "app1");
        request.addParam("waresid", 7);
        request.addParam("exorderno", exOrderNo);
        request.addParam("price", price);
        request.addParam("cpprivateinfo", "");
        return request;
    }

    private Activity transaction;
    private Intent toCashier;

    /**
     * Each callback appends its result code to results, which tests wait on and read.
     */
    private void pay(PayRequest request) {
        LenovoPayApi.pay(game, GameActivity.APP_KEY, request, new IPayResultCallback() {
            @Override
            public void onPayResult(int result, String signValue, String resultInfo) {
                results.add(result);
            }
        });
    }

    /** Runs LenovoPayApi.pay up to the cashier screen, whose balance came from the server. */
    private Activity openCashier(PayRequest request) throws Exception {
        pay(request);
        PayHosts.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The game's intent opens the transaction screen, which at once starts the cashier for
        // result; both screens are built from the recorded intents.
        Intent toTransaction = shadowOf(game).getNextStartedActivityForResult().intent;
        transaction = Robolectric.buildActivity(TransationPayManagerAcivity.class, toTransaction).setup().get();
        toCashier = shadowOf(transaction).getNextStartedActivityForResult().intent;
        final Activity cashier = Robolectric.buildActivity(PayManagerActivity.class, toCashier).setup().get();
        // the cashier shows the balance that its own balance request brought (10 fen a coin)
        final String shown = "余额" + server.balance() / 10;
        PayHosts.waitFor(() -> cashier.findViewById(ResourceProxy.getId(cashier, "balance_text")) != null
                && ((TextView) cashier.findViewById(ResourceProxy.getId(cashier, "balance_text"))).getText().toString().contains(shown));
        // the pay button ignores a click within a second of the last one
        Thread.sleep(1000);
        return cashier;
    }

    @Test
    public void payingFromTheBalanceReturnsSuccessToTheGame() throws Exception {
        server.setBalance(1000);
        // Paying 600 fen from a balance of 1000 leaves 400, as asserted below.
        final Activity cashier = openCashier(order("order-1", 600));

        cashier.findViewById(ResourceProxy.getId(cashier, "btn_pay")).performClick();
        PayHosts.waitFor(cashier::isFinishing);

        // The game's callback fires only once the cashier's result reaches the transaction screen,
        // which has to be done by hand.
        shadowOf(transaction).receiveResult(toCashier, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertEquals(Integer.valueOf(LenovoPayApi.PAY_SUCCESS), results.get(0));
        assertEquals(400, server.balance());
        assertTrue(server.paidGoods().get(0).startsWith("order-1"));
        // The sign header must be present, and no log line under the paysdkhttp tag may contain
        // it.
        String sign = server.requests("/mobile_pay.xhtml").get(0).headers.getFirst("sign");
        assertNotNull(sign);
        assertTrue(ShadowLog.getLogsForTag("paysdkhttp").stream().noneMatch(log -> log.msg.contains(sign)));
        // The order request carries the game's order id as cpOrderId.
        assertTrue(server.requests("/mobile_create_order.xhtml").get(0).body.contains("\"cpOrderId\":\"order-1"));
        // the pay records (record_type 1, as the V-coin centre opens them) list the goods just paid
        Activity records = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("record_type", 1)).setup().get();
        ListView list = records.findViewById(ResourceProxy.getId(records, "xListView"));
        // Position 1 holds the first record; the wait ends when a DeductRecord has loaded there.
        PayHosts.waitFor(() -> list.getItemAtPosition(1) instanceof DeductRecord);
        assertEquals("7", ((DeductRecord) list.getItemAtPosition(1)).getCode());
        // 600 fen shows as 60 V-coins, with a minus sign for a deduction.
        assertEquals("-60V币", ((DeductRecord) list.getItemAtPosition(1)).getNegativeAmount());
    }

    @Test
    public void aCashierThatClosesWithoutAResultStillAnswersTheGame() throws Exception {
        openCashier(order("order-5", 600));
        // A canceled result with no intent must still produce exactly one callback.
        shadowOf(transaction).receiveResult(toCashier, Activity.RESULT_CANCELED, null);
        assertEquals(1, results.size());
    }

    @Test
    public void aPayThatTheServerRefusesShowsItsMessageAndTheGameHearsItFailed() throws Exception {
        // goods that the server does not have; a balance spent after the cashier opened
        PayRequest unknown = order("order-5", 600);
        unknown.addParam("waresid", 99);
        String[] messages = {"no such goods", "balance too low"};
        PayRequest[] orders = {unknown, order("order-6", 600)};
        // Round 0 opens with balance 0 and unknown goods 99, which gives "no such goods". Round 1
        // opens showing a balance of 1000, which is set to 0 before paying, so it gives "balance
        // too low".
        for (int i = 0; i < 2; i++) {
            server.setBalance(1000 * i);
            final Activity cashier = openCashier(orders[i]);
            server.setBalance(0);
            cashier.findViewById(ResourceProxy.getId(cashier, "btn_pay")).performClick();
            PayHosts.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(messages[i], ((TextView) dialog.findViewById(ResourceProxy.getId(cashier, "txt_message"))).getText().toString());
            dialog.findViewById(ResourceProxy.getId(cashier, "btn_close")).performClick();
            // Closing the error dialog leaves the cashier with PAY_FAIL as its result.
            assertEquals(LenovoPayApi.PAY_FAIL, shadowOf(cashier).getResultCode());
        }
        assertTrue(server.paidGoods().isEmpty());
    }

    @Test
    public void aShortBalanceRechargesThroughTheRechargeActionThenPays() throws Exception {
        // With 100 fen against a price of 600, the recharge asks for 500 fen and the charge button
        // shows.
        server.setBalance(100);
        final Activity cashier = openCashier(order("order-2", 600));

        assertEquals(View.VISIBLE, cashier.findViewById(ResourceProxy.getId(cashier, "btn_charge")).getVisibility());
        cashier.findViewById(ResourceProxy.getId(cashier, "btn_pay")).performClick();
        // Pay opens a confirm dialog, and confirming goes to the recharge action.
        ShadowDialog.getLatestDialog().findViewById(ResourceProxy.getId(cashier, "btn_confirm")).performClick();
        PayHosts.waitFor(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult recharge = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals("com.lenovo.lsf.account.VB_TYPE_CHOOSE", recharge.intent.getAction());
        assertEquals(500, new JSONObject(recharge.intent.getStringExtra("charge_params")).getInt("needCharge"));

        // The server balance is raised to 600 before the OK recharge result arrives, so the
        // cashier's pay succeeds and the balance drops to 0.
        server.setBalance(600);
        shadowOf(cashier).receiveResult(recharge.intent, Activity.RESULT_OK,
                new Intent().putExtra("charge_result", "{\"status\":1,\"balance\":600}"));
        PayHosts.waitFor(cashier::isFinishing);
        assertEquals(LenovoPayApi.PAY_SUCCESS, shadowOf(cashier).getResultCode());
        assertEquals(0, server.balance());
    }

    /**
     * Types text into the newest dialog's message field and confirms; the over-limit screen asks
     * for the name first, then the ID number.
     */
    private static void enter(Activity owner, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceProxy.getId(owner, "txt_message"))).setText(text);
        dialog.findViewById(ResourceProxy.getId(owner, "btn_confirm")).performClick();
    }

    @Test
    public void overTheLimitTheCashierSendsTheUserToRegisterARealName() throws Exception {
        server.setBalance(1000);
        // With the limit flag set, the pay click finishes the cashier at once and opens
        // PayOverLimitActivity for result.
        server.setOverLimit(true);
        Activity cashier = openCashier(order("order-3", 600));

        cashier.findViewById(ResourceProxy.getId(cashier, "btn_pay")).performClick();
        assertTrue(cashier.isFinishing());
        Intent toOverLimit = shadowOf(cashier).getNextStartedActivityForResult().intent;
        final PayOverLimitActivity overLimit = Robolectric.buildActivity(PayOverLimitActivity.class, toOverLimit).setup().get();
        PayHosts.waitFor(() -> ReflectionHelpers.getField(overLimit, "requestToken") != null); // the screen's token task
        overLimit.findViewById(ResourceProxy.getId(overLimit, "btn_submit")).performClick();
        enter(overLimit, "Zhang San");
        enter(overLimit, "110101199001011234");
        PayHosts.waitFor(overLimit::isFinishing);

        LocalServer.Request registration = server.requests("/mobile_realauth.xhtml").get(0);
        assertEquals("Zhang San", registration.param("realName"));
        assertEquals("110101199001011234", registration.param("idCard"));
        // The registration carries the player's st for app1, read through LenovoIDApi.
        assertEquals(LenovoIDApi.getStData(game, "app1"), registration.param("st"));
        // Registering a real name must not pay the order.
        assertTrue(server.paidGoods().isEmpty());
    }

    @Test
    public void aMissingPayPluginIsDownloadedAndInstalledBeforePaying() throws Exception {
        byte[] apk = "plugin package".getBytes("UTF-8");
        // The package name, version 7 and the bytes the server serves as the plugin.
        server.setPlugin("com.lenovogame.pay", 7, apk);
        // Clears the stored update info, so the plugin is looked up again.
        ServiceConfig.setApkUpdateInfo(null);
        // Storage permission is granted so the download can be written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pay(order("order-4", 600));
        PayHosts.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        final Activity transaction = Robolectric.buildActivity(TransationPayManagerAcivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        PayHosts.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Closing the transaction screen's dialog finishes that screen and starts the install.
        ShadowDialog.getLatestDialog().findViewById(ResourceProxy.getId(transaction, "btn_close")).performClick();
        PayHosts.waitFor(transaction::isFinishing);

        Intent install = shadowOf(transaction).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved in the app's external files folder as the version followed by
        // lenovopayplugin.apk, here 7lenovopayplugin.apk, and must hold exactly the served bytes.
        File saved = new File(game.getExternalFilesDir(null), "7lenovopayplugin.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aPluginPackageThatAnotherGameLeftInSharedStorageIsNotInstalledInsteadOfTheDownload() throws Exception {
        Environment.getExternalStorageDirectory().mkdirs();
        // A file with the same name but other contents sits in the shared storage root; the reused
        // test then checks that the saved file holds the download.
        Files.write(new File(Environment.getExternalStorageDirectory(), "7lenovopayplugin.apk").toPath(), "another game's copy".getBytes("UTF-8"));
        aMissingPayPluginIsDownloadedAndInstalledBeforePaying();
    }

    @Test
    public void orderNumbersThatBreakTheRulesFailBeforeTheCashier() throws Exception {
        // 51 characters.
        String tooLong = "123456789012345678901234567890123456789012345678901";
        // Each of the four orders breaks a rule: a 51-character order number, a number containing
        // '=', one containing '&', and a price of 2147484.
        for (PayRequest bad : new PayRequest[] {order(tooLong, 600), order("a=b", 600), order("a&b", 600), order("ok", 2147484)}) {
            results.clear();
            pay(bad);
            PayHosts.waitFor(() -> !results.isEmpty());
            assertEquals(Integer.valueOf(LenovoPayApi.PAY_FAIL), results.get(0));
        }
        // None of the bad orders reached the transaction screen.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
