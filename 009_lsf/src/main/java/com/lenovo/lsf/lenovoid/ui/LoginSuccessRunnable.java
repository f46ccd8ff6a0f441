/*
 * Posted by LoginThread to the UI thread once both the login and its service ticket succeed. It
 * hides the soft keyboard from the view holding focus and then shows the short login success
 * toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class LoginSuccessRunnable
  implements Runnable
{
  final LoginThread thread;
  
  LoginSuccessRunnable(LoginThread paramLoginThread)
  {
    thread = paramLoginThread;
  }
  
  public final void run()
  {
    View currentFocus = thread.activity.getCurrentFocus();
    // getCurrentFocus is null when no view has focus; then only the toast appears.
    if (currentFocus != null)
    {
      ((InputMethodManager)thread.activity.getSystemService("input_method"))
          .hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
    }
    Toast.makeText(thread.activity.getApplicationContext(),
        thread.activity.getString(ResourceUtil.getResourceId(thread.activity, "string", "login_common_loginsuccess_toast")), 0)
        .show();
  }
}
