package com.lenovo.lsf.pay.ui;

import android.view.View;

class ConfirmDialogButtonListener extends DialogButtonListener
{
  final ConfirmDialog owner;

  ConfirmDialogButtonListener(ConfirmDialog paramConfirmDialog, TransparentDialog paramTransparentDialog)
  {
    super(paramTransparentDialog);
    this.owner = paramConfirmDialog;
  }

  @Override
  public void onButtonClick(View paramView)
  {
  }
}
