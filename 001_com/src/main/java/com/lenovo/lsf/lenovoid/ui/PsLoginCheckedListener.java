/*
 * Copies each check-state change of the watched button into PsLoginCommonActivity through
 * setAgreementChecked, for both checking and unchecking.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

public class PsLoginCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  public final PsLoginCommonActivity activity;

  public PsLoginCheckedListener(PsLoginCommonActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    PsLoginCommonActivity.setAgreementChecked(this.activity, isChecked);
  }
}
