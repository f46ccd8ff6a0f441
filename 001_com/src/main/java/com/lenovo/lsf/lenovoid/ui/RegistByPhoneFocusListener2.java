/*
 * Gives the activity's account layout the focused background drawable while the watched view has
 * focus, and the normal one when it loses focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class RegistByPhoneFocusListener2 implements View.OnFocusChangeListener
{
  public final RegistByPhoneActivity activity;

  public RegistByPhoneFocusListener2(RegistByPhoneActivity paramRegistByPhoneActivity)
  {
    this.activity = paramRegistByPhoneActivity;
  }

  /**
   * The view argument is ignored. Only the account layout changes, whichever view this listener is
   * attached to.
   */
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      RegistByPhoneActivity.getAccountLayout(this.activity).setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background_focus"));
      return;
    }
    RegistByPhoneActivity.getAccountLayout(this.activity).setBackgroundResource(UssDataHelper.getResourceId(this.activity, "drawable", "edite_background"));
  }
}
