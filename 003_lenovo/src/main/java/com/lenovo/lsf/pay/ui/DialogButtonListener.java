package com.lenovo.lsf.pay.ui;

import android.view.View;

public abstract class DialogButtonListener
  implements View.OnClickListener
{
  private TransparentDialog dialog;

  public DialogButtonListener(TransparentDialog paramTransparentDialog)
  {
    this.dialog = paramTransparentDialog;
  }

  public DialogButtonListener()
  {
  }

  public abstract void onButtonClick(View paramView);

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    onButtonClick(paramView);
  }

  public void setDialog(TransparentDialog paramTransparentDialog)
  {
    this.dialog = paramTransparentDialog;
  }
}
