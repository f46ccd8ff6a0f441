/*
 * Builds a single-field text input dialog with a title, a delete icon, and confirm and cancel
 * buttons, configured through chained setters and opened with show(). The constructor inflates the
 * layout and finds each view by name via ResourceProxy. Listeners given to the setters are bound
 * to the dialog with setDialog before they are attached. After the user confirms, getInput reads
 * back the typed text and falls back to the hint when the field is blank.
 */
package com.lenovo.pay.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.pay.mobile.dialog.DialogClickListener;
import com.lenovo.pay.mobile.utils.ResourceProxy;

public class EditDialog {
	private Dialog dialog;
	private TextView titleView;
	protected EditText messageEdit;
    private ImageView deleteIcon;
	private Button confirmButton;
	public Button cancelButton;

	public EditDialog(Context context) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		initViews((Activity) context);
	}

	private void initViews(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dlgView = inflater.inflate(ResourceProxy.getLayout(activity, "com_lenovo_pay_modify_dlg"), null);
		dialog = new Dialog(activity, ResourceProxy.getStyle(activity, "com_lenovo_pay_theme_dialog"));
		dialog.setContentView(dlgView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		titleView = (TextView) dialog.findViewById(ResourceProxy.getId(activity, "title_label"));
		messageEdit = (EditText) dialog.findViewById(ResourceProxy.getId(activity, "txt_message"));
        deleteIcon = (ImageView) dialog.findViewById(ResourceProxy.getId(activity, "txt_delete"));
        //清空
        deleteIcon.setOnClickListener(new ClearTextListener(this));
		confirmButton = (Button) dialog.findViewById(ResourceProxy.getId(activity, "btn_confirm"));
		cancelButton = (Button) dialog.findViewById(ResourceProxy.getId(activity, "btn_cancel"));
		cancelButton.setOnClickListener(new EditCancelListener(this, dialog));
	}

	/**
	 * Takes a string resource id, not text, unlike the String setters of the other dialogs.
	 */
	public EditDialog setTitle(int title) {
		titleView.setText(title);
		return this;
	}

	public EditDialog setConfirmListener(DialogClickListener listener) {
		listener.setDialog(dialog);
		confirmButton.setOnClickListener(listener);
		return this;
	}

	public EditDialog setCancelListener(DialogClickListener listener) {
		listener.setDialog(dialog);
		cancelButton.setOnClickListener(listener);
		return this;
	}

	public EditDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public EditDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public EditDialog setHint(String hint) {
		messageEdit.setHint(hint);
		return this;
	}

	/**
	 * Example: a field holding "  abc " returns "abc". A blank field such as "   " trims to empty
	 * and returns the hint instead, so a hint set with setHint acts as the default value.
	 */
	public String getInput() {
		String input = messageEdit.getText().toString().trim();
		if (TextUtils.isEmpty(input))
			return (String) messageEdit.getHint();
		return input;
	}
}
