/*
 * Inflates the loading layout and keeps its parts as fields for callers to show, hide or relabel.
 * The back key and outside taps cannot close it; besides a caller's own dismiss, only the close
 * button does.
 */
package app.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lenovo.intermodal.R;

/**
 * The cashier's progress dialog: a spinner with a message, and a close button.
 */
public class LoadingDialog extends Dialog {
    public final Activity activity;
    public final View progressView;
    public final View loadingLayout;
    public final View closeView;
    public final TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.com_lenovo_pay_loading_dialog);
        progressView = findViewById(R.id.com_lenovo_pay_pb_loading);
        loadingLayout = findViewById(R.id.com_lenovo_pay_ll_loading);
        closeView = findViewById(R.id.com_lenovo_pay_iv_loading_close);
        messageView = (TextView) findViewById(R.id.com_lenovo_pay_tv_loading);
        closeView.setOnClickListener((v) -> dismiss());
        setCancelable(false);
    }
}
