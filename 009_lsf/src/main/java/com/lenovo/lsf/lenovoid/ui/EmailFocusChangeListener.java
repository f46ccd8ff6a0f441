/*
 * Opens the stored suggestions when RegistByEmailActivity's account field gains focus while empty
 * and emailSuggestions is not empty. It installs suggestionAdapter and calls showDropDown at once,
 * so earlier entries appear before any typing. Losing focus does nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;

final class EmailFocusChangeListener
  implements View.OnFocusChangeListener
{
  final RegistByEmailActivity activity;
  
  EmailFocusChangeListener(RegistByEmailActivity paramRegistByEmailActivity)
  {
    activity = paramRegistByEmailActivity;
  }
  
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean && activity.emailSuggestions.size() != 0 && TextUtils.isEmpty(activity.accountInput.getText()))
    {
      activity.accountInput.setAdapter(activity.suggestionAdapter);
      activity.accountInput.showDropDown();
    }
  }
}
