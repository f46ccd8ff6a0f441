/*
 * Wraps a TransparentDialog built from the confirm layout, with a title, a message and two
 * buttons, and offers chainable setters for them. The cancel button starts with a listener that
 * only dismisses the dialog. setSureButton and setCancelButton bind the given DialogButtonListener
 * to this dialog before attaching it, so a click dismisses first and then runs the caller's
 * action. The sure button has no listener until setSureButton is called.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

public class ConfirmDialog
{
  public Button cancelButton;
  private Context context;
  private TransparentDialog dialog;
  private View layoutTitle;
  private TextView messageView;
  private Button sureButton;
  private TextView titleView;

  public ConfirmDialog(Activity activity)
  {
    this.context = activity;
    initView(activity);
  }

  /**
   * The title view is looked up inside the title container, the other views in the whole dialog.
   * Every id is resolved by name through ResourceUtil, so the layout must contain each of them
   * before the setters below can dereference the views.
   */
  private void initView(Activity activity)
  {
    this.context = activity;
    this.dialog = new TransparentDialog(activity);
    View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_pay_confirm_dlg"), null);
    this.dialog.setContentView(view);
    this.layoutTitle = this.dialog.findViewById(ResourceUtil.getIdId(this.context, "layout_title"));
    this.titleView = ((TextView)this.layoutTitle.findViewById(ResourceUtil.getIdId(this.context, "title_text")));
    this.messageView = ((TextView)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_tv")));
    this.sureButton = ((Button)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_sure")));
    this.cancelButton = ((Button)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_cancel")));
    this.titleView.setText(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_dlg_title_text"));
    this.cancelButton.setOnClickListener(new ConfirmDialogButtonListener(this, this.dialog));
  }

  public ConfirmDialog setCancelButton(String text, DialogButtonListener listener)
  {
    listener.setDialog(this.dialog);
    this.cancelButton.setText(text);
    this.cancelButton.setOnClickListener(listener);
    return this;
  }

  public ConfirmDialog setCancelable(boolean cancelable)
  {
    this.dialog.setCancelable(cancelable);
    return this;
  }

  public ConfirmDialog setCanceledOnTouchOutside(boolean cancel)
  {
    this.dialog.setCanceledOnTouchOutside(cancel);
    return this;
  }

  public ConfirmDialog setMessage(String text)
  {
    this.messageView.setText(text);
    return this;
  }

  public ConfirmDialog setSureButton(String text, DialogButtonListener listener)
  {
    listener.setDialog(this.dialog);
    this.sureButton.setText(text);
    this.sureButton.setOnClickListener(listener);
    return this;
  }

  public void show()
  {
    this.dialog.show();
  }
}
