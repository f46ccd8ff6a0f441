/*
 * Default sure-button listener; its click only dismisses the dialog through
 * DialogButtonListener.onClick.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class MessageDialogButtonListener extends DialogButtonListener
{
  final MessageDialog owner;

  MessageDialogButtonListener(MessageDialog owner, TransparentDialog dialog)
  {
    super(dialog);
    this.owner = owner;
  }

  @Override
  public void onButtonClick(View view)
  {
  }
}
