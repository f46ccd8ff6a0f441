/*
 * Keeps IncludeAreaCodeActivity's submit button, its text color, the clear button's visibility and
 * the accountNamePswLayout background in step with the watched text. Only onTextChanged acts; the
 * other two callbacks do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class AreaCodeTextWatcher
  implements TextWatcher
{
  public final IncludeAreaCodeActivity activity;

  public AreaCodeTextWatcher(IncludeAreaCodeActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable p1)
  {
  }

  public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
  {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // There are three cases. Non-empty text with a non-blank area code enables everything, and
    // non-empty text with a blank area code changes nothing. Empty text disables everything. The
    // area code is trimmed, so spaces alone count as blank.
    if (!"".equals(text.toString()))
      if (!"".equals(this.activity.areaCodeView.getText().toString().trim()))
      {
        this.activity.submitButton.setEnabled(true);
        this.activity.submitButton.setTextColor(Color.parseColor("#ffffff"));
        this.activity.clearButton.setVisibility(View.VISIBLE);
        this.activity.accountNamePswLayout.setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background_focus"));
      }
      else;
    else
    {
      this.activity.submitButton.setEnabled(false);
      // Color.parseColor reads this eight-digit string as alpha then RGB, unlike the six-digit
      // string used when enabled.
      this.activity.submitButton.setTextColor(Color.parseColor("#42000000"));
      // INVISIBLE hides the clear icon but keeps its space in the layout.
      this.activity.clearButton.setVisibility(View.INVISIBLE);
      this.activity.accountNamePswLayout.setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background"));
    }
  }
}
