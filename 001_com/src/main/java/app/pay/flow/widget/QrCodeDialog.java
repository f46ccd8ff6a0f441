/*
 * Builds a dialog from its layout, puts the given bitmap into its image view and keeps the
 * listener it was given; the payer can close it with the back key.
 */
package app.pay.flow.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.pay.flow.callback.QrDialogListener;

import com.lenovo.intermodal.R;

/**
 * Shows a trade's QR code for the payer to scan.
 */
public class QrCodeDialog extends Dialog {
    public final QrDialogListener listener;
    public final ImageView qrView;

    public QrCodeDialog(Activity activity, Bitmap bitmap, QrDialogListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.com_lenovo_pay_qr_dialog);
        qrView = (ImageView) findViewById(R.id.com_lenovo_pay_iv_qr);
        qrView.setImageBitmap(bitmap);
        setCancelable(true);
    }
}
