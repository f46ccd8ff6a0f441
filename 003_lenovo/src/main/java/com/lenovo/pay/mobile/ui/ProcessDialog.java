/*
 * Keeps one shared, non-cancelable busy dialog in a static field. Both methods lock on the class,
 * so calls from different threads run one at a time.
 */
package com.lenovo.pay.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lenovo.pay.mobile.utils.ResourceProxy;

public class ProcessDialog {
	private static Dialog dialog;

	public synchronized static void show(Context context, int messageId) {

		if (context == null)
			return;

		// Any previous dialog is dismissed if it is showing. The finally block clears the field
		// either way, so only one instance is ever held.
		if (dialog != null) {
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog = null;
			}
		}

		dialog = new Dialog(context, ResourceProxy.getStyle(context, "com_lenovo_pay_theme_dialog"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setContentView(ResourceProxy.getLayout(context, "com_lenovo_pay_process_dialog"));

		try {
			Window params = dialog.getWindow();
			params.setBackgroundDrawableResource(ResourceProxy.getColor(context, "com_lenovo_pay_transparent_color"));
			TextView txtProgress = (TextView) params.findViewById(ResourceProxy.getId(context, "txt_progress"));
			txtProgress.setText(messageId);
			if (!dialog.isShowing())
				; //此处不显示该对话框
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no dialog exists or it is not showing; the field is cleared only after a
	 * successful dismiss.
	 */
	public synchronized static void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
