/*
 * Ties sendVerifyButton to whether the watched field is empty: any text enables it with #ffffff
 * text, and empty text disables it with #3c96e1 text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class EmailInputWatcher2
  implements TextWatcher
{
  final SetSafemailOrBindPhoneNumActivity activity;

  EmailInputWatcher2(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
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
    // Emptiness is tested on the raw string, so whitespace-only input still enables sending.
    if (!"".equalsIgnoreCase(paramCharSequence.toString()))
    {
      this.activity.sendVerifyButton.setEnabled(true);
      this.activity.sendVerifyButton.setTextColor(Color.parseColor("#ffffff"));
      return;
    }
    // The enabled flag and the color are reset together, so deleting the last character undoes the
    // enabled look.
    this.activity.sendVerifyButton.setEnabled(false);
    this.activity.sendVerifyButton.setTextColor(Color.parseColor("#3c96e1"));
  }
}
