/*
 * Drives the V-coin centre against local sign-in and pay servers. It opens the centre for a
 * signed-in account and waits for the balance the server returns. It then follows the
 * charge-record row to the record list, and from there to one record's detail screen. Each later
 * screen is built from the intent the screen before it recorded, because Robolectric records
 * started activities and does not launch them.
 */
package com.lenovo.lsf.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lsf.pay.PayOrderInfo;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

import localserver.PayServer;
import localserver.SignInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.PayHosts;
import testutil.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class VBCenterActivityTest {
    private final SignInServer signIn = new SignInServer();
    private PayServer server;

    @Before
    public void setUp() {
        server = PayHosts.start(signIn);
        // The account must exist before serviceToken can issue a token for it below.
        signIn.addAccount("player", "secret1");
    }

    @After
    public void tearDown() {
        PayHosts.stop(server);
        signIn.stop();
    }

    @Test
    public void centreShowsTheBalanceAndTheChargeHistoryDownToAnOrder() throws Exception {
        // The centre's amount text comes from this balance; the wait below only needs that text to
        // contain "15".
        server.setBalance(1500);
        server.payNextCharge();
        // The one charge the record list should show; its transId is what the detail screen must
        // display.
        PayServer.Charge charge = server.recordCharge(8, 500);
        PayOrderInfo.getInstance().setOrderId("game-app"); // the game's app id, with no app key
        PayOrderInfo.getInstance().setToken(null);
        final VBCenterActivity centre = Robolectric.buildActivity(VBCenterActivity.class,
                new Intent().putExtra("current_account", "player").putExtra("current_st", signIn.serviceToken(SignedIn.CASHIER_REALM, "player"))).setup().get();
        final TextView amount = centre.findViewById(ResourceUtil.getIdId(centre, "tv_vb_amount"));
        PayHosts.waitFor(() -> amount.getText().toString().contains("15"));
        // The balance request body must carry the id set above as appID.
        assertTrue(server.requests("/mobile_check_balance.xhtml").get(0).body.contains("\"appID\":\"game-app\""));

        centre.findViewById(ResourceUtil.getIdId(centre, "rl_charge_record")).performClick();
        Intent toRecords = shadowOf(centre).getNextStartedActivity();
        final RecordActivity records = Robolectric.buildActivity(RecordActivity.class, toRecords).setup().get();
        final ListView list = records.findViewById(ResourceUtil.getIdId(records, "xListView"));
        // Records load asynchronously, so the test waits until the adapter holds the single
        // charge.
        PayHosts.waitFor(() -> records.chargeAdapter.getCount() == 1);

        // Position 1, not 0, opens the only charge, so list positions run one ahead of the
        // adapter's items.
        list.performItemClick(null, 1, 0);
        Intent toDetail = shadowOf(records).getNextStartedActivity();
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, toDetail).setup().get();
        TextView orderId = detail.findViewById(ResourceUtil.getIdId(detail, "orderid_tv"));
        assertEquals(charge.transId, orderId.getText().toString());
    }
}
