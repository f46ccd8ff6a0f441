/*
 * Dismisses its dialog before passing the click to onButtonClick. A listener built with the
 * no-argument constructor needs setDialog before its first click.
 */
package com.lenovo.lsf.pay.ui;

import android.view.View;

public abstract class DialogButtonListener
  implements View.OnClickListener
{
  private TransparentDialog dialog;

  public DialogButtonListener(TransparentDialog dialog)
  {
    this.dialog = dialog;
  }

  public DialogButtonListener()
  {
  }

  public abstract void onButtonClick(View view);

  public void onClick(View view)
  {
    this.dialog.dismiss();
    onButtonClick(view);
  }

  public void setDialog(TransparentDialog dialog)
  {
    this.dialog = dialog;
  }
}
