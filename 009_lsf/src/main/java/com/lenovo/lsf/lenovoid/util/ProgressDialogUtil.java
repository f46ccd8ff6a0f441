/*
 * Shows one shared, non-cancelable loading dialog with a message, and hides it again. The dialog
 * lives in a static field, so all callers share it and at most one exists at a time.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public final class ProgressDialogUtil {
    private static Dialog progressDialog;

    public static void showProgress(Context context, int resMsgID) {
        // The dialog is built from the first context only and reused until dismissProgress clears
        // it, even when a later call passes a different context.
        if (progressDialog == null) {
            progressDialog = new Dialog(context, ResourceUtil.getResourceIdRaw(context, "style", "CustomProgressDialog"));
        }
        // Names go through getResourceIdRaw, so they are used exactly as written, with no prefix
        // added.
        progressDialog.setContentView(ResourceUtil.getResourceIdRaw(context, "layout", "com_lenovo_lsf_loading_dialog"));
        Window win = progressDialog.getWindow();
        try {
            win.setBackgroundDrawableResource(ResourceUtil.getResourceIdRaw(context, "color", "com_lenovo_lsf_transparent_color"));
            ((TextView) win.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "loading_bar_msg"))).setText(resMsgID);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the field lets the next showProgress build a fresh dialog; a dialog
                // that is not showing is not cleared.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
