/*
 * Shows one payment-styled dialog at a time, built from layout, style and string resources looked
 * up by name through ResourceUtil. Both show methods first dismiss any dialog still held in the
 * static field and detach the reusable extra view. They then fill in or hide the title, message,
 * extra view and each button, and wire listeners that close the dialog before calling the given
 * DialogCallback. showDialog takes the message as text; showDialogWithResId takes a string
 * resource id and tolerates failed text lookups. Every public method is static synchronized, and
 * the OK listeners lock the same class object.
 */
package com.lenovo.lsf.pay.ui2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogUtil
{

    /**
     * The most recently shown dialog; it stays set after dismiss and is replaced only by the next
     * show call.
     */
    private static Dialog dialog;
    /**
     * Extra-view container of the latest dialog. While it is null, no dialog has been built yet,
     * and the show methods skip detaching the extra view.
     */
    private static LinearLayout extraLayout;
    private static RelativeLayout tipLayout;
    /**
     * The extraView from the last show call, kept so dismiss can remove it from extraLayout and
     * the same View can be placed in a later dialog.
     */
    private static View currentView;
    /**
     * While true, the OK listeners leave the dialog open; dismiss resets it to false, and it has
     * package access.
     */
    static boolean suppressDismiss = false;

    /**
     * 显示提示框
     * 
     * @param context
     *            上下文
     * @param title
     *            提示框标题标识
     * @param message
     *            提示框文本信息
     * @param extraView
     *            提示框带的子视图信息
     * @param okTextID
     *            提示框OK按钮文本标识
     * @param cancelTextID
     *            提示框取消按钮文本标识
     * @param cancelable
     *            是否可以用返回键取消
     * @param callBack
     *            按钮点击回调
     */
    public static synchronized void showDialog(Context context, String title, String message, View extraView, int okTextID, int cancelTextID, boolean cancelable, DialogCallback callBack)
    {

        // Dismissing the previous dialog first keeps only one on screen; an exception from that
        // dismiss is only logged, and the field is cleared either way.
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception e)
            {
                Logger.debug("DialogUtil", e.toString());
            }
            dialog = null;
        }
        // Android allows a View only one parent, and addView below would throw if extraView were
        // still attached, so it is removed from its current parent first.
        if (extraLayout != null && extraView != null && extraView.getParent() != null)
        {
            ((ViewGroup) extraView.getParent()).removeView(extraView);
        }
        currentView = extraView;

        dialog = new Dialog(context, ResourceUtil.getResourceId(context, "style", "com_lenovo_lsf_pay_LenovoSDKDialog"));
        dialog.setContentView(ResourceUtil.getResourceId(context, "layout", "com_lenovo_lsf_pay_dialog_lenovo"));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The country selection dialog gets a fixed height of 77.5% of the screen, rounded to the
        // nearest pixel: a 1000-pixel display gives 775.5 + 0.5, truncated to 776.
        if ("country_select_title".equals(title))
        {
            lp.height = (int) (0.775 * context.getResources().getDisplayMetrics().heightPixels + 0.5);
        }
        window.setAttributes(lp);

        // All views are found by resource name in the inflated layout; btnBarMid is hidden
        // whenever either button is hidden.
        View btnBarMid = (View) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_ok_cancel_mid"));
        TextView dialogTitle = (TextView) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_title"));
        RelativeLayout titleLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_titlelayout"));
        TextView tipInfo = (TextView) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_tip"));
        extraLayout = (LinearLayout) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_extralayout"));
        tipLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_tiplayout"));
        TextView positiveButton = (TextView) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_ok"));
        TextView negativeButton = (TextView) window.findViewById(ResourceUtil.getResourceId(context, "id", "lenovodialog_cancel"));

        // title is a string resource name, not display text; getStringId turns it into an id, and
        // a null title hides the whole title bar.
        if (title != null)
        {
            dialogTitle.setText(ResourceUtil.getStringId(context, title));
        }
        else
        {
            titleLayout.setVisibility(View.GONE);
        }

        // A null message hides both the tip text and its surrounding layout.
        if (message != null)
        {
            tipInfo.setText(message);
        }
        else
        {
            tipInfo.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }

        // A failure in addView is only logged, so the dialog still shows without the extra view.
        if (extraView != null)
        {
            extraLayout.setVisibility(View.VISIBLE);
            try
            {
                extraLayout.addView(extraView);
            }
            catch (Exception e)
            {
                Logger.debug("DialogUtil", e.toString());
            }
        }

        // -1 means no OK button; any other value is the string resource id for its label.
        if (okTextID != -1)
        {
            positiveButton.setText(okTextID);
            positiveButton.setOnClickListener(new OkClickListener(callBack));
        }
        else
        {
            btnBarMid.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        }

        if (cancelTextID != -1)
        {
            // Only the dialog titled vb_info_title gets a different cancel text color, read from a
            // named color resource.
            if ("vb_info_title".equals(title))
            {
                negativeButton.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_lenovo_pay_lsf_next_button")));
            }
            negativeButton.setText(cancelTextID);
            negativeButton.setOnClickListener(new CancelClickListener(callBack));
        }
        else
        {
            btnBarMid.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        }
        // The key listener consumes the back key before the Dialog's own handling, so back
        // dismisses even when cancelable is false; DialogCancelListener therefore only sees
        // cancels that do not come from the back key.
        dialog.setCancelable(cancelable);
        if (cancelable)
        {
            dialog.setOnCancelListener(new DialogCancelListener(callBack));
        }
        dialog.setOnKeyListener(new BackKeyListener(callBack));

        try
        {
            // A failure while showing is only logged, and dialog stays set to the instance that
            // was not shown.
            dialog.show();
        }
        catch (Exception e)
        {
            Logger.debug("DialogUtil", e.toString());
        }
    }

    /**
     * 显示提示框
     * 
     * @param context
     *            上下文
     * @param title
     *            提示框标题标识
     * @param messageID
     *            提示框文本ID
     * @param extraView
     *            提示框带的子视图信息
     * @param okTextID
     *            提示框OK按钮文本标识
     * @param cancelTextID
     *            提示框取消按钮文本标识
     * @param cancelable
     *            是否可以用返回键取消
     * @param callBack
     *            按钮点击回调
     */
    public static synchronized void showDialogWithResId(Context context, String title, int messageID,
            View extraView, int okTextID, int cancelTextID, boolean cancelable,
            DialogCallback callBack) {

        // Same replacement steps as showDialog: dismiss and clear the previous dialog, then detach
        // the extra view from its old parent.
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception e)
            {
                Logger.debug("DialogUtil", e.toString());
            }
            dialog = null;
        }

        if (extraLayout != null && extraView != null && extraView.getParent() != null)
        {
            ((ViewGroup) extraView.getParent()).removeView(extraView);
        }
        currentView = extraView;

        dialog = new Dialog(context, ResourceUtil
                .getResourceId(context, "style", "com_lenovo_lsf_pay_LenovoSDKDialog"));
        dialog.setContentView(ResourceUtil
                .getResourceId(context, "layout", "com_lenovo_lsf_pay_dialog_lenovo"));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        // Same 77.5% height rule for the country selection title as in showDialog.
        if ("country_select_title".equals(title))
        {
            lp.height = (int) (0.775 * context.getResources().getDisplayMetrics().heightPixels + 0.5);
        }
        window.setAttributes(lp);

        View btnBarMid = (View) window.findViewById(ResourceUtil.getResourceId(context, "id",
                "lenovodialog_ok_cancel_mid"));
        TextView dialogTitle = (TextView) window.findViewById(ResourceUtil
                .getResourceId(context, "id", "lenovodialog_title"));
        RelativeLayout titleLayout = (RelativeLayout) window.findViewById(ResourceUtil
                .getResourceId(context, "id", "lenovodialog_titlelayout"));
        TextView tipInfo = (TextView) window.findViewById(ResourceUtil.getResourceId(context, "id",
                "lenovodialog_tip"));
        extraLayout = (LinearLayout) window.findViewById(ResourceUtil.getResourceId(context, "id",
                "lenovodialog_extralayout"));
        tipLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceId(context, "id",
                "lenovodialog_tiplayout"));
        TextView positiveButton = (TextView) window.findViewById(ResourceUtil.getResourceId(
                context, "id", "lenovodialog_ok"));
        TextView negativeButton = (TextView) window.findViewById(ResourceUtil.getResourceId(
                context, "id", "lenovodialog_cancel"));

        if (title != null)
        {
            // Unlike showDialog, a title whose lookup or setText throws hides the title bar
            // instead of failing the whole call.
            try
            {
                dialogTitle.setText(ResourceUtil.getStringId(context, title));
            }
            catch (Exception e)
            {
                titleLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            titleLayout.setVisibility(View.GONE);
        }

        // messageID is a string resource id, and -1 hides the tip. If setText throws, the error is
        // swallowed and the tip stays visible with the layout's own text.
        if (messageID != -1)
        {
            try
            {
                tipInfo.setText(messageID);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            tipInfo.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }

        if (extraView != null)
        {
            extraLayout.setVisibility(View.VISIBLE);
            try
            {
                extraLayout.addView(extraView);
            }
            catch (Exception e)
            {
                Logger.debug("DialogUtil", e.toString());
            }
        }

        if (okTextID != -1)
        {
            // A failed label lookup is ignored, but the button still gets its listener.
            try
            {
                positiveButton.setText(okTextID);
            }
            catch (Exception e)
            {

            }
            // OkButtonListener dismisses unless suppressDismiss is set, then calls onOk, in the
            // same way as OkClickListener.
            positiveButton.setOnClickListener(new OkButtonListener(callBack));
        }
        else
        {
            btnBarMid.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        }

        if (cancelTextID != -1)
        {
            if ("vb_info_title".equals(title))
            {
                negativeButton.setTextColor(context.getResources().getColor(
                        ResourceUtil.getColorId(context, "com_lenovo_pay_lsf_next_button")));
            }

            try
            {
                negativeButton.setText(cancelTextID);
            }
            catch (Exception e)
            {
            }
            // CancelButtonListener dismisses and then calls onCancel, in the same way as
            // CancelClickListener.
            negativeButton.setOnClickListener(new CancelButtonListener(callBack));
        }
        else
        {
            btnBarMid.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        }
        dialog.setCancelable(cancelable);
        if (cancelable)
        {
            // DialogDismissListener, like DialogCancelListener, only forwards the cancel event to
            // onCancel.
            dialog.setOnCancelListener(new DialogDismissListener(callBack));
        }
        // As in showDialog, this listener handles back whatever the value of cancelable.
        dialog.setOnKeyListener(new DialogBackKeyListener(callBack));
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            Logger.debug("DialogUtil", e.toString());
        }
    }

    /**
     * 取消提示框
     */

    public static synchronized void dismiss()
    {
        // Clearing the flag here means the next OK click closes the dialog again unless the flag
        // is set anew.
        suppressDismiss = false;
        // The dialog field is not cleared, so a second dismiss acts on the same Dialog again; the
        // next show call replaces it.
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
                // Detaching the extra view lets the same View be added to a later dialog; failures
                // here are only logged.
                if (extraLayout != null && currentView != null)
                {
                    extraLayout.removeView(currentView);
                }
            }
            catch (Exception e)
            {
                Logger.debug("DialogUtil", e.toString());
            }
        }
    }

    /**
     * A private constructor: the class is used only through its static methods.
     */
    private DialogUtil() {
    }
}
