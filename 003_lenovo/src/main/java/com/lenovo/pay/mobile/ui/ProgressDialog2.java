/*
 * Manages one shared, non-cancelable dialog with a text label and a progress bar, kept in a static
 * field and guarded by the class lock. show replaces any earlier dialog, resets the bar to 0 and
 * displays it. setProgress2 then pushes values into that bar, and dismiss closes it.
 */
package com.lenovo.pay.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.pay.mobile.utils.ResourceProxy;

public class ProgressDialog2 {
	private static Dialog dialog;

	public synchronized static void show(Context context, int messageId) {

		if (context == null)
			return;

		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The field is cleared even if dismiss threw, so the new dialog always replaces
				// the old one.
				dialog = null;
			}
		}

		dialog = new Dialog(context, ResourceProxy.getStyle(context, "com_lenovo_pay_theme_dialog"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setContentView(ResourceProxy.getLayout(context, "com_lenovo_pay_processbar_dialog"));

		try {
			Window params = dialog.getWindow();
			params.setBackgroundDrawableResource(ResourceProxy.getColor(context, "com_lenovo_pay_transparent_color"));
			TextView txtProgress = (TextView) params.findViewById(ResourceProxy.getId(context, "txt_progress"));
			txtProgress.setText(messageId);

			ProgressBar progressBar = (ProgressBar)params.findViewById(ResourceProxy.getId(context, "pb_progress"));
			progressBar.setProgress(0);

			if (!dialog.isShowing())
				dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the bar in the current dialog on every call. If no dialog exists, the exception
	 * from the null field is caught and printed, so updates that arrive after dismiss are dropped.
	 */
	public synchronized static void setProgress2(Context context,int totalLen) {
		try {
			Window params = dialog.getWindow();
			ProgressBar progressBar = (ProgressBar)params.findViewById(ResourceProxy.getId(context, "pb_progress"));
			progressBar.setProgress(totalLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
