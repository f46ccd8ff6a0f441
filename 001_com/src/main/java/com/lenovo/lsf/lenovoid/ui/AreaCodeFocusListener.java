/*
 * Swaps the background of the activity's cityOrEmailLayout as focus changes:
 * edite_background_focus while the watched view has focus, and edite_background once it loses it.
 * The drawable id is looked up by name on each change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class AreaCodeFocusListener
  implements View.OnFocusChangeListener
{
  public final IncludeAreaCodeActivity activity;

  public AreaCodeFocusListener(IncludeAreaCodeActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
      this.activity.cityOrEmailLayout.setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background_focus"));
    else
      this.activity.cityOrEmailLayout.setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background"));
  }
}
