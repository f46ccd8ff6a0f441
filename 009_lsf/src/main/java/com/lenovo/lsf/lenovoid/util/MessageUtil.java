/*
 * Shows a message to the user, either in a dialog built by DialogUtil with the OK string or as a
 * long toast, taking the text as a resource name or as a resource id.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.widget.Toast;

public final class MessageUtil {
    /**
     * text is a resource name without the prefix; ResourceUtil.getResourceId adds com_lenovo_lsf_,
     * so "tgt_error" looks up com_lenovo_lsf_tgt_error.
     */
    public static void showDialogText(Context context, String text) {
        DialogUtil.showCustomDialog(context, null, ResourceUtil.getResourceId(context, "string", text), null, -1, ResourceUtil.getResourceId(context, "string", "lenovouser_btn_ok"), true, null);
    }

    public static void showDialogResId(Context context, int resId) {
        DialogUtil.showCustomDialog(context, null, resId, null, -1, ResourceUtil.getResourceId(context, "string", "lenovouser_btn_ok"), true, null);
    }

    public static void showToastText(Context context, String text) {
        Toast toast = Toast.makeText(context, ResourceUtil.getResourceId(context, "string", text), Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToastResId(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.show();
    }
}
