/*
 * Builds and controls one app-wide dialog held in static fields. showDialog tears down any
 * previous dialog, sets up the themed layout, fills the title, tip, extra view and buttons, and
 * wires listener objects that forward clicks, cancel and the back key to a ResultCallback.
 * dismissDialog closes the dialog, clears the persistent flag and detaches the extra view so the
 * same view can be shown again. The persistent flag, set through showPersistentDialog, keeps the
 * dialog open when OK is pressed. showLoadingDialog instead fills a dialog the caller owns with a
 * progress layout.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class DialogUtil {

    /**
     * The dialog now shown. All callers share it, and each showDialog call closes the old one
     * before making a new one.
     */
    public static Dialog dialog;
    /**
     * Container for the extra view in the current dialog, kept so that view can be removed from it
     * later.
     */
    public static LinearLayout layout;
    public static RelativeLayout llMessage;
    /**
     * Last extra view added, removed from layout by dismissDialog.
     */
    public static View extraView;
    /**
     * While true, DialogOkClickListener does not dismiss; every dismissDialog call clears it.
     */
    public static boolean persistent = false;

    /**
     * Only a true reset turns persistence on; false keeps the current value, which dismissDialog
     * clears.
     */
    public synchronized static void showPersistentDialog (Context context, String message, int tip, View extra, int okButton,
                                                          int cancelButton, boolean cancelable, ResultCallback callback, boolean twoButton, boolean reset) {
        if (reset) {
            persistent = reset;
        }
        showDialog(context, message, tip, extra, okButton, cancelButton, cancelable, callback, twoButton);
    }

	/**
	 * Shows the shared dialog, replacing any dialog already shown.
     * @param context context used to build the dialog
     * @param message title string resource name, or null to hide the title
     * @param tip tip text resource id, or -1 to hide it
     * @param extra optional view added below the tip
     * @param okButton ok button text resource id, or -1 to hide it
     * @param cancelButton cancel button text resource id, or -1 to hide it
     * @param callback notified on button clicks, cancel and back key
     * @param okButtonFlag true: highlight the ok button, false: highlight the cancel button
	 */
	public synchronized static void showDialog (Context context, String message, int tip, View extra, int okButton, int cancelButton, boolean cancelable, ResultCallback callback, boolean okButtonFlag) {
        // Errors from dismissing are logged and the field is cleared anyway, so a new dialog is
        // always built.
        if (dialog != null) {
            try {
                dialog.dismiss();
            }catch (Exception e) {
                Logger.log("DialogUtil", e.toString());
            }
            dialog = null;
        }

        // Detaches the extra view from its parent layout, because a view with a parent cannot be
        // added again.
        if (layout != null && extra != null && extra.getParent() != null) {
            ((ViewGroup) extra.getParent()).removeView(extra);
        }

        extraView = extra;
        dialog = new Dialog(context, UssDataHelper.getResourceIdRaw(context, "style", "LenovoSDKDialog"));
        dialog.setContentView(UssDataHelper.getResourceIdRaw(context, "layout", "com_lenovo_lsf_dialog_lenovo"));
        
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The country picker gets a fixed height of 77.5% of the screen, rounded: a 1920-pixel
        // screen gives 1920 * 0.775 + 0.5 = 1488.5, cast to 1488.
        if ("country_select_title".equals(message)) {
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            params.height = (int) (screenHeight * 0.775 + 0.5);
        }
        window.setAttributes(params);

        View midView = window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_ok_cancel_mid"));
        TextView titleTextView = (TextView)window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_title"));
        RelativeLayout titleLayout = (RelativeLayout)window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_titlelayout"));
        TextView tipTextView = (TextView)window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_tip"));
        layout = (LinearLayout)window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_extralayout"));
        llMessage = (RelativeLayout)window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_tiplayout"));
        TextView okText = (TextView)window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_ok"));
        TextView cancelText = (TextView)window.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "lenovodialog_cancel"));

        // The focus colour list goes on only one button, chosen by okButtonFlag.
        ColorStateList csl = context.getResources().getColorStateList(UssDataHelper.getResourceId(context, "drawable", "dialog_button_text_field_focus_selector"));

        if (okButtonFlag) {
            okText.setTextColor(csl);
        }else {
            cancelText.setTextColor(csl);
        }

        // message is a string resource name resolved at runtime, not display text.
        if (message != null) {
            titleTextView.setText(UssDataHelper.getResourceId(context, "string", message));
        }else {
            titleLayout.setVisibility(View.GONE);
        }

        if (tip != -1) {
            tipTextView.setText(tip);
            // With no title, the tip area becomes the top of the dialog and gets the upper-corner
            // background.
            if (titleLayout.getVisibility() == View.GONE) {
                llMessage.setBackgroundResource(UssDataHelper.getResourceIdRaw(context, "drawable", "com_lenovo_lsf_roundconner_white_upper"));
            }
        }else {
            tipTextView.setVisibility(View.GONE);
            llMessage.setVisibility(View.GONE);
        }

        if (extra != null) {
            layout.setVisibility(View.VISIBLE);
            try {
                layout.addView(extra);
            }catch (Exception e) {
                Logger.log("DialogUtil", e.toString());
            }
        }

        if (okButton != -1) {
            okText.setText(okButton);
            okText.setOnClickListener(new DialogOkClickListener(callback));
        }else {
            // Hiding a button aligns the middle view to the parent's right edge.
            RelativeLayout.LayoutParams okParams = (RelativeLayout.LayoutParams)midView.getLayoutParams();
            okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            midView.setLayoutParams(okParams);

            okText.setVisibility(View.GONE);
        }
        if (cancelButton != -1) {
            if ("vb_info_title".equals(message)) {
                cancelText.setTextColor(context.getResources().getColor(UssDataHelper.getResourceId(context, "color", "next_button")));
            }
            cancelText.setText(cancelButton);
            cancelText.setOnClickListener(new DialogCancelClickListener(callback));
        }else {
            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams)midView.getLayoutParams();
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            midView.setLayoutParams(cancelParams);

            cancelText.setVisibility(View.GONE);
        }

        // The cancel listener is wired only for cancelable dialogs, so a non-cancelable dialog
        // never reports onFailure through cancel.
        dialog.setCancelable(cancelable);
        if (cancelable) {
            dialog.setOnCancelListener(new DialogCancelListener(callback));
        }
        // back key dismisses the dialog and notifies the callback
        dialog.setOnKeyListener(new DialogKeyListener(callback));

        // A failure to show is logged, not thrown, and dialog still holds the unshown instance.
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.log("DialogUtil", e.toString());
        }

	}
	/**
	 * Clears persistence first, so the next dialog is not persistent unless showPersistentDialog
	 * sets the flag again. The closed instance stays in dialog until showDialog replaces it.
	 */
	public synchronized static void dismissDialog() {
        persistent = false;
		if (dialog != null) {
			try {
				dialog.dismiss();
                if (layout != null && extraView != null) {
                    layout.removeView(extraView);
                }
			}catch (Exception e) {
                Logger.log("DialogUtil", e.toString());
			}
		}
	}
	
    /**
     * Works on the caller's dialog, not the shared one: the dialog is made non-cancelable and
     * shown before its content is replaced by the progress layout. The tip text is set only if
     * that layout has the tip view.
     */
    public static void showLoadingDialog(
            Context activity, final Dialog dialog, final String tips) {

        dialog.setCancelable(false);
        dialog.show();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(UssDataHelper.getResourceId(activity, "layout", "alert_dialog_doing"), null);
        TextView tv = (TextView) layout.findViewById(UssDataHelper.getResourceId(activity, "id", "iv_progress_dialog_tips"));
        if (tv != null)
            tv.setText(tips);

        dialog.setContentView(layout);
    }
    /**
     * Read by DialogOkClickListener under the DialogUtil class lock.
     */
    public static boolean isPersistent() {
        return persistent;
    }
}
