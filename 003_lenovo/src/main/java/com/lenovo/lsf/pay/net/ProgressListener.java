/*
 * Shows a non-cancelable progress dialog as soon as it is constructed and leaves onResponse to
 * subclasses, which call dismiss when done.
 */
package com.lenovo.lsf.pay.net;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * To display a progress dialog if the network response is waiting.
 */
public abstract class ProgressListener implements ResponseListener {

    private ProgressDialog progressDialog;
    private Activity activity;

    public ProgressListener(Activity activity, String message) {
        // With a null activity no dialog is created and dismiss does nothing.
        if (null != activity) {
            this.activity = activity;
            progressDialog = new ProgressDialog(this.activity);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            // For a finishing activity the dialog is created but never shown.
            if (!this.activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Empty because the dialog is already visible from the constructor.
     */
    @Override
    public void onStart() {
    }

    public void dismiss() {
        if (null != activity && !activity.isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
