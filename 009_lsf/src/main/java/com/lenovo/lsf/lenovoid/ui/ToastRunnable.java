/*
 * Shows one short toast with the given message on the application context; LoginThread posts it to
 * the UI thread when a service ticket request fails.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

final class ToastRunnable
  implements Runnable
{
  final String message;
  final LoginThread thread;
  
  ToastRunnable(LoginThread paramLoginThread, String paramString)
  {
    thread = paramLoginThread;
    message = paramString;
  }
  
  public final void run()
  {
    Toast.makeText(thread.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }
}
