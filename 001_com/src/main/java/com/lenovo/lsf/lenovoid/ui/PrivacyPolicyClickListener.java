/*
 * Opens ServiceProtocolActivity with the extra "privacy" set to "privacy", unless
 * PsLoginCommonActivity reports itself busy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

public class PrivacyPolicyClickListener
  implements View.OnClickListener
{
  public final PsLoginCommonActivity activity;

  public PrivacyPolicyClickListener(PsLoginCommonActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    if (PsLoginCommonActivity.isBusy(this.activity))
    {
      return;
    }
    Intent intent = new Intent(this.activity, ServiceProtocolActivity.class);
    intent.putExtra("privacy", "privacy");
    // setFlags replaces any flags already on the intent rather than adding to them.
    intent.setFlags(536870912);
    this.activity.startActivity(intent);
  }
}
