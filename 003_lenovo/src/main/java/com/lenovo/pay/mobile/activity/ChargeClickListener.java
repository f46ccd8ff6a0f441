/*
 * Handles the recharge button. A click within one second of the last accepted one is dropped.
 * Otherwise, overLimit 0 logs an event and asks the controller to reload payment, while any other
 * value logs a different event and opens the over-limit screen, which finishes the cashier.
 */
package com.lenovo.pay.mobile.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.pay.analytics.GameStats;

class ChargeClickListener implements OnClickListener {

    final CashierView cashierView;

    ChargeClickListener(CashierView cashierView) {
        this.cashierView = cashierView;
    }

    @Override
    public void onClick(View view) {
        if (CashierView.isRapidClick())
        {
            return;
        }

        if (cashierView.overLimit == 0)
        {
            GameStats.trackPayment("cashier_click_charge_vpay",
                    (String) null);
            cashierView.state.reloadPayment();
        }
        else
        {
            GameStats.trackPayment("cashier_click_charge_overlimit",
                    (String) null);
            cashierView.startOverLimitActivity();
        }
    }
}
