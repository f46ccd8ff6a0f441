/*
 * Handles the pay button. A click within one second of the last accepted one is ignored. With
 * overLimit 0 it logs the click and asks the controller to check the balance and pay; otherwise it
 * opens the over-limit screen, which finishes the cashier activity.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.pay.analytics.GameStats;

class VpayClickListener implements OnClickListener {

    final CashierView cashierView;

    VpayClickListener(CashierView cashierView) {
        this.cashierView = cashierView;
    }

    @Override
    public void onClick(View view) {
        if (CashierView.isRapidClick())
        {
            return;
        }

        if (this.cashierView.overLimit == 0)
        {
            GameStats.trackPayment("cashier_click_vpay",
                    (String) null);
            cashierView.state.checkBalanceAndPay(true);
        }
        else
        {
            GameStats.trackPayment("cashier_click_overlimit",
                    (String) null);
            cashierView.startOverLimitActivity();
        }
    }
}
