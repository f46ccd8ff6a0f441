/*
 * Enables safemailVerifyButton with #ffffff text while the watched field is non-empty, and
 * disables it with #3c96e1 text when the field is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class PhoneInputWatcher
  implements TextWatcher
{
  final SetSafemailOrBindPhoneNumActivity activity;

  PhoneInputWatcher(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // The whole new text is checked on every change, so pasting or clearing in one step updates
    // the button at once.
    if (!"".equalsIgnoreCase(paramCharSequence.toString()))
    {
      this.activity.safemailVerifyButton.setEnabled(true);
      this.activity.safemailVerifyButton.setTextColor(Color.parseColor("#ffffff"));
      return;
    }
    this.activity.safemailVerifyButton.setEnabled(false);
    this.activity.safemailVerifyButton.setTextColor(Color.parseColor("#3c96e1"));
  }
}
