/*
 * Single-button counterpart of ConfirmDialog. It builds a TransparentDialog from the message
 * layout, sets the title and offers chainable setters for the message, a left-hand icon, cancel
 * behaviour and the sure button. Until setSureButton is called, the sure button only dismisses the
 * dialog. Because show swallows any exception, a failed display is silent.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

public class MessageDialog
{
  private Context context;
  private TransparentDialog dialog;
  private View layoutTitle;
  private TextView messageView;
  private Button sureButton;
  private TextView titleView;

  public MessageDialog(Activity activity)
  {
    this.context = activity;
    this.dialog = new TransparentDialog(activity);
    View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_pay_message_dlg"), null);
    this.dialog.setContentView(view);
    this.layoutTitle = this.dialog.findViewById(ResourceUtil.getIdId(this.context, "layout_title"));
    this.titleView = ((TextView)this.layoutTitle.findViewById(ResourceUtil.getIdId(this.context, "title_text")));
    this.messageView = ((TextView)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_tv")));
    this.sureButton = ((Button)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_sure")));
    this.titleView.setText(activity.getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_dlg_title_text")));
    this.sureButton.setOnClickListener(new MessageDialogButtonListener(this, this.dialog));
  }

  public MessageDialog setCancelable(boolean cancelable)
  {
    this.dialog.setCancelable(cancelable);
    return this;
  }

  public MessageDialog setCanceledOnTouchOutside(boolean cancel)
  {
    this.dialog.setCanceledOnTouchOutside(cancel);
    return this;
  }

  /**
   * Takes a string resource id, which the TextView resolves; the String overload sets the text
   * directly.
   */
  public MessageDialog setMessage(int resId)
  {
    this.messageView.setText(resId);
    return this;
  }

  public MessageDialog setMessage(String text)
  {
    this.messageView.setText(text);
    return this;
  }

  /**
   * Bounds must be set before setCompoundDrawables, which draws using the drawable's own bounds.
   * Here the icon is sized to its minimum width and height.
   */
  public MessageDialog setMessageDrawable(Drawable drawable)
  {
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    this.messageView.setCompoundDrawables(drawable, null, null, null);
    return this;
  }

  public MessageDialog setOnCancelListener(DialogInterface.OnCancelListener listener)
  {
    this.dialog.setOnCancelListener(listener);
    return this;
  }

  /**
   * Keeps the layout's button text and replaces only the listener, binding it to this dialog
   * first.
   */
  public MessageDialog setSureButton(DialogButtonListener listener)
  {
    listener.setDialog(this.dialog);
    this.sureButton.setOnClickListener(listener);
    return this;
  }

  public MessageDialog setSureButton(String text, DialogButtonListener listener)
  {
    listener.setDialog(this.dialog);
    this.sureButton.setText(text);
    this.sureButton.setOnClickListener(listener);
    return this;
  }

  public void show()
  {
    // Together with the empty catch, this check makes show return quietly rather than throw,
    // whatever dialog.show raises.
    if ((this.context != null) && (this.dialog != null))
    {
      try
      {
        this.dialog.show();
      }
      catch (Exception e)
      {
      }
    }
  }
}
