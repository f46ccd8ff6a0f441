/*
 * Enables the activity's safemailOkButton while the watched field holds any text and disables it
 * when the field is empty, switching the label color between #ffffff and #3c96e1 so the state is
 * visible.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class ConfirmCodeInputWatcher
  implements TextWatcher
{
  final SetSafemailOrBindPhoneNumConfirmActivity activity;

  ConfirmCodeInputWatcher(SetSafemailOrBindPhoneNumConfirmActivity paramSetSafemailOrBindPhoneNumConfirmActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumConfirmActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // equalsIgnoreCase against the empty string is true only for empty text, so a single space
    // already enables the button.
    if (!"".equalsIgnoreCase(paramCharSequence.toString()))
    {
      this.activity.safemailOkButton.setEnabled(true);
      this.activity.safemailOkButton.setTextColor(Color.parseColor("#ffffff"));
      return;
    }
    this.activity.safemailOkButton.setEnabled(false);
    this.activity.safemailOkButton.setTextColor(Color.parseColor("#3c96e1"));
  }
}
