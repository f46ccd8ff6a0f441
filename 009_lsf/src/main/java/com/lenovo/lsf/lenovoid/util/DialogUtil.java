/*
 * Shows one dialog at a time, kept in static fields and guarded by the class lock of the
 * synchronized static methods. Each show method dismisses the current dialog and builds a new one
 * from the com_lenovo_lsf_dialog_lenovo layout. It hides the title, tip, extra-view and button
 * parts it was not given, and wires the buttons to listener classes that call back into
 * dismissDialog. A resource id of -1 means that part is absent. The progress helpers work only on
 * the dialog the caller passes in and touch none of the shared state.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Utility class for dialog operation.
 */
public class DialogUtil {

    /**
     * The shared dialog. Each show call replaces it, and it stays set after dismissDialog.
     */
    static Dialog dialog;

    /**
     * Caller-supplied view placed in extraLayout. It is removed on dismiss so the same view can be
     * added to a later dialog, since a view may have only one parent.
     */
    static View extraView;

    static RelativeLayout tipLayout;

    static LinearLayout extraLayout;

    /**
     * True after showDialog and false after dismissDialog. While it is true, ConfirmClickListener
     * leaves the dialog open on confirm.
     */
    static boolean dismissRequested = false;

    private DialogUtil() {
    }

    /**
     * show Customer Dialog
     *
     * @param context context
     * @param title name of the string resource
     * @param customerView customer view in body part of dialog
     * @param okText resource identifier of string
     * @param callback ok button listener
     */
    public static synchronized void showDialog(final Context context, final String title, final View customerView,
        final int okText, final DialogCallback callback) {
        // Set before showing so the confirm button keeps this dialog open. The dialog is then
        // closed by dismissDialog, the back key, or the next show call.
        dismissRequested = true;
        // No tip text, no cancel button, and not cancelable.
        showCustomDialog(context, title, -1, customerView, okText, -1, false, callback);
    }

