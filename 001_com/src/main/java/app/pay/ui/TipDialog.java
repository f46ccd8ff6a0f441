/*
 * Inflates the tip layout and keeps the icon and text views as fields for callers to fill. It
 * keeps the dialog's default cancel behaviour, so the back key closes it.
 */
package app.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lenovo.intermodal.R;

/**
 * The cashier's tip dialog: an icon with a message.
 */
public class TipDialog extends Dialog {
    public final Activity activity;
    public final View iconView;
    public final TextView messageView;

    public TipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.com_lenovo_pay_tip_dialog);
        iconView = findViewById(R.id.com_lenovo_pay_iv_tip);
        messageView = (TextView) findViewById(R.id.com_lenovo_pay_tv_tip);
    }
}
