/*
 * Builds a confirm/cancel prompt from an inflated layout and exposes it through a chain of
 * setters. The constructor inflates the view and looks up the title, message and two buttons by
 * name through ResourceProxy. Each setter changes one part and returns this, so calls can be
 * chained before show() finally displays the dialog. Every listener passed in first receives the
 * dialog through setDialog, so it is bound to this dialog before its button can fire.
 */
package com.lenovo.pay.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.pay.mobile.dialog.DialogClickListener;
import com.lenovo.pay.mobile.utils.ResourceProxy;

public class ConfirmDialog {
	private Dialog dialog;
	private TextView titleLabel;
	private TextView messageLabel;
	private Button confirmButton;
	public Button cancelButton;

	public ConfirmDialog(Activity activity) {
		initViews(activity);
	}

	private void initViews(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dlgView = inflater.inflate(ResourceProxy.getLayout(activity, "com_lenovo_pay_confirm_dlg"), null);
		dialog = new Dialog(activity, ResourceProxy.getStyle(activity, "com_lenovo_pay_theme_dialog"));
		dialog.setContentView(dlgView);
		// A transparent window background means only the inflated layout's own background is
		// visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		titleLabel = (TextView) dialog.findViewById(ResourceProxy.getId(activity, "title_label"));
		messageLabel = (TextView) dialog.findViewById(ResourceProxy.getId(activity, "txt_message"));
		confirmButton = (Button) dialog.findViewById(ResourceProxy.getId(activity, "btn_confirm"));

		cancelButton = (Button) dialog.findViewById(ResourceProxy.getId(activity, "btn_cancel"));
		// Cancel gets a placeholder listener at once, so it is wired even if setCancelListener is
		// never called. Confirm has no listener until one of its setters runs.
		cancelButton.setOnClickListener(new ConfirmCancelListener(this, dialog));
	}

	public ConfirmDialog setTitle(String title) {
		titleLabel.setText(title);
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		messageLabel.setText(message);
		return this;
	}

	public ConfirmDialog setConfirmListener(DialogClickListener dialogClickListener) {
		dialogClickListener.setDialog(dialog);
		confirmButton.setOnClickListener(dialogClickListener);
		return this;
	}
	
	public ConfirmDialog setConfirmButton(String text, DialogClickListener dialogClickListener) {
		dialogClickListener.setDialog(dialog);
		confirmButton.setText(text);
		confirmButton.setOnClickListener(dialogClickListener);
		return this;
	}

	public ConfirmDialog setCancelListener(DialogClickListener dialogClickListener) {
		dialogClickListener.setDialog(dialog);
		cancelButton.setOnClickListener(dialogClickListener);
		return this;
	}

	public ConfirmDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public ConfirmDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
}
