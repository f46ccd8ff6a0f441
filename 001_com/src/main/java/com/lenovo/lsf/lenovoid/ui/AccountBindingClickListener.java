/*
 * Click handler for AccountBindingRegistActivity that runs a chain of guards before any network
 * work. It drops rapid repeat clicks and shows a toast when the network is unavailable. Then, in
 * SMS mode, it opens the image dialog; otherwise it starts the check task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class AccountBindingClickListener
  implements View.OnClickListener
{
  public final AccountBindingRegistActivity activity;

  public AccountBindingClickListener(AccountBindingRegistActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // The rapid-click test comes first, so a repeated tap does nothing, not even the offline
    // toast.
    if (AccountBindingRegistActivity.checkRapidClick(this.activity))
      return;
    if (!UssDataHelper.isNetworkAvailable(this.activity))
    {
      UssDataHelper.showNetworkErrorToast(this.activity);
      return;
    }
    // In SMS mode this click only shows the image dialog; the check task is not started.
    if (AccountBindingRegistActivity.isSmsMode(this.activity))
    {
      AccountBindingRegistActivity.showImgDialog(this.activity);
      return;
    }
    AccountBindingRegistActivity.startCheckTask(this.activity);
  }
}
