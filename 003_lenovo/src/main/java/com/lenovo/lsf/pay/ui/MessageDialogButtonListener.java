package com.lenovo.lsf.pay.ui;

import android.view.View;

class MessageDialogButtonListener extends DialogButtonListener
{
  final MessageDialog owner;

  MessageDialogButtonListener(MessageDialog paramMessageDialog, TransparentDialog paramTransparentDialog)
  {
    super(paramTransparentDialog);
    this.owner = paramMessageDialog;
  }

  @Override
  public void onButtonClick(View paramView)
  {
  }
}
