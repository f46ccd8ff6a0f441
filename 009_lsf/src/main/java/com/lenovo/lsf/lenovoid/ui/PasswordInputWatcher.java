/*
 * Enables loginButton with #ffffff text while the password field holds any character, and disables
 * it with #3c96e1 text when the field is cleared.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class PasswordInputWatcher
  implements TextWatcher
{
  final SetPasswordActivity activity;

  PasswordInputWatcher(SetPasswordActivity paramSetPasswordActivity)
  {
    this.activity = paramSetPasswordActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // This watcher uses equals rather than equalsIgnoreCase, which gives the same result against
    // the empty string; a whitespace-only password still enables login.
    if (!"".equals(paramCharSequence.toString()))
    {
      this.activity.loginButton.setEnabled(true);
      this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
      return;
    }
    this.activity.loginButton.setEnabled(false);
    this.activity.loginButton.setTextColor(Color.parseColor("#3c96e1"));
  }
}
