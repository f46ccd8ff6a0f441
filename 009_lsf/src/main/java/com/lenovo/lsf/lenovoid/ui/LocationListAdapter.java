/*
 * Supplies UserInfo entries to RegistByEmailActivity's country chooser, showing each entry's
 * getUsername in the "text" view of the location_list_item layout. Rows are recycled through
 * convertView. getView therefore rewrites the text on every call, using "" for a null item, so a
 * reused row never keeps an old name.
 */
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

final class LocationListAdapter
  extends BaseAdapter
{
  private List items = new ArrayList();
  final RegistByEmailActivity activity;
  
  public LocationListAdapter(RegistByEmailActivity registActivity, List itemList)
  {
    activity = registActivity;
    // The given list replaces the initial empty one without being copied, so getCount and getItem
    // read the caller's list directly.
    items = itemList;
  }
  
  public final int getCount()
  {
    return items.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return (UserInfo)items.get(position);
  }
  
  public final long getItemId(int position)
  {
    // Every row reports id 0, so rows can only be told apart by position, which is what
    // LocationItemClickListener uses.
    return 0L;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
    // Inflates only when no recycled row is offered; otherwise the old row's views are reused.
    if (convertView == null) {
      convertView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "location_list_item"), null);
    }
    TextView textView = (TextView)convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "text"));
    UserInfo item = (UserInfo)getItem(position);
    if (item != null) {
      textView.setText(item.getUsername());
    } else {
      textView.setText("");
    }
    return convertView;
  }
}
