package com.lenovo.lsf.lenovoid.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists countries by name; the list passed in replaces the empty default.
 */
final class LocationListAdapter
  extends BaseAdapter
{
  private List items = new ArrayList();
  final RegistByEmailActivity activity;
  
  public LocationListAdapter(RegistByEmailActivity paramRegistByEmailActivity, List paramList)
  {
    activity = paramRegistByEmailActivity;
    items = paramList;
  }
  
  public final int getCount()
  {
    return items.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    // The cast fails if the list holds anything other than UserInfo.
    return (UserInfo)items.get(paramInt);
  }
  
  public final long getItemId(int paramInt)
  {
    // Every row reports id 0, so callers must use the position rather than the id.
    return 0L;
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
    if (paramView == null) {
      // Recycled rows are reused and only their text is reset below.
      paramView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "location_list_item"), null);
    }
    TextView textView = (TextView)paramView.findViewById(ResourceUtil.getResourceId(activity, "id", "text"));
    UserInfo item = (UserInfo)getItem(paramInt);
    if (item != null) {
      textView.setText(item.getUsername());
    } else {
      // Cleared so a recycled row never shows the previous item's name.
      textView.setText("");
    }
    return paramView;
  }
}
