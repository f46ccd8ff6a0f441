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

  public ConfirmDialog(Activity paramActivity)
  {
    this.context = paramActivity;
    initView(paramActivity);
  }

  private void initView(Activity paramActivity)
  {
    this.context = paramActivity;
    this.dialog = new TransparentDialog(paramActivity);
    View localView = LayoutInflater.from(paramActivity).inflate(ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_pay_confirm_dlg"), null);
    this.dialog.setContentView(localView);
    this.layoutTitle = this.dialog.findViewById(ResourceUtil.getIdId(this.context, "layout_title"));
    this.titleView = ((TextView)this.layoutTitle.findViewById(ResourceUtil.getIdId(this.context, "title_text")));
    this.messageView = ((TextView)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_tv")));
    this.sureButton = ((Button)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_sure")));
    this.cancelButton = ((Button)this.dialog.findViewById(ResourceUtil.getIdId(this.context, "dlg_cancel")));
    this.titleView.setText(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_dlg_title_text"));
    this.cancelButton.setOnClickListener(new ConfirmDialogButtonListener(this, this.dialog));
  }

  public ConfirmDialog setCancelButton(String paramString, DialogButtonListener paramDialogButtonListener)
  {
    paramDialogButtonListener.setDialog(this.dialog);
    this.cancelButton.setText(paramString);
    this.cancelButton.setOnClickListener(paramDialogButtonListener);
    return this;
  }

  public ConfirmDialog setCancelable(boolean paramBoolean)
  {
    this.dialog.setCancelable(paramBoolean);
    return this;
  }

  public ConfirmDialog setCanceledOnTouchOutside(boolean paramBoolean)
  {
    this.dialog.setCanceledOnTouchOutside(paramBoolean);
    return this;
  }

  public ConfirmDialog setMessage(String paramString)
  {
    this.messageView.setText(paramString);
    return this;
  }

  public ConfirmDialog setSureButton(String paramString, DialogButtonListener paramDialogButtonListener)
  {
    paramDialogButtonListener.setDialog(this.dialog);
    this.sureButton.setText(paramString);
    this.sureButton.setOnClickListener(paramDialogButtonListener);
    return this;
  }

  public void show()
  {
    this.dialog.show();
  }
}
