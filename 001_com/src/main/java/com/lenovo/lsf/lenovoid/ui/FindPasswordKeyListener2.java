/*
 * When the D-pad center key is released, moves focus to the activity's password field and asks the
 * input method to show the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FindPasswordKeyListener2 implements View.OnKeyListener
{
  public final FindPasswordFinalActivity activity;

  public FindPasswordKeyListener2(FindPasswordFinalActivity activity)
  {
    this.activity = activity;
  }

  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
    {
      FindPasswordFinalActivity.getPasswordInput(this.activity).requestFocus();
      ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(FindPasswordFinalActivity.getPasswordInput(this.activity), InputMethodManager.SHOW_IMPLICIT);
    }
    // Returning false leaves the event unconsumed, so the view's normal key handling still runs
    // after this.
    return false;
  }
}
