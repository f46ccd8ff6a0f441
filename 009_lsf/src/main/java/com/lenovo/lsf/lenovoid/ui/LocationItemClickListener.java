/*
 * Handles a tap on a country list row. It fetches that row's UserInfo from countryAdapter, stores
 * getUserId as countryCode and getUsername as extraData, and shows that name in countryAreaText.
 * DialogUtil then closes the dialog whether or not an item was found.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.UserInfo;

final class LocationItemClickListener
  implements AdapterView.OnItemClickListener
{
  final RegistByEmailActivity activity;
  
  LocationItemClickListener(RegistByEmailActivity paramRegistByEmailActivity)
  {
    activity = paramRegistByEmailActivity;
  }
  
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    UserInfo item = (UserInfo)activity.countryAdapter.getItem(paramInt);
    if (item != null)
    {
      activity.countryCode = item.getUserId();
      activity.extraData = item.getUsername();
      activity.countryAreaText.setText(activity.extraData);
    }
    DialogUtil.dismissDialog();
  }
}
