/*
 * Shows a one-button message dialog. The constructor inflates the layout, makes the window
 * background transparent and finds the title, message and close button by name through
 * ResourceProxy. Chained setters change the texts and flags and return this, and show() displays
 * the dialog. Unlike the other dialogs, it accepts any Context, not only an Activity.
 */
package com.lenovo.pay.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.pay.mobile.dialog.DialogClickListener;
import com.lenovo.pay.mobile.utils.ResourceProxy;

public class MessageDialog {
	private Dialog dialog;
	private TextView titleLabel;
	private TextView messageView;
	private Button closeButton;

	public MessageDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dlgView = inflater.inflate(ResourceProxy.getLayout(context, "com_lenovo_pay_message_update_dlg"), null);
		dialog = new Dialog(context, ResourceProxy.getStyle(context, "com_lenovo_pay_theme_dialog"));
		dialog.setContentView(dlgView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		titleLabel = (TextView) dialog.findViewById(ResourceProxy.getId(context, "title_label"));
		messageView = (TextView) dialog.findViewById(ResourceProxy.getId(context, "txt_message"));
		closeButton = (Button) dialog.findViewById(ResourceProxy.getId(context, "btn_close"));
		// Close is wired with a placeholder listener at once; setCloseListener replaces it after
		// binding the new listener to this dialog.
		closeButton.setOnClickListener(new MessageCloseListener(this, dialog));
	}

	public MessageDialog setTitle(String title) {
		titleLabel.setText(title);
		return this;
	}

	public MessageDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	public MessageDialog setCloseText(String text) {
		closeButton.setText(text);
		return this;
	}

	/**
	 * setDialog runs before the listener is attached. Listeners built without a dialog, such as
	 * the upgrade error listeners, therefore still end up bound to this one.
	 */
	public MessageDialog setCloseListener(DialogClickListener listener) {
		listener.setDialog(dialog);
		closeButton.setOnClickListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public MessageDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public MessageDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
}
