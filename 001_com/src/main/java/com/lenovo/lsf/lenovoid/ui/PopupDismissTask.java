/*
 * Runnable that, when run, dismisses the PopupWindow stored in the helper field of the
 * DelayedUiRunnable2 it was given.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.PopupWindow;

public class PopupDismissTask
  implements Runnable
{
  public final DelayedUiRunnable2 holder;

  public PopupDismissTask(DelayedUiRunnable2 popupCleaner)
  {
    this.holder = popupCleaner;
  }

  public void run()
  {
    ((PopupWindow)this.holder.helper).dismiss();
  }
}
