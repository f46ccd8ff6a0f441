/*
 * Tests the recharge screen that the cashier opens through the VB_TYPE_CHOOSE action, with one
 * test per pay channel or failure case. setUp starts local sign-in and pay servers with five
 * channels. startRecharge resolves the action, builds the screen and waits until the list shows
 * all five rows. Rows 0 to 4 follow the order in which the channels were added: Alipay, phone
 * card, WeChat, bank card, game card. Each test clicks a row, then checks the charge the pay
 * server recorded, the requests it received, and what the screen shows or returns. Screens that
 * the list starts are built by hand from the recorded intents.
 */
package com.lenovo.lsf.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.pay.mobile.ui.minewebview.HomeHtmlActivity;

import localserver.LocalServer;
import localserver.PayServer;
import localserver.SignInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.PayHosts;
import testutil.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class VBTypeChooseActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SignInServer signIn = new SignInServer();
    private PayServer server;
    /**
     * rechargeIntent reads this field at call time, so a test may replace it before it calls
     * startRecharge.
     */
    private String token;

    @Before
    public void setUp() {
        // The ids 8, 10, 28, 7 and 27 are the payType values the charge tests expect the server to
        // record for each row.
        server = PayHosts.start(signIn).addChannel(8, "Alipay", 2).addChannel(10, "Phone card", 2)
                .addChannel(28, "WeChat", 2).addChannel(7, "Bank card", 2).addChannel(27, "Game card", 2);
        signIn.addAccount("player", "secret1");
        token = signIn.serviceToken(SignedIn.PAY_REALM, "player");
    }

    @After
    public void tearDown() {
        PayHosts.stop(server);
        signIn.stop();
    }

    /** What the cashier hands to the recharge action when the balance is 600 fen short. */
    private Intent rechargeIntent() throws Exception {
        // The fee of 1000 minus the balance of 400 gives the needCharge of 600. The Alipay test
        // expects 600 as the charged amount, and 400 plus 600 as the returned balance of 1000.
        JSONObject params = new JSONObject().put("appId", "app1").put("appKey", "key").put("cpOrderID", "order-1")
                .put("st", token).put("stEncrptKey", "enc").put("fee", 1000).put("needCharge", 600)
                .put("balance", 400).put("accountName", "player").put("orderDesc", "gems");
        return new Intent("com.lenovo.lsf.account.VB_TYPE_CHOOSE").setPackage(context.getPackageName())
                .putExtra("charge_params", params.toString()).putExtra("charge_from_game_sdk_new", true)
                .putExtra("current_account", "player");
    }

    private ActivityController<VBTypeChooseActivity> startRecharge() throws Exception {
        Intent intent = rechargeIntent();
        // Fails here if the manifest does not map the recharge action to VBTypeChooseActivity.
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VBTypeChooseActivity.class.getName(), target.activityInfo.name);
        final ActivityController<VBTypeChooseActivity> controller =
                Robolectric.buildActivity(VBTypeChooseActivity.class, intent).setup();
        // The channel list loads from the server asynchronously; the wait ends once all five
        // channels from setUp are shown.
        PayHosts.waitFor(() -> list(controller.get()).getCount() == 5);
        return controller;
    }

    private static ListView list(Activity activity) {
        // The list's view id is looked up by resource name through ResourceUtil.
        return (ListView) activity.findViewById(ResourceUtil.getIdId(activity, "list_charge_type"));
    }

    @Test
    public void alipayRechargeThatTheUserPaidReturnsTheNewBalance() throws Exception {
        server.setBalance(400);
        // Without this call the recorded charge stays unpaid, as the next test checks with paid ==
        // false.
        server.payNextCharge();
        // Sets the status that the next PayTask run reports back to the screen.
        PayTask.setNextResultStatus("9000");
        final VBTypeChooseActivity activity = startRecharge().get();

        list(activity).performItemClick(null, 0, 0);
        // A paid recharge ends with the screen finishing and setting RESULT_OK with a
        // charge_result JSON.
        PayHosts.waitFor(activity::isFinishing);

        assertEquals(1, server.charges().size());
        assertEquals(8, server.charges().get(0).payType);
        assertEquals(600, server.charges().get(0).amount);
        assertEquals("player", server.charges().get(0).payer);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String result = shadowOf(activity).getResultIntent().getStringExtra("charge_result");
        assertEquals(1000, new JSONObject(result).getInt("balance"));
    }

    @Test
    public void alipayRechargeThatTheWalletLeftUnpaidStaysOnTheScreen() throws Exception {
        // Neither the server nor PayTask is told the charge was paid, and no balance is set, so
        // the balance stays 0.
        final VBTypeChooseActivity activity = startRecharge().get();

        list(activity).performItemClick(null, 0, 0);
        PayHosts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "com_lenovo_lsf_pay_charge_canceled")),
                ShadowToast.getTextOfLatestToast());
        // The canceled toast is the only outcome; the screen must stay open so the user can pick
        // again.
        assertFalse(activity.isFinishing());
        assertFalse(server.charges().get(0).paid);
        assertEquals(0, server.balance());
    }

    @Test
    public void aRechargeWithoutAValidTokenIsRefusedWithTheServersMessage() throws Exception {
        // An unissued token, set before startRecharge because rechargeIntent reads the field then.
        token = "st-not-issued";
        final VBTypeChooseActivity activity = startRecharge().get();

        list(activity).performItemClick(null, 0, 0);
        PayHosts.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdId(activity, "dlg_tv")) != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdId(activity, "dlg_tv"));
        assertEquals("not signed in", message.getText().toString());
        // The charge request is sent once, and the server's refusal text "not signed in" appears
        // as is in the dialog, while no charge is recorded.
        assertEquals(1, server.requests("/mobile_charge_for_sdk.xhtml").size());
        assertTrue(server.charges().isEmpty());
    }

    @Test
    public void weChatRechargeOpensTheOrderPageThenCountsTheOrderThatThePageReturned() throws Exception {
        // Installs a package under WeChat's package name, so the package manager reports WeChat as
        // present when row 2 is clicked.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionName = "7.0.0";
        shadowOf(context.getPackageManager()).installPackage(weChat);
        server.setBalance(400);
        server.payNextCharge();
        final VBTypeChooseActivity activity = startRecharge().get();

        list(activity).performItemClick(null, 2, 2);
        PayHosts.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The WeChat row opens the in-app web page for result, with an order payment URL.
        Intent toPage = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HomeHtmlActivity.class.getName(), toPage.getComponent().getClassName());
        assertTrue(toPage.getStringExtra("EXTRA_BBS_URL").contains("/order_payment_web.xhtml?"));
        HomeHtmlActivity page = Robolectric.buildActivity(HomeHtmlActivity.class, toPage).setup().get();
        // The page's WebView is the first child of its frame layout.
        WebView web = (WebView) ((ViewGroup) page.findViewById(ResourceUtil.getIdId(page,
                "base_html_web_view_frame_layout"))).getChildAt(0);
        // the WeChat page sends the browser to the return address once the user has paid
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5weixin/notifyurl");
        // Loading the return address must finish the page.
        assertTrue(page.isFinishing());

        // Robolectric does not deliver activity results, so the page's result code and intent are
        // handed to the recharge screen by hand.
        shadowOf(activity).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        PayHosts.waitFor(activity::isFinishing);
        assertEquals(28, server.charges().get(0).payType);
        String result = shadowOf(activity).getResultIntent().getStringExtra("charge_result");
        // The starting balance of 400 plus the 600 charge gives the 1000 reported back.
        assertEquals(1000, new JSONObject(result).getInt("balance"));
    }

    @Test
    public void phoneCardRechargeChargesTheCardWithTheChosenAmount() throws Exception {
        final VBTypeChooseActivity activity = startRecharge().get();
        // Row 1, the phone card, opens PhoneCardAmountChooseActivity for result; the card number
        // and password are typed in before submitting.
        list(activity).performItemClick(null, 1, 1);
        PhoneCardAmountChooseActivity card = Robolectric.buildActivity(PhoneCardAmountChooseActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) card.findViewById(ResourceUtil.getIdId(card, "et_input_card_num"))).setText("1234567890");
        ((EditText) card.findViewById(ResourceUtil.getIdId(card, "et_input_card_password"))).setText("12345678");

        card.findViewById(ResourceUtil.getIdId(card, "btn_submit_pay")).performClick();
        PayHosts.waitFor(() -> !server.charges().isEmpty());

        assertEquals(10, server.charges().get(0).payType);
        // The charge is 1000, not the needCharge of 600, and the card number travels in the
        // request body as cardID.
        assertEquals(1000, server.charges().get(0).amount);
        assertTrue(server.requests("/mobile_charge_for_sdk.xhtml").get(0).body.contains("\"cardID\":\"1234567890\""));
    }

    @Test
    public void gameCardRechargeOffersTheServedAmountsAndChargesTheChosenOne() throws Exception {
        final VBTypeChooseActivity activity = startRecharge().get();
        // Row 4, the game card, opens GameCardChargeActivity.
        list(activity).performItemClick(null, 4, 4);
        GameCardChargeActivity card = Robolectric.buildActivity(GameCardChargeActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // Item 1 of the denomination grid must yield the amount 5000 and be sent as cardType "1".
        card.denominationGrid.getGrid().performItemClick(null, 1, 1);
        ((EditText) card.findViewById(ResourceUtil.getIdId(card, "et_input_card_num"))).setText("1234567890");
        ((EditText) card.findViewById(ResourceUtil.getIdId(card, "et_input_card_password"))).setText("12345678");

        card.findViewById(ResourceUtil.getIdId(card, "btn_submit_pay")).performClick();
        PayHosts.waitFor(() -> !server.charges().isEmpty());

        assertEquals(27, server.charges().get(0).payType);
        assertEquals(5000, server.charges().get(0).amount);
        assertTrue(server.requests("/mobile_charge_for_sdk.xhtml").get(0).body.contains("\"cardType\":\"1\""));
    }

    @Test
    public void bankCardRechargeStartsThePayEcoPluginWithTheServersOrder() throws Exception {
        final VBTypeChooseActivity activity = startRecharge().get();

        // Row 3, the bank card, starts the PayEco plugin with a plain startActivity, not for
        // result.
        list(activity).performItemClick(null, 3, 3);
        PayHosts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent plugin = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayecoPluginLoadingActivity.class.getName(), plugin.getComponent().getClassName());
        assertEquals(7, server.charges().get(0).payType);
        // The plugin's upPay.Req JSON carries the server's transaction id as MerchOrderId.
        assertEquals(server.charges().get(0).transId, new JSONObject(plugin.getStringExtra("upPay.Req")).getString("MerchOrderId"));
    }

    @Test
    public void aBankCardOrderWithoutPayInfoLeavesNothingToAnswerTheNextCharge() throws Exception {
        final VBTypeChooseActivity activity = startRecharge().get();
        LocalServer noPayInfo = new LocalServer();
        // Every path on this server answers resultCode 0 with a transID and no pay info.
        noPayInfo.route("/", r -> LocalServer.Response.json("{\"resultCode\":0,\"body\":{\"transID\":\"T0\"}}"));
        System.setProperty("http.proxyPort", noPayInfo.url().replaceAll(".*:(\\d+)/$", "$1"));
        list(activity).performItemClick(null, 3, 3);
        PayHosts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Without pay info, the screen goes to ChargeResultActivity instead of the plugin.
        assertEquals(ChargeResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        noPayInfo.stop();

        // the user tries the bank card again and leaves the plugin unpaid: one result, not one per try
        System.setProperty("http.proxyPort", server.url().replaceAll(".*:(\\d+)/$", "$1"));
        list(activity).performItemClick(null, 3, 3);
        PayHosts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only create() runs on the plugin screen; the recharge screen then shows its toast.
        Robolectric.buildActivity(PayecoPluginLoadingActivity.class, shadowOf(activity).getNextStartedActivity()).create();
        PayHosts.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Exactly one toast, so the first, failed try must not add a second one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aGameOrderOnTheAmountScreenIsChargedToTheFen() throws Exception {
        startRecharge();
        // Reuses the recharge parameters with needCharge lowered to 210.
        JSONObject params = new JSONObject(rechargeIntent().getStringExtra("charge_params")).put("needCharge", 210);
        // charge_type 8 selects Alipay. No click follows, so the wait below ends only if the
        // amount screen sends the charge by itself.
        Robolectric.buildActivity(AmountChooseActivity.class, new Intent().putExtra("charge_type", 8)
                .putExtra("charge_from_sdk", 0).putExtra("charge_params", params.toString())).setup();
        PayHosts.waitFor(() -> !server.charges().isEmpty());
        // The 210 fen must be charged exactly as given.
        assertEquals(210, server.charges().get(0).amount);
    }

    @Test
    public void aChargeSignsThePayTypeThatItsBodySends() throws Exception {
        // The payType in the request body and in the signed parameters must agree: the int 8 in
        // the JSON and the string "8" among the sign values.
        PayRequest request = new PayRequest();
        request.setPayType(8);
        assertEquals(8, request.buildParams().getInt("payType"));
        assertEquals("8", request.getSignParams().get("payType"));
    }

    @Test
    public void offlineTheAmountScreenSaysSoInItsMessageDialog() throws Exception {
        startRecharge();
        AmountChooseActivity amounts = Robolectric.buildActivity(AmountChooseActivity.class, new Intent()
                .putExtra("charge_type", 8).putExtra("charge_params", rechargeIntent().getStringExtra("charge_params"))).setup().get();
        // The network goes away only after setup, so just the click runs offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        amounts.findViewById(ResourceUtil.getIdId(amounts, "btn_submit_pay")).performClick();

        // The dialog is read right after the click with no wait, so the offline check must run
        // synchronously in the click.
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdId(amounts, "dlg_tv"));
        assertEquals(amounts.getString(ResourceUtil.getStringId(amounts, "com_lenovo_lsf_pay_network_unconnent")),
                message.getText().toString());
    }
}
