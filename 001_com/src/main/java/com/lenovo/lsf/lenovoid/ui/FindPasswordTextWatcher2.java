/*
 * Text watcher that enables FindPasswordFinalActivity's OK button only while both the edited text
 * and the activity's password field are non-empty, and dims the button otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class FindPasswordTextWatcher2
  implements TextWatcher
{
  public final FindPasswordFinalActivity activity;

  public FindPasswordTextWatcher2(FindPasswordFinalActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable s) {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    String password = FindPasswordFinalActivity.getPasswordInput(this.activity).getText().toString();
    // The password is read again on every change, so emptying either field disables the button on
    // the next change.
    if ((!"".equals(s.toString())) && (!"".equals(password))) {
      FindPasswordFinalActivity.getOkButton(this.activity).setEnabled(true);
      FindPasswordFinalActivity.getOkButton(this.activity).setSelected(true);
      FindPasswordFinalActivity.getOkButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    } else {
      FindPasswordFinalActivity.getOkButton(this.activity).setEnabled(false);
      // The disabled state uses a translucent black text colour; the enabled branch switches it to
      // white.
      FindPasswordFinalActivity.getOkButton(this.activity).setTextColor(Color.parseColor("#42000000"));
    }
  }
}
