/*
 * Handles trade outcomes for a click made through PayButtonClickListener, reaching the activity
 * through that listener. A QR result shows the code in a dialog, starts result polling and
 * finishes the activity if the dialog is cancelled. Success only dismisses the loading dialogs;
 * failure also shows an error toast.
 */
package com.lenovo.intermodal.ui;

import app.pay.flow.widget.QrCodeDialog;
import app.pay.flow.callback.QrDialogListener;
import app.pay.flow.PaySession;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lenovo.intermodal.R;
import com.lenovo.intermodal.api.PayPlusCallBack;

public class PayPlusResultListener extends PayPlusCallBack {

    public final PayButtonClickListener buttonListener;

    public PayPlusResultListener(PayButtonClickListener payButtonClickListener) {
        buttonListener = payButtonClickListener;
    }

    @Override
    public void onBackQR(String url, Bitmap bitmap) {
        super.onBackQR(url, bitmap);
        Dialog dialog = new QrCodeDialog(buttonListener.activity, bitmap, new QrDialogListener() {
        });
        dialog.show();
        // Polling starts as soon as the QR dialog is shown; cancelling the dialog finishes the
        // activity, whose onDestroy stops polling.
        buttonListener.activity.queryPayResult(buttonListener.activity.payRequest);
        PaySession.INIT.dismissDialogs();
        dialog.setOnCancelListener((dlg) -> buttonListener.activity.finish());
    }

    @Override
    public void onSucess(String orderInfo, String mchOrderInfo, String desc) {
        super.onSucess(orderInfo, mchOrderInfo, desc);
        PaySession.INIT.dismissDialogs();
    }

    @Override
    public void onFailed(String code, String orderInfo, String mchOrderInfo) {
        super.onFailed(code, orderInfo, mchOrderInfo);
        PaySession.INIT.dismissDialogs();
        Toast.makeText(buttonListener.activity, R.string.com_lenovo_lsf_pay_charge_error, Toast.LENGTH_LONG).show();
    }

}
