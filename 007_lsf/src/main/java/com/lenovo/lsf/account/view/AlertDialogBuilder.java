/*
 * Builds an AlertDialog around a custom layout. The constructor inflates alert_dialog_holo and
 * finds the title, message and button views. The setters fill those views and return the builder
 * for chaining. create shows the dialog and then attaches the inflated view. A button click first
 * dismisses the dialog, then forwards the tapped button to the listener stored by the matching
 * setter.
 */
package com.lenovo.lsf.account.view;

import static com.lenovo.lsf.account.PsLoginActivity.getIdentifier;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 使用自定义布局的对话框构建器
 *
 */
public class AlertDialogBuilder implements OnClickListener {
	
	private Context mContext;
	private LayoutInflater layoutInflater;
	private View mainView;
	private LinearLayout topPanel;
	private LinearLayout contentPanel;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private OnClickListener positiveOnClickListener;
	private OnClickListener negativeOnClickListener;
	private AlertDialog alertDialog;
	
	/**
	 * False by default, so the dialog cannot be cancelled with Back unless setCancelable(true) is
	 * called before create.
	 */
	private boolean mCancelable = false;
	
	public AlertDialogBuilder(Context context) {
		mContext = context;
		initViews();
	}
	
	private void initViews() {
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = layoutInflater.inflate(getIdentifier(mContext, "layout", "alert_dialog_holo"), null);
		topPanel = (LinearLayout) mainView.findViewById(getIdentifier(mContext, "id", "topPanel"));
		contentPanel = (LinearLayout) mainView.findViewById(getIdentifier(mContext, "id", "contentPanel"));
		titleView = (TextView) mainView.findViewById(getIdentifier(mContext, "id", "alertTitle"));
		messageView = (TextView) mainView.findViewById(getIdentifier(mContext, "id", "message"));
		positiveButton = (Button) mainView.findViewById(getIdentifier(mContext, "id", "dialog_button_ok"));
		negativeButton = (Button) mainView.findViewById(getIdentifier(mContext, "id", "dialog_button_cancel"));
		// The builder receives both clicks itself so it can dismiss the dialog before calling the
		// stored listener.
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}
	
	public AlertDialogBuilder setTitle(int titleId) {
		if (titleView != null) {
			titleView.setText(titleId);
			// The title panel becomes visible only once a title is set; until then its visibility
			// is whatever the layout declares.
			topPanel.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public AlertDialogBuilder setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
			topPanel.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public AlertDialogBuilder setMessage(int messageId) {
		if (messageView != null) {
			messageView.setText(messageId);
		}
		return this;
	}
	
	public AlertDialogBuilder setMessage(CharSequence message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		return this;
	}
	
	public AlertDialogBuilder setView(View view) {
		if (view != null) {
			// A custom view replaces the message panel; the layout must contain a FrameLayout with
			// id custom, or addView fails on null.
			contentPanel.setVisibility(View.GONE);
			FrameLayout custom = (FrameLayout) mainView.findViewById(getIdentifier(mContext, "id", "custom"));
			custom.addView(view);
		}
		return this;
	}
	
	public AlertDialogBuilder setPositiveButton(int textId, final OnClickListener listener) {
		if (positiveButton != null) {
			positiveButton.setText(textId);
			positiveButton.setVisibility(View.VISIBLE);
			// The listener is stored rather than attached, so onClick can dismiss first; a null
			// listener means the button only dismisses.
			positiveOnClickListener = listener;
		}
		return this;
	}
	
	public AlertDialogBuilder setPositiveOnClickListener(CharSequence text, final OnClickListener listener) {
		if (positiveButton != null) {
			positiveButton.setText(text);
			positiveButton.setVisibility(View.VISIBLE);
			positiveOnClickListener = listener;
		}
		return this;
	}
	
	public AlertDialogBuilder setNegativeButton(int textId, final OnClickListener listener) {
		if (negativeButton != null) {
			negativeButton.setText(textId);
			negativeButton.setVisibility(View.VISIBLE);
			negativeOnClickListener = listener;
		}
		return this;
	}
	
	public AlertDialogBuilder setNegativeButton(CharSequence text, final OnClickListener listener) {
		if (negativeButton != null) {
			negativeButton.setText(text);
			negativeButton.setVisibility(View.VISIBLE);
			negativeOnClickListener = listener;
		}
		return this;
	}
	
	public AlertDialogBuilder setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}
	
	/**
	 * Call this once: mainView can have only one parent, so attaching it a second time fails.
	 * Setters called later still change the shown views, but setCancelable no longer affects the
	 * dialog.
	 */
	public AlertDialog create() {
		alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setCancelable(mCancelable);
		alertDialog.show();
		// The inflated view is added only after show, once the dialog has created its window
		// content.
		alertDialog.addContentView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return alertDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks are matched by looking up each id again; clicks from any other view fall through
		// without effect.
		if (id == getIdentifier(mContext, "id", "dialog_button_ok")) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			if (positiveOnClickListener != null) {
				positiveOnClickListener.onClick(positiveButton);
			}
		} else if (id == getIdentifier(mContext, "id", "dialog_button_cancel")) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			if (negativeOnClickListener != null) {
				negativeOnClickListener.onClick(negativeButton);
			}
		}
	}

}
