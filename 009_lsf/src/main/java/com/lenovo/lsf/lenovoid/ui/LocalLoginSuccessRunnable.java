/*
 * Runs on the UI thread after LoginThread finishes a login with no rid. It hides the soft keyboard
 * from the focused view, if one has focus, and then shows the login success toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class LocalLoginSuccessRunnable
  implements Runnable
{
  final LoginThread thread;
  
  LocalLoginSuccessRunnable(LoginThread paramLoginThread)
  {
    thread = paramLoginThread;
  }
  
  public final void run()
  {
    View currentFocus = thread.activity.getCurrentFocus();
    if (currentFocus != null)
    {
      ((InputMethodManager)thread.activity.getSystemService("input_method"))
          .hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
    }
    // A duration of 0 is Toast.LENGTH_SHORT; the text comes from the
    // login_common_loginsuccess_toast string.
    Toast.makeText(thread.activity.getApplicationContext(),
        thread.activity.getString(ResourceUtil.getResourceId(thread.activity, "string", "login_common_loginsuccess_toast")), 0)
        .show();
  }
}
