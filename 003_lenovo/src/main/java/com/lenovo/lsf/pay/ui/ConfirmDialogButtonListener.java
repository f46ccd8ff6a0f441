/*
 * Default cancel-button listener: its click does nothing beyond the dismissal done by
 * DialogButtonListener.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

class ConfirmDialogButtonListener extends DialogButtonListener
{
  final ConfirmDialog owner;

  ConfirmDialogButtonListener(ConfirmDialog owner, TransparentDialog dialog)
  {
    super(dialog);
    this.owner = owner;
  }

  @Override
  public void onButtonClick(View view)
  {
  }
}
