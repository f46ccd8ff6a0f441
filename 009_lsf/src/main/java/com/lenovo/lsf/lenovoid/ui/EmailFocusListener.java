/*
 * When safemailInput gains focus while empty and the activity has stored emailSuggestions, this
 * swaps in suggestionAdapter and opens the drop-down, so earlier addresses are offered before any
 * typing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.lenovo.lsf.lenovoid.util.Logger;

final class EmailFocusListener
  implements View.OnFocusChangeListener
{
  final SetSafemailOrBindPhoneNumActivity activity;

  EmailFocusListener(SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumActivity;
  }

  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    try
    {
      if ((paramBoolean) && (this.activity.emailSuggestions.size() != 0) && (TextUtils.isEmpty(this.activity.safemailInput.getText())))
      {
        this.activity.safemailInput.setAdapter(this.activity.suggestionAdapter);
        this.activity.safemailInput.showDropDown();
      }
      return;
    }
    catch (Exception localException)
    {
      // Any exception from setting the adapter or showing the drop-down is only logged under the
      // activity's tag; focus handling goes on.
      Logger.log("SetSafemailOrBindPhoneNumActivity", localException.toString());
      return;
    }
  }
}
