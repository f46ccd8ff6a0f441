/*
 * Passes the full current text of the field it watches into
 * RegistByEmailActivity.validateAccountInput on every onTextChanged. The before and after hooks
 * are empty, so validation runs once per edit and only from the text as it stands after that edit.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class EmailInputWatcher
  implements TextWatcher
{
  final RegistByEmailActivity activity;
  
  EmailInputWatcher(RegistByEmailActivity paramRegistByEmailActivity)
  {
    activity = paramRegistByEmailActivity;
  }
  
  public final void afterTextChanged(Editable paramEditable) {}
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    String str = paramCharSequence.toString();
    activity.validateAccountInput(str);
  }
}
