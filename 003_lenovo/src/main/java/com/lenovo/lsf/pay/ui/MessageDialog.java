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

  public MessageDialog(Activity paramActivity)
  {
    this.context = paramActivity;
    this.dialog = new TransparentDialog(paramActivity);
    View localView = LayoutInflater.from(paramActivity).inflate(ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_pay_message_dlg"), null);
    this.dialog.setContentView(localView);
    this.layoutTitle = this.dialog.findViewById(ResourceUtil.getIdId(this.context, "layout_title"));
    this.titleView = ((TextView)this.layoutTitle.findViewById(ResourceUtil.getIdId(this.context, "title_text")));
    this.messageView = ((TextView)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_tv")));
    this.sureButton = ((Button)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_sure")));
    this.titleView.setText(paramActivity.getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_dlg_title_text")));
    this.sureButton.setOnClickListener(new MessageDialogButtonListener(this, this.dialog));
  }

  public MessageDialog setCancelable(boolean paramBoolean)
  {
    this.dialog.setCancelable(paramBoolean);
    return this;
  }

  public MessageDialog setCanceledOnTouchOutside(boolean paramBoolean)
  {
    this.dialog.setCanceledOnTouchOutside(paramBoolean);
    return this;
  }

  public MessageDialog setMessage(int paramInt)
  {
    this.messageView.setText(paramInt);
    return this;
  }

  public MessageDialog setMessage(String paramString)
  {
    this.messageView.setText(paramString);
    return this;
  }

  public MessageDialog setMessageDrawable(Drawable paramDrawable)
  {
    paramDrawable.setBounds(0, 0, paramDrawable.getMinimumWidth(), paramDrawable.getMinimumHeight());
    this.messageView.setCompoundDrawables(paramDrawable, null, null, null);
    return this;
  }

  public MessageDialog setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener)
  {
    this.dialog.setOnCancelListener(paramOnCancelListener);
    return this;
  }

  public MessageDialog setSureButton(DialogButtonListener paramDialogButtonListener)
  {
    paramDialogButtonListener.setDialog(this.dialog);
    this.sureButton.setOnClickListener(paramDialogButtonListener);
    return this;
  }

  public MessageDialog setSureButton(String paramString, DialogButtonListener paramDialogButtonListener)
  {
    paramDialogButtonListener.setDialog(this.dialog);
    this.sureButton.setText(paramString);
    this.sureButton.setOnClickListener(paramDialogButtonListener);
    return this;
  }

  public void show()
  {
    if ((this.context != null) && (this.dialog != null))
    {
      try
      {
        this.dialog.show();
      }
      catch (Exception localException)
      {
      }
    }
  }
}