    /**
     * show Customer Dialog
     *
     * @param context context
     * @param title name of the string resource
     * @param extra resource identifier of string
     * @param customerView customer view in body part of dialog
     * @param okText resource identifier of string
     * @param cancelText resource identifier of string
     * @param cancelable flag whether or not cancelable
     * @param callback button operate listener
     */
    public static synchronized void showCustomDialog(final Context context, final String title, final int extra, final View customerView,
        final int okText, final int cancelText, final boolean cancelable, final DialogCallback callback) {
        Window window;
        WindowManager.LayoutParams attributes;
        TextView tipTitle;
        RelativeLayout titleLayout;
        TextView tips;
        TextView confirm;
        TextView cancel;
        // Closes the previous dialog first. A failure is only logged, and the reference is dropped
        // anyway.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (final Exception e) {
                Logger.log("DialogUtil", e.toString());
            }
            dialog = null;
        }
        // Detaches the custom view from any earlier parent, because addView below throws if the
        // view already has one.
        if (extraLayout != null &&
            customerView != null) {
            if (customerView.getParent() != null) {
                ((ViewGroup) customerView.getParent()).removeView(customerView);
            }
        }
        extraView = customerView;
        dialog = new Dialog(context, ResourceUtil.getResourceIdRaw(context, "style", "LenovoSDKDialog"));
        dialog.setContentView(ResourceUtil.getResourceIdRaw(context, "layout", "com_lenovo_lsf_dialog_lenovo"));

        window = dialog.getWindow();
        attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // optimize dialog UI
        if ("country_select_title".equals(title)) {
            attributes.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.775 + 0.5);
        }
        window.setAttributes(attributes);

        final View buttonDiv = window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_ok_cancel_mid"));
        tipTitle = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_title"));
        titleLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id",
            "lenovodialog_titlelayout"));
        tips = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_tip"));
        extraLayout = (LinearLayout) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id",
            "lenovodialog_extralayout"));
        tipLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id",
            "lenovodialog_tiplayout"));

        // dialog_footer
        confirm = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_ok"));
        cancel = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_cancel"));
        // dialog_content
        if (title != null) {
            // Here the title is a string resource name resolved at run time, unlike
            // showSimpleDialog, which takes a resource id.
            tipTitle.setText(ResourceUtil.getResourceId(context, "string", title));
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (extra != -1) {
            tips.setText(extra);
        } else {
            tips.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }

        if (customerView != null) {
            extraLayout.setVisibility(View.VISIBLE);
            extraLayout.addView(customerView);
        }

        if (okText != -1) {
            confirm.setText(okText);
            confirm.setOnClickListener(new ConfirmClickListener(callback));
        } else {
            // The divider between the buttons is hidden whenever either button is missing.
            buttonDiv.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
        }

        if (cancelText != -1) {
            cancel.setText(cancelText);
            cancel.setOnClickListener(new CancelClickListener(callback));
        } else {
            buttonDiv.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        // The cancel listener is attached only to cancelable dialogs. The back-key listener is
        // always attached and consumes back presses.
        dialog.setCancelable(cancelable);
        if (cancelable) {
            dialog.setOnCancelListener(new CancelListener(callback));
        }
        dialog.setOnKeyListener(new BackKeyListener(callback));

        try {
            // Show failures are logged, not thrown, and the dialog field still holds the dialog.
            dialog.show();
        } catch (final Exception e) {
            Logger.log("DialogUtil", e.toString());
        }
    }

    /**
     * Shows a non-cancelable message dialog with an optional title resource id, literal tip text
     * and an OK button. Its OkClickListener always dismisses, whatever dismissRequested says. The
     * cancel button and the divider are always hidden.
     */
    public static synchronized void showSimpleDialog(final Context context, final int title, final String extra, final int okText,
        final DialogCallback callback) {
        Window window;
        WindowManager.LayoutParams attributes;
        TextView tipTitle;
        RelativeLayout titleLayout;
        TextView tips;
        TextView confirm;
        TextView cancel;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (final Exception e) {
                Logger.log("DialogUtil", e.toString());
            }
            dialog = null;
        }
        // This dialog has no custom view, so dismissDialog has nothing to remove from extraLayout.
        extraView = null;
        dialog = new Dialog(context, ResourceUtil.getResourceIdRaw(context, "style", "LenovoSDKDialog"));
        dialog.setContentView(ResourceUtil.getResourceIdRaw(context, "layout", "com_lenovo_lsf_dialog_lenovo"));

        window = dialog.getWindow();
        attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);

        final View buttonDiv = window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_ok_cancel_mid"));
        tipTitle = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_title"));
        titleLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id",
            "lenovodialog_titlelayout"));
        tips = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_tip"));
        extraLayout = (LinearLayout) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id",
            "lenovodialog_extralayout"));
        // dialog_footer
        confirm = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_ok"));
        cancel = (TextView) window.findViewById(ResourceUtil.getResourceIdRaw(context, "id", "lenovodialog_cancel"));
        // dialog_content
        if (title != -1) {
            tipTitle.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (extra != null) {
            tips.setText(extra);
        } else {
            tips.setVisibility(View.GONE);
        }

        if (okText != -1) {
            confirm.setText(okText);
            confirm.setOnClickListener(new OkClickListener(callback));
        } else {
            buttonDiv.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
        }

        // Hides the divider even when OK is shown, since this dialog never has a cancel button.
        buttonDiv.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (final Exception e) {
            Logger.log("DialogUtil", e.toString());
        }
    }

    /**
     * Clears dismissRequested, closes the shared dialog and detaches the custom view. The dialog
     * field keeps its reference, and errors are only logged.
     */
    public static synchronized void dismissDialog() {
        dismissRequested = false;
        if (dialog != null) {
            try {
                dialog.dismiss();
                if (extraLayout != null &&
                    extraView != null) {
                    extraLayout.removeView(extraView);
                }
            } catch (final Exception e) {
                Logger.log("DialogUtil", e.toString());
            }
        }
    }

    /**
     * The UI of pop-up progress dialog.
     */
    public static void showProgressDialog(final Context context, final Dialog progressDialog, final String message) {
        // The dialog is shown before its content is set, so the inflated alert_dialog_doing layout
        // replaces whatever layout the dialog installs when it is first shown.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int alert = ResourceUtil.getResourceId(context, "layout", "alert_dialog_doing");
        final View v = inflater.inflate(alert, null);
        final TextView tv = (TextView) v.findViewById(ResourceUtil.getResourceId(context, "id", "iv_progress_dialog_tips"));
        // The message is set only if the layout has the tips view.
        if (tv != null) {
            tv.setText(message);
        }
        progressDialog.setContentView(v);
    }

    /**
     * Set the tips of progress dialog.
     */
    public static void setProgressTips(final Dialog progressDialog, final String tips) {
        // Does nothing for null. The tips view is looked up in the dialog's current content, so
        // this works only after a show helper has set that layout.
        if (progressDialog == null) {
            return;
        }
        final Context context = progressDialog.getContext();
        final TextView tv = (TextView) progressDialog.findViewById(ResourceUtil.getResourceId(context, "id", "iv_progress_dialog_tips"));
        if (tv != null) {
            tv.setText(tips);
        }
    }

    /**
     * The UI of pop-up progress dialog.
     */
    public static void showFullProgressDialog(final Context context, final Dialog progressDialog, final String message) {
        // Same steps as showProgressDialog, but with the full_alert_dialog_doing layout.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int alert = ResourceUtil.getResourceId(context, "layout", "full_alert_dialog_doing");
        final View v = inflater.inflate(alert, null);
        final TextView tv = (TextView) v.findViewById(ResourceUtil.getResourceId(context, "id", "iv_progress_dialog_tips"));
        if (tv != null) {
            tv.setText(message);
        }
        progressDialog.setContentView(v);
    }

    public static void showProgressDialogSafely(final Context context, final ProgressDialog progressDialog, final String message) {
        // failures while showing the dialog are only logged
        try {
            // Only IllegalArgumentException and AndroidRuntimeException are caught, and other
            // exceptions still propagate.
            showProgressDialog(context, progressDialog, message);
        } catch (final IllegalArgumentException e) {
            Logger.log("DialogUtil", e.toString());
        } catch (final AndroidRuntimeException e) {
            Logger.log("DialogUtil", e.toString());
        }
    }
}
