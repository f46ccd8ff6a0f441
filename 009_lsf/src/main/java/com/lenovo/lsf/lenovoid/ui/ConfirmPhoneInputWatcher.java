/*
 * Keeps the activity's phoneOkButton in step with the watched field: it is enabled with #ffffff
 * text while any character is present and disabled with #3c96e1 text when the field is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class ConfirmPhoneInputWatcher
  implements TextWatcher
{
  final SetSafemailOrBindPhoneNumConfirmActivity activity;

  ConfirmPhoneInputWatcher(SetSafemailOrBindPhoneNumConfirmActivity paramSetSafemailOrBindPhoneNumConfirmActivity)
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
    // Only onTextChanged reacts, and the other two callbacks stay empty, so the button state is
    // recalculated from the full new text on every edit.
    if (!"".equalsIgnoreCase(paramCharSequence.toString()))
    {
      this.activity.phoneOkButton.setEnabled(true);
      this.activity.phoneOkButton.setTextColor(Color.parseColor("#ffffff"));
      return;
    }
    this.activity.phoneOkButton.setEnabled(false);
    this.activity.phoneOkButton.setTextColor(Color.parseColor("#3c96e1"));
  }
}
