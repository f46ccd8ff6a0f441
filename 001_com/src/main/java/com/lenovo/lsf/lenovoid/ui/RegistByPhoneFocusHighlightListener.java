/*
 * Gives the activity's city layout the focused background drawable while the watched view has
 * focus, and the normal one when it loses focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class RegistByPhoneFocusHighlightListener implements View.OnFocusChangeListener
{
  public final RegistByPhoneActivity activity;

  public RegistByPhoneFocusHighlightListener(RegistByPhoneActivity paramRegistByPhoneActivity)
  {
    this.activity = paramRegistByPhoneActivity;
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // The view argument is ignored. Only the city layout changes, whichever view this listener is
    // attached to.
    if (paramBoolean)
    {
      RegistByPhoneActivity.getCityLayout(this.activity).setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background_focus"));
      return;
    }
    RegistByPhoneActivity.getCityLayout(this.activity).setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background"));
  }
}
